// Stand-in for the Sametime API: hands out the people, community and business card services by
// their SERVICE_TYPE, one of each.
package com.ibm.collaboration.realtime.servicehub;

import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.rcp.realtime.livenames.ui.BusinessCardService;

import java.util.Hashtable;

public class ServiceHub
{
    private static final Hashtable services = new Hashtable();

    public static synchronized Object getService(String type) throws ServiceException
    {
        if(services.isEmpty())
        {
            services.put(PeopleService.SERVICE_TYPE, new PeopleService());
            services.put(CommunityService.SERVICE_TYPE, new CommunityService());
            services.put(BusinessCardService.SERVICE_TYPE, new BusinessCardService());
        }
        Object service = services.get(type);
        if(service == null)
            throw new ServiceException("No service of type " + type);
        return service;
    }
}
