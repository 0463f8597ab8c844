/*
 * Checks BuddyContactProvider through the active resolver: each id form, a directory that replies
 * before its query call returns, two lookups at once, unknown people, search by email and caller
 * id, and the hover card from Display. People and the directory are reached through ServiceHub.
 * Clearing a person's directory info with setDirectoryInfo(null) makes the next lookup query the
 * directory instead of reusing a kept answer. The static resolver is set once in register and
 * shared by every test.
 */
package CounterPath.YourAssistantPlugin.Integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Sametime jobs through the active resolver, with the provider registered as the plug-in's
 * activator registers it, over the Sametime stand-in's people and directory.
 */
public class BuddyContactProviderTest
{
    private static ContactResolver resolver;

    @BeforeClass
    public static void register()
    {
        // The second argument is false, as PluginActivator.start passes it.
        ContactResolver.addProvider(new BuddyContactProvider(), false);
        resolver = ContactResolver.getActive();
    }

    /**
     * Fetches the person for an id from the PeopleService that ServiceHub returns.
     */
    private static Person person(String id) throws Exception
    {
        return ((PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE)).getPerson(id, "");
    }

    @Test
    public void everyIdFormGivesTheContactFirstThroughTheDirectoryQueryThenTheCache() throws Exception
    {
        // Clearing first forces GetContact to query the directory; the second GetContact with the
        // full id must then give the same text from the answer that was kept.
        person("CN=Jane Doe/O=Acme").setDirectoryInfo(null);
        // The short form "Jane Doe/Acme" still yields the full "CN=Jane Doe/O=Acme" as the
        // contact's id.
        Contact queried = resolver.GetContact("Jane Doe/Acme");
        assertNotNull("the directory's answer is kept", person("CN=Jane Doe/O=Acme").getDirectoryInfo());
        assertEquals("Jane Doe\r\nBusiness: 555-0100\r\nMobile: 555-0199", queried.toFullString());
        assertEquals("jane.doe@acme.example", ((Email) queried.emails.get(0)).address);
        assertEquals("CN=Jane Doe/O=Acme", queried.id);
        assertEquals(queried.toFullString(), resolver.GetContact("CN=Jane Doe/O=Acme").toFullString());
        // A display name with the id in angle brackets gives the contact, and the notes: id gives
        // nothing here, so lookup returns exactly one contact.
        ArrayList ids = new ArrayList(Arrays.asList(new String[] { "Jane Doe <CN=Jane Doe/O=Acme>", "notes:///0000000000000E01/0/8A2F0001" }));
        ArrayList found = resolver.lookup(ids);
        assertEquals(1, found.size());
        assertEquals(queried.toFullString(), ((Contact) found.get(0)).toFullString());
    }

    @Test
    public void aDirectoryThatAnswersBeforeTheQueryCallReturnsIsHeard() throws Exception
    {
        Community community = ((CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE)).getDefaultCommunity();
        // Reads DirectoryServiceFactory's private services table to put, for the community's
        // session, a directory whose query delivers its reply and then holds the call open for 500
        // ms.
        Field services = DirectoryServiceFactory.class.getDeclaredField("services");
        services.setAccessible(true);
        Hashtable directories = (Hashtable) services.get(community.getService(DirectoryServiceFactory.SERVICE_TYPE));
        directories.put(community.getRtcSession(), new DirectoryService()
        {
            public void queryUserAttributes(String id, String[] keys)
            {
                super.queryUserAttributes(id, keys);
                try
                {
                    Thread.sleep(500);
                }
                catch(InterruptedException e) { }
            }
        });
        try
        {
            person("CN=Raj Patel/O=Acme").setDirectoryInfo(null);
            long start = System.currentTimeMillis();
            assertEquals("Raj Patel", String.valueOf(resolver.GetContact("CN=Raj Patel/O=Acme")));
            // A lookup that began waiting only after the query returned would have missed the
            // reply and waited out its timeout; the 4000 ms bound rules that out.
            assertTrue(System.currentTimeMillis() - start < 4000);
        }
        finally
        {
            // Removing the entry keeps the slow directory out of later tests.
            directories.remove(community.getRtcSession());
        }
    }

    @Test
    public void lookupsAtTheSameTimeEachGetTheirOwnPerson() throws Exception
    {
        // Both people are cleared, so both threads query the directory, and assertSame checks that
        // each contact carries its own Person rather than the other's.
        person("CN=Jane Doe/O=Acme").setDirectoryInfo(null);
        person("CN=Raj Patel/O=Acme").setDirectoryInfo(null);
        final Contact[] raj = new Contact[1];
        Thread other = new Thread()
        {
            public void run()
            {
                raj[0] = resolver.GetContact("CN=Raj Patel/O=Acme");
            }
        };
        other.start();
        Contact jane = resolver.GetContact("CN=Jane Doe/O=Acme");
        other.join();
        assertEquals("Jane Doe", String.valueOf(jane));
        assertSame(person("CN=Jane Doe/O=Acme"), jane.person);
        assertEquals("Raj Patel", String.valueOf(raj[0]));
        assertSame(person("CN=Raj Patel/O=Acme"), raj[0].person);
    }

    @Test
    public void unknownPeopleGiveNothingWithoutWaiting()
    {
        // Unknown ids of both forms must return null, and the 4000 ms bound checks that they
        // return quickly.
        long start = System.currentTimeMillis();
        assertNull(resolver.GetContact("CN=Nobody/O=Acme"));
        assertNull(resolver.GetContact("nobody@acme.example"));
        assertTrue(System.currentTimeMillis() - start < 4000);
    }

    @Test
    public void searchByEmailFindsOnePersonOrNone()
    {
        ArrayList found = resolver.SearchByEmail("jane.doe@acme.example");
        assertEquals(1, found.size());
        assertEquals("Jane Doe", found.get(0).toString());
        assertEquals(0, resolver.SearchByEmail("nobody@acme.example").size());
    }

    @Test
    public void callerIdRanksSametimePeopleByNameAndByNumber()
    {
        ArrayList byName = resolver.SearchByCallerId("Raj Patel", "");
        assertEquals("Raj Patel", byName.get(0).toString());
        // The SIP user part compacts to 5550123, which matches one number, and isNumberMatch marks
        // that the contact was found by number rather than by name.
        ArrayList byNumber = resolver.SearchByCallerId("", "sip:5550123@pbx");
        assertEquals(1, byNumber.size());
        assertEquals("Raj Patel", byNumber.get(0).toString());
        assertTrue(((Contact) byNumber.get(0)).isNumberMatch);
    }

    @Test
    public void displayOfASametimeContactShowsTheHoverCard()
    {
        Display display = Display.getDefault();
        Contact jane = resolver.GetContact("CN=Jane Doe/O=Acme");
        assertTrue(resolver.Display(jane, new Point(40, 40)));
        // Pumps SWT events for up to three seconds and takes the text of the first Label child of
        // any visible shell; the message argument shows that text if the check fails.
        String shown = "";
        for(long end = System.currentTimeMillis() + 3000; shown.length() == 0 && System.currentTimeMillis() < end; )
        {
            while(display.readAndDispatch());
            Shell[] shells = display.getShells();
            for(int i = 0; i < shells.length; i++)
                if(shells[i].isVisible() && shells[i].getChildren()[0] instanceof Label)
                    shown = ((Label) shells[i].getChildren()[0]).getText();
        }
        assertTrue(shown, shown.contains("Jane Doe"));
    }
}
