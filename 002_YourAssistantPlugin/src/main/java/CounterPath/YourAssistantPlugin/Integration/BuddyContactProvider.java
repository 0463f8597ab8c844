/*
 * Resolves contact ids or email addresses into Contact objects and shows hover business cards for
 * them. An id is first rewritten to canonical hierarchical form, then found as a Person in the
 * default community through the people service. That Person becomes a Contact either from
 * directory info it already carries or from a directory query answered through the shared handler.
 * The handler's person and contact fields carry each request and its answer, which is why
 * lookup(Person) is synchronized on the class.
 */
package CounterPath.YourAssistantPlugin.Integration;

import CounterPath.YourAssistantPlugin.Util.LogFacility;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.ui.BusinessCardService;
import com.ibm.rcp.realtime.livenames.ui.HoverBusinessCard;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Resolves contacts through the people, community and directory services from the ServiceHub.
 * Every lookup is static and shares the one handler below, so lookups run one at a time.
 */
public class BuddyContactProvider extends SimpleContactProvider
{
    /**
     * Added as a directory listener only for the span of one query. Its mutex is the monitor that
     * query waits on, and its contact field holds the result in both lookup branches.
     */
    private static UserLookupHandler userLookupHandler = new UserLookupHandler();
    
    public static Contact lookupByEmail(String email)
    {
        return lookupByContactId(email);
    }    

    private static Contact lookupByContactId(String contactId)
    {
        if(contactId.toLowerCase().startsWith("notes://"))
            return null;
        
        LogFacility.LogInfo("lookupByContactId(" + contactId + ")");
        
        int i, j, k;
        
        // Keeps only the text between angle brackets, so "x <user/Org@Dom>" becomes
        // "user/Org@Dom".
        i = contactId.indexOf("<");
        j = contactId.indexOf(">");
        if(i >= 0 && j >= 0 && i < j)
            contactId = contactId.substring(i + 1, j);
        
        i = contactId.indexOf("/");
        j = contactId.indexOf("@");
        if(i >= 0 && j >= 0 && i < j)
            contactId = contactId.substring(0, j);
        
        // Rewrites a short name lacking CN= and O= at its first slash, so "user/Org" becomes
        // "CN=user/O=Org" and "a/b/c" becomes "CN=a/O=b/c".
        i = contactId.indexOf("/");
        j = contactId.indexOf("CN=");
        k = contactId.indexOf("O=");
        if(i >= 0 && j == -1 && k == -1)
            contactId = "CN=" + contactId.substring(0, i) + "/O=" + contactId.substring(i + 1);
        
        Community community = getCommunity();
        if(community == null)
            return null;
        PeopleService peopleService = getPeopleService();
        if(peopleService == null)
            return null;
        
        Person person = peopleService.getPerson(contactId, community.getId());
        
        return lookup(person);
    }
    
    /**
     * A person with directory info is converted directly; otherwise a directory query is sent and
     * its answer awaited. Each early return in the query branch gives null without logging, and a
     * null person gives null before any log line.
     */
    private static synchronized Contact lookup(Person person)
    {
        if(person == null)
            return null;
        
        DirectoryInfo dirInfo = person.getDirectoryInfo();
        if(dirInfo == null)
        {
            Community community = getCommunity();
            if(community == null)
                return null;
            RtcSession rtcSession = community.getRtcSession();
            if(rtcSession == null)
                return null;
            DirectoryServiceFactory factory = (DirectoryServiceFactory) community.getService(DirectoryServiceFactory.SERVICE_TYPE);
            if(factory == null)
                return null;
            DirectoryService directoryService = factory.getDirectoryService(rtcSession);
            if(directoryService == null)
                return null;
            
            try
            {
                // The listener is registered before the query is sent. Removal still runs when the
                // wait throws, because the inner catch absorbs that exception first.
                directoryService.addUserInfoLookupListener(userLookupHandler);
                
                try
                {
                    synchronized(userLookupHandler.mutex)
                    {
                        userLookupHandler.person = person;
                        userLookupHandler.contact = null;
                        // Sent while the mutex is held, so a quick reply waits for the wait below
                        // instead of being overwritten and its notify missed.
                        directoryService.queryUserAttributes(person.getContactId(), Contacts.infoKeys);
                        // Waits at most 8000 ms per person. If nothing sets contact in that time,
                        // it keeps the null set above and the person is logged as not found.
                        userLookupHandler.mutex.wait(8000);
                    }
                }
                catch(Exception ex) { LogFacility.LogException(ex); }
                
                directoryService.removeUserInfoLookupListener(userLookupHandler);
            }
            catch(Exception ex) { LogFacility.LogException(ex); }            
        }
        else
            userLookupHandler.contact = Contacts.ProcessDirectoryInfo(person, dirInfo);
        if(userLookupHandler.contact != null)
            LogFacility.LogInfo("Lookup found: " + userLookupHandler.contact.toFullString());
        else
            LogFacility.LogInfo("The specified person was not found: " + person.getContactId());
        return userLookupHandler.contact;
    }

    /**
     * Keeps input order and drops persons that resolve to null, so the result may be shorter. Each
     * person that needs a query can block for up to eight seconds.
     */
    private static Contact[] lookup(Person persons[])
    {
        ArrayList contacts = new ArrayList();
        for(int i = 0; i < persons.length; i++)
        {
            Contact contact = lookup(persons[i]);
            if(contact != null)
                contacts.add(contact);
        }
        return (Contact[]) contacts.toArray(new Contact[contacts.size()]);
    }

    /**
     * A contact with a Person gets its card at once; one with only an id is resolved again through
     * Display(String). Returns true whenever a Person is present, even when a ServiceException was
     * caught and logged. Must run on the SWT UI thread, where Display.getCurrent() is non-null.
     */
    public boolean Display(Contact contact, Point location)
    {
        if(contact.person != null)
        {
            try
            {
                Shell shell = Display.getCurrent().getActiveShell();
                BusinessCardService bizService = (BusinessCardService) ServiceHub.getService(BusinessCardService.SERVICE_TYPE);
                HoverBusinessCard card = bizService.getHoverBusinessCard(shell);
                card.setLiveName(contact.person);
                card.setTimeBeforeDisplayed(0);
                card.show(location);                
            }
            catch(ServiceException ex)
            {
                LogFacility.LogException(ex);
            }
            return true;
        }
        // id starts as "" rather than null, so a contact without a Person still reaches this
        // branch with whatever id it holds.
        if(contact.id != null)
            return Display(contact.id, location);
        return false;
    }
    
    /**
     * False when the id resolves to nothing or to a contact without a Person; otherwise true, even
     * if the card service failed.
     */
    public boolean Display(String contactId, Point location)
    {
        Contact contact = lookupByContactId(contactId);
        if(contact != null && contact.person != null)
        {
            try
            {
                Shell shell = Display.getCurrent().getActiveShell();
                BusinessCardService bizService = (BusinessCardService) ServiceHub.getService(BusinessCardService.SERVICE_TYPE);
                HoverBusinessCard card = bizService.getHoverBusinessCard(shell);
                card.setLiveName(contact.person);
                card.setTimeBeforeDisplayed(0);
                card.show(location);
            }
            catch(ServiceException ex)
            {
                LogFacility.LogException(ex);
            }
            return true;
        }
        return false;
    }
    
    public Contact GetContact(String contactId)
    {
        return lookupByContactId(contactId);
    }
    
    /**
     * Each element must be a String. Unresolved ids are skipped, so positions in the result need
     * not match the input.
     */
    public ArrayList lookup(ArrayList contactIds)
    {
        ArrayList contacts = new ArrayList();
        for(int i = 0; i < contactIds.size(); i++)
        {
            Contact contact = lookupByContactId((String) contactIds.get(i));
            if(contact != null)
                contacts.add(contact);
        }
        return contacts;
    }

    /**
     * Resolves every known person up front into a new list, so the iterator is a snapshot that may
     * take long to build. Without a people service it is empty.
     */
    public Iterator iterator()
    {
        Person persons[];
        PeopleService peopleService = getPeopleService();
        Contact results[];
        ArrayList list = new ArrayList();
        
        if(peopleService != null)
        {
            persons = peopleService.getPersons();
            results = lookup(persons);
            for(int i = 0; i < results.length; i++)
                list.add(results[i]);
        }
        
        return list.iterator();
    }
    
    /**
     * Null when the hub lacks the service or throws; the exception is logged, not rethrown.
     */
    private static PeopleService getPeopleService()
    {
        PeopleService peopleSvc = null;
        try
        {
            peopleSvc = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
        }
        catch(Exception ex) { LogFacility.LogException(ex); }
        return peopleSvc;
    }
    
    /**
     * Null when the community service is absent, has no default community, or the hub throws.
     */
    private static Community getCommunity()
    {
        Community community = null;
        try
        {
            CommunityService communityMgr = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
            if(communityMgr != null)
                community = communityMgr.getDefaultCommunity();
        }
        catch(Exception ex) { LogFacility.LogException(ex); }
        return community;
    }
}
