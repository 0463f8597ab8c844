package CounterPath.YourAssistantPlugin.Integration;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.search.UserInfoLookupListener;
import com.ibm.collaboration.realtime.people.Person;

/**
 * Receives the directory's reply to a user attribute query for person, turns it into contact and
 * wakes the lookup waiting on mutex.
 */
public class UserLookupHandler implements UserInfoLookupListener
{
    public final Object mutex = new Object();
    public Person person;
    public Contact contact;

    public void userInfoReceived(DirectoryInfo info)
    {
        synchronized(mutex)
        {
            contact = Contacts.ProcessDirectoryInfo(person, info);
            mutex.notifyAll();
        }
    }
}
