// Stand-in for the Sametime API: the community directory. A query is answered on a thread of its
// own a little later, as a server's reply would be: the attributes asked for that the person has
// (none for an unknown person), which the person then keeps as its directory info.
package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.Vector;

public class DirectoryService
{
    private final Vector listeners = new Vector();

    public void addUserInfoLookupListener(UserInfoLookupListener listener)
    {
        listeners.add(listener);
    }

    public void removeUserInfoLookupListener(UserInfoLookupListener listener)
    {
        listeners.remove(listener);
    }

    public void queryUserAttributes(final String id, final String[] keys)
    {
        final Vector told = new Vector(listeners);
        Thread reply = new Thread("directory reply")
        {
            public void run()
            {
                DirectoryInfo info = new DirectoryInfo();
                try
                {
                    Thread.sleep(50);
                    PeopleService people = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
                    CommunityService communities = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
                    Person person = people.getPerson(id, communities.getDefaultCommunity().getId());
                    if(person != null)
                    {
                        for(int i = 0; i < keys.length; i++)
                        {
                            if(person.getAttributes().containsKey(keys[i]))
                                info.put(keys[i], person.getAttributes().get(keys[i]));
                        }
                        if(info.hasAttributes())
                            person.setDirectoryInfo(info);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                for(int i = 0; i < told.size(); i++)
                    ((UserInfoLookupListener) told.get(i)).userInfoReceived(info);
            }
        };
        reply.setDaemon(true);
        reply.start();
    }
}
