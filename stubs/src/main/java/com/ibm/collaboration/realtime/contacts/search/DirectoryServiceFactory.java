// Stand-in for the Sametime API: gives the directory of a server session.
package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.RtcSession;

import java.util.Hashtable;

public class DirectoryServiceFactory
{
    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory";

    private final Hashtable services = new Hashtable();

    public synchronized DirectoryService getDirectoryService(RtcSession session)
    {
        DirectoryService service = (DirectoryService) services.get(session);
        if(service == null)
            services.put(session, service = new DirectoryService());
        return service;
    }
}
