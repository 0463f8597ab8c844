// Stand-in for the Sametime API: the community, with its server session and its directory.
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;

public class Community
{
    private final RtcSession session = new RtcSession();
    private final DirectoryServiceFactory directoryServiceFactory = new DirectoryServiceFactory();

    public String getId()
    {
        return "acme.example";
    }

    public RtcSession getRtcSession()
    {
        return session;
    }

    public Object getService(String type)
    {
        return DirectoryServiceFactory.SERVICE_TYPE.equals(type) ? directoryServiceFactory : null;
    }
}
