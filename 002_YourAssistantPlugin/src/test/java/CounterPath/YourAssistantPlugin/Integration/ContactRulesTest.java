/*
 * Unit checks of the rules that need no running client: Contacts.ProcessDirectoryInfo, the
 * fallbacks in Contact.toString, address compaction in SimpleContactResolver and the labels of
 * ContactResolverResults. The info helper builds a DirectoryInfo from a flat array of keys and
 * values.
 */
package CounterPath.YourAssistantPlugin.Integration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;

import org.junit.Test;

/**
 * The rules the jobs rest on: directory info to contact, display names, address compaction and
 * the caller-id outcome's labels.
 */
public class ContactRulesTest
{
    /**
     * Pairs alternate key and value; an odd-length array throws ArrayIndexOutOfBoundsException at
     * pairs[i + 1].
     */
    private static DirectoryInfo info(String[] pairs)
    {
        DirectoryInfo info = new DirectoryInfo();
        for(int i = 0; i < pairs.length; i += 2)
            info.put(pairs[i], pairs[i + 1]);
        return info;
    }

    @Test
    public void directoryInfoTakesFirstNameOverNameAndRelabelsTheRepeatedPrimaryNumber()
    {
        // The primary and office numbers are both 555-0100, so the first entry is labelled
        // Business; FirstName wins over Name, so the name is "Jane".
        Contact contact = Contacts.ProcessDirectoryInfo(null, info(new String[] {
            "id", "CN=Jane Doe/O=Acme", "Name", "J.", "FirstName", "Jane", "LastName", "Doe",
            "primaryPhoneNumber", "555-0100", "OfficePhoneNumber", "555-0100", "CellPhoneNumber", "555-0199",
            "PhoneNumber_10", "555-0100", "email_1", "jane.doe@acme.example" }));
        assertEquals("Jane", contact.name);
        assertEquals("CN=Jane Doe/O=Acme", contact.id);
        assertEquals("Business: 555-0100", contact.telephones.get(0).toString());
        assertEquals("Mobile: 555-0199", contact.telephones.get(1).toString());
        // only the first repeat replaces the primary entry; a third copy is a phone of its own
        assertEquals("Home 2: 555-0100", contact.telephones.get(2).toString());
        assertEquals(3, contact.telephones.size());
        assertEquals("Email: jane.doe@acme.example", contact.emails.get(0).toString());
        // With no id the contact is neither kind, Name alone fills the name, and an empty
        // DirectoryInfo gives null.
        Contact noId = Contacts.ProcessDirectoryInfo(null, info(new String[] { "Name", "J." }));
        assertEquals("J.", noId.name);
        assertFalse(noId.isNotesContact() || noId.isSametimeContact());
        assertNull(Contacts.ProcessDirectoryInfo(null, new DirectoryInfo()));
    }

    @Test
    public void displayNameFallsBackFromFullNameToNamesCompanyAndNumber()
    {
        Contact contact = new Contact();
        // The part in angle brackets is dropped from the full name, giving "Jane Doe".
        contact.fullName = "Jane Doe <CN=Jane Doe/O=Acme>";
        assertEquals("Jane Doe", contact.toString());
        contact.fullName = "";
        contact.name = "Jane";
        contact.lastName = "Doe";
        assertEquals("Jane Doe", contact.toString());
        contact.name = "";
        assertEquals("Doe", contact.toString());
        contact.lastName = "";
        contact.telephones.add(new Phone("Home", "555-0101"));
        assertEquals("555-0101", contact.toString());
        // Once a company is set it is shown before the phone number.
        contact.companyName = "Acme";
        assertEquals("Acme", contact.toString());
    }

    @Test
    public void addressesAreCompactedToUserAndDomain()
    {
        // The scheme and every non-digit are dropped: "SIP:+1 (555) 123-4567" becomes
        // "15551234567". The user part is split from the domain at "@", and the domain is
        // lowercased without dots; an address with no "@" gives an empty domain.
        assertEquals("15551234567", SimpleContactResolver.CompactAddress("SIP:+1 (555) 123-4567"));
        assertArrayEquals(new String[] { "5550100", "pbxacmeexample" }, SimpleContactResolver.GetNumberFromAddress("sip:555-0100@PBX.acme.example"));
        assertArrayEquals(new String[] { "5550100", "" }, SimpleContactResolver.GetNumberFromAddress("555.0100"));
    }

    @Test
    public void resultsNameTheResolvedContactOrCountTheMatches()
    {
        // The two contacts differ only by id, which decides the "(Notes)" or "(Sametime)" tag in
        // the tooltip; a contact with no id gets no tag.
        Contact notes = new Contact("Jane Doe", "555-0100");
        notes.id = "notes:///0000000000000E01/0/1";
        Contact sametime = new Contact("Jane Doe", "555-0100");
        sametime.id = "CN=Jane Doe/O=Acme";
        Contact other = new Contact("Raj Patel", "555-0123");

        // With a null name the resolved contact's name is used, the number is shown in parentheses
        // and the action is "Update".
        ContactResolverResults resolved = new ContactResolverResults(null, "555-0100", notes);
        assertEquals("Jane Doe", resolved.getName());
        assertEquals("(555-0100)", resolved.getNumber());
        assertEquals("Update", resolved.getActionsLabel());
        assertEquals("Jane Doe\r\nBusiness: 555-0100", resolved.getTooltip());

        // Three matches give "3 matches", an empty number, the action "Select" and one tooltip
        // line per contact in array order.
        ContactResolverResults matched = new ContactResolverResults("", "", new Contact[] { notes, other, sametime }, null);
        assertEquals("3 matches", matched.getName());
        assertEquals("", matched.getNumber());
        assertEquals("Select", matched.getActionsLabel());
        assertEquals("Jane Doe (Notes)\r\nRaj Patel\r\nJane Doe (Sametime)", matched.getTooltip());

        // With no matches the caller's name is kept and the tooltip reads "no matches".
        ContactResolverResults none = new ContactResolverResults("Caller", "", new Contact[0], null);
        assertEquals("Caller", none.getName());
        assertEquals("no matches", none.getTooltip());
    }
}
