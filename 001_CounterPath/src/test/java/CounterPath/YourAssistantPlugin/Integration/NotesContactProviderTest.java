/*
 * Runs end-to-end checks of NotesContactProvider through the resolver that
 * ContactResolver.getActive returns. The checks cover a document lookup, a memo expanded into its
 * people, caller-id search, a bulk read cut short by its wait, create and update, and Display. The
 * provider is registered once for the whole class. Each test then points the notes.data system
 * property at its own temporary copy of the data file, so one test's writes never reach the next.
 * All tests share the static resolver, which is only valid after register has run.
 */
package CounterPath.YourAssistantPlugin.Integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Notes jobs through the active resolver, with the provider registered as the Notes plug-in's
 * activator registers it, over a fresh copy of the Notes stand-in's data.
 */
public class NotesContactProviderTest
{
    /**
     * Document ids in the form the provider reads: JANE resolves to one person contact, and MEMO
     * to a memo whose people come back as separate contacts, as the tests below assert.
     */
    private static final String JANE = "notes:///0000000000000E01/0/8A2F0001";
    private static final String MEMO = "notes:///0000000000000E02/0/4D7C0001";
    private static ContactResolver resolver;

    @BeforeClass
    public static void register()
    {
        // The provider is registered before getActive is read, so the resolver held here already
        // includes it.
        ContactResolver.addProvider(new NotesContactProvider(), true);
        resolver = ContactResolver.getActive();
    }

    @Before
    public void freshData() throws Exception
    {
        // createTempFile has already made the empty file, so the copy needs REPLACE_EXISTING or it
        // fails with FileAlreadyExistsException; deleteOnExit removes each copy when the JVM ends.
        File copy = File.createTempFile("notes", ".txt");
        copy.deleteOnExit();
        Files.copy(new File("../stubs/data/notes.txt").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A new copy is set before every test, so contacts created or changed in one test are gone
        // before the next one starts.
        System.setProperty("notes.data", copy.getPath());
    }

    /**
     * Arrays.asList gives a fixed-size list, and it is copied into an ArrayList because
     * resolver.lookup takes an ArrayList.
     */
    private static ArrayList lookup(String[] ids)
    {
        return resolver.lookup(new ArrayList(Arrays.asList(ids)));
    }

    @Test
    public void aPersonDocumentGivesItsContactWithThePrimaryNumberRelabelled()
    {
        Contact jane = resolver.GetContact(JANE);
        assertEquals(JANE, jane.id);
        assertEquals("Jane Doe\r\nBusiness: 555-0100\r\nMobile: 555-0199", jane.toFullString());
        assertEquals("Acme", jane.companyName);
        assertEquals("jane.doe@acme.example", ((Email) jane.emails.get(0)).address);
        // The directory-name form of the same person yields an empty list from lookup, unlike the
        // document id.
        assertTrue(lookup(new String[] { "CN=Jane Doe/O=Acme" }).isEmpty());
    }

    @Test
    public void aMemoGivesTheAddressBookContactsOfItsPeopleAndSkipsWhatFails()
    {
        // The unknown document comes first and gives nothing, yet the memo after it still yields
        // both of its people in order, so one failing id does not stop the rest.
        ArrayList contacts = lookup(new String[] { "notes:///0000000000000E02/0/NOSUCHDOC", MEMO });
        assertEquals(2, contacts.size());
        assertEquals("Jane Doe", contacts.get(0).toString());
        assertEquals("John Smith", contacts.get(1).toString());
    }

    @Test
    public void callerIdRanksTheNotesPersonFirstByNameAndByNumber()
    {
        assertEquals("Mary Major", resolver.SearchByCallerId("Mary Major", "").get(0).toString());
        // The SIP address's user part compacts to 5550100, the same digits as 555-0100 on the
        // person document, so exactly one contact matches by number.
        ArrayList byNumber = resolver.SearchByCallerId("", "sip:5550100@host");
        assertEquals(1, byNumber.size());
        assertEquals(JANE, ((Contact) byNumber.get(0)).id);
    }

    @Test
    public void aSearchThatOutlastsTheWaitGivesAListThatStaysAsReturned() throws Exception
    {
        // Replaces the data with 2000 person documents, ids "9B000" + i, so that reading every
        // contact takes longer than the 1 ms wait set below.
        StringBuffer book = new StringBuffer("database 0000000000000E01\n");
        for(int i = 0; i < 2000; i++)
            book.append("document 9B000" + i + "\nType: Person\nFullName: Person " + i + "\nOfficePhoneNumber: 555-" + i + "\n");
        Files.write(new File(System.getProperty("notes.data")).toPath(), book.toString().getBytes("UTF-8"));
        NotesContactProvider provider = new NotesContactProvider();
        // WaitTimeout is private, so reflection changes it on this instance only, and the provider
        // registered with the resolver keeps its own value.
        Field wait = NotesContactProvider.class.getDeclaredField("WaitTimeout");
        wait.setAccessible(true);
        wait.setLong(provider, 1);

        ArrayList contacts = provider.GetAllContactData();
        // The size is taken as soon as the call returns; two seconds later it must be unchanged,
        // so reading that goes on after the wait must not add to the returned list.
        int returned = contacts.size();
        Thread.sleep(2000);
        assertEquals(returned, contacts.size());
    }

    @Test
    public void createdAndUpdatedContactsAreThereAtTheNextLookup()
    {
        // Passing a null id asks whether a new contact can be made here, while the directory-name
        // id is refused; a result with a caller name and no matches offers "Add".
        assertTrue(resolver.CanModifyContact(null));
        assertFalse(resolver.CanModifyContact("CN=Jane Doe/O=Acme"));
        assertEquals("Add", new ContactResolverResults("Ada King Lovelace", "555-0111", new Contact[0], null).getActionsLabel());

        // The name splits at its last space: "Ada King" becomes the name and "Lovelace" the last
        // name.
        Contact ada = resolver.CreateContact("Ada King Lovelace", Contacts.MobilePhoneIndex, "555-0111");
        assertEquals("Ada King", ada.name);
        assertEquals("Lovelace", ada.lastName);
        Contact read = resolver.GetContact(ada.id);
        assertEquals("Ada King Lovelace\r\nMobile: 555-0111", read.toFullString());

        assertTrue(resolver.UpdateContactName(read, "Ada", "Lovelace"));
        assertTrue(resolver.UpdateContactPhone(read, Contacts.MobilePhoneIndex, "555-0112"));
        assertEquals("Ada Lovelace\r\nMobile: 555-0112", resolver.GetContact(ada.id).toFullString());

        // the primary number mirrored the office number, so it follows the update
        Contact jane = resolver.GetContact(JANE);
        // Only the office number is changed, yet the Business line shows the new number.
        assertTrue(resolver.UpdateContactPhone(jane, Contacts.OfficePhoneIndex, "555-0200"));
        assertEquals("Jane Doe\r\nBusiness: 555-0200\r\nMobile: 555-0199", resolver.GetContact(JANE).toFullString());
    }

    @Test
    public void displayOpensTheDocumentThroughTheShellsUrlHandler() throws Exception
    {
        // The URL_HANDLER_LOG environment variable names the file whose first line must be the
        // opened id; deleting it first keeps a file left from an earlier run from passing the
        // test.
        File opened = new File(System.getenv("URL_HANDLER_LOG"));
        opened.delete();
        assertTrue(resolver.Display(resolver.GetContact(JANE), null));
        // Polls up to 50 times at 100 ms, about five seconds, because the file appears only after
        // Display has returned.
        for(int i = 0; i < 50 && !opened.exists(); i++)
            Thread.sleep(100);
        assertEquals(JANE, Files.readAllLines(opened.toPath()).get(0));
    }
}
