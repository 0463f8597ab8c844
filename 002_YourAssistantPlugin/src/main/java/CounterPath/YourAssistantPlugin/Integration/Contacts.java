/*
 * Defines which directory attributes are queried and how each becomes part of a Contact. infoKeys
 * holds the attribute names and infoDescriptions the matching display labels at the same
 * positions, so one index constant picks both. ProcessDirectoryInfo walks the keys in order and
 * sorts each non-empty value into a name, company, phone or email field.
 */
package CounterPath.YourAssistantPlugin.Integration;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.people.Person;

public class Contacts
{
    public static final int NameIndex = 0;
    public static final int LastNameIndex = 1;
    public static final int FirstNameIndex = 2;
    public static final int FullNameIndex = 3;
    public static final int FullNameInputIndex = 4;
    public static final int dspFullNameIndex = 5;
    public static final int CompanyNameIndex = 6;
    /**
     * Indices 7 through 29 are phones and 30 onward are emails. These ranges and the named
     * constants must stay in step with both arrays, which each hold 35 entries.
     */
    public static final int PhonesStartIndex = 7;
    public static final int PrimaryPhoneIndex = 7;
    public static final int OfficePhoneIndex = 9;
    public static final int HomePhoneIndex = 10;
    public static final int MobilePhoneIndex = 11;
    public static final int LastPhoneIndex = 29;
    public static final int EmailsStartIndex = 30;
   
    public static String infoKeys[] = new String[]
    {
        "Name",
        "LastName", "FirstName", "FullName", "FullNameInput", "dspFullName", "CompanyName",
        "primaryPhoneNumber", "Telephone", "OfficePhoneNumber", "PhoneNumber", "CellPhoneNumber",
        "OfficeFAXPhoneNumber", "PhoneNumber_6", "PhoneNumber_8", "HomeFAXPhoneNumber", "PersPager", "PhoneNumber_9", "PhoneNumber_10",
        "dspDefaultPhone1", "dspDefaultPhone2", "dspDefaultPhone3", "dspDefaultPhone4", "dspDefaultPhone5", "dspDefaultPhone6", "dspDefaultPhone7", "dspDefaultPhone8", "dspDefaultPhone9", "dspDefaultPhone10", "dspOfficePhone",
        "miscPhone1", "miscPhone2", "miscPhone3",
        "email_1", "email_5"
    };
    
    /**
     * Linear search that ignores case; returns -1 when the key is absent.
     */
    public static int indexOfInfoKey(String key)
    {
        key = key.toLowerCase();
        for(int i = 0; i < infoKeys.length; i++)
        {
            if(infoKeys[i].toLowerCase().equals(key))
                return i;
        }
        return -1;
    }
    
    public static String infoDescriptions[] = new String[]
    {
        "Name",
        "Last Name", "First Name", "Full Name", "FullNameInput", "dspFullName", "Company",
        "Primary", "Telephone", "Business", "Home", "Mobile",
        "Fax", "Pager", "Assistant", "Fax 2", "Mobile 2", "Business 2", "Home 2",
        "dspDefaultPhone1", "dspDefaultPhone2", "dspDefaultPhone3", "dspDefaultPhone4", "dspDefaultPhone5", "dspDefaultPhone6", "dspDefaultPhone7", "dspDefaultPhone8", "dspDefaultPhone9", "dspDefaultPhone10", "dspOfficePhone",
        "Personal Email", "Assistant Email", "Business 2 Email", "Email", "Email 2"
    };
    
    /**
     * Turns a stored label back into its index for Contact.getPhone and getEmail; ignores case and
     * returns -1 for an unknown label.
     */
    public static int indexOfInfoDescription(String description)
    {
        description = description.toLowerCase();
        for(int i = 0; i < infoDescriptions.length; i++)
        {
            if(infoDescriptions[i].toLowerCase().equals(description))
                return i;
        }
        return -1;
    }
    
    /**
     * Returns null when dirInfo is null or has no attributes. The id falls back to the person's
     * contact id, or to "" without a person.
     */
    public static Contact ProcessDirectoryInfo(Person person, DirectoryInfo dirInfo)
    {
        Contact contact = null;
        
        if(dirInfo != null && dirInfo.hasAttributes())
        {
            contact = new Contact();
            
            // A directory-supplied id takes precedence over the Person's contact id.
            contact.id = (String) dirInfo.get("id");
            if(contact.id == null)
                contact.id = person != null ? person.getContactId() : "";
            contact.person = person;
            
            String primaryPhone = "";
            // Array order decides overrides: Name at index 0 fills the first name, and FirstName
            // at index 2 replaces it when present. Indices 4 and 5 are queried but match no
            // branch, so their values are dropped.
            for(int i = 0; i < infoKeys.length; i++)
            {
                String data = (String) dirInfo.get(infoKeys[i]);
                if(data != null && data.length() > 0)
                {
                    if(i == Contacts.FirstNameIndex || (i == Contacts.NameIndex && contact.name.length() == 0))
                        contact.name = data;
                    else if(i == Contacts.LastNameIndex)
                        contact.lastName = data;
                    else if(i == Contacts.FullNameIndex)
                        contact.fullName = data;
                    else if(i == Contacts.CompanyNameIndex)
                        contact.companyName = data;
                    else if(i >= PhonesStartIndex && i <= LastPhoneIndex)
                    {
                        // a later entry repeating the primary number replaces the primary entry
                        if(primaryPhone.length() > 0 && data.equals(primaryPhone))
                        {
                            // Index 7 is the first phone key, so a recorded primary number is
                            // always element 0. Clearing primaryPhone makes a third repeat get
                            // added rather than replace again. For example, primaryPhoneNumber 100
                            // followed by OfficePhoneNumber 100 leaves a single "Business: 100".
                            contact.telephones.set(0, new Phone(infoDescriptions[i], data));
                            primaryPhone = "";
                        }
                        else
                        {
                            contact.telephones.add(new Phone(infoDescriptions[i], data));
                            if(i == PrimaryPhoneIndex)
                                primaryPhone = data;
                        }
                    }
                    else if(i >= EmailsStartIndex)
                        contact.emails.add(new Email(infoDescriptions[i], data));
                }
            }            
        }
        
        return contact;
    }
}
