/*
 * Holds one person's names, company, labeled phone numbers and emails, plus the Person they came
 * from, and derives a display name from whichever of these is set. Phones and emails are found by
 * their label, which maps back to a Contacts index. Contacts sort by display name.
 */
package CounterPath.YourAssistantPlugin.Integration;

import com.ibm.collaboration.realtime.people.Person;

import java.util.Vector;

public class Contact implements Comparable
{
    public Person person;
    public String id = "";
    public String fullName = "";
    public String name = "";
    public String lastName = "";
    public String companyName = "";
    public Vector telephones = new Vector();
    public Vector emails = new Vector();
    public int score = 0;
    
    public boolean isNameMatch = false;
    public boolean isCompanyMatch = false;
    public boolean isAddressMatch = false;
    public boolean isNumberMatch = false;
    
    public Contact()
    {        
    }
    
    /**
     * Splits at the first space, so "A B C" gives first name "A" and last name "B C"; a name with
     * no space becomes the first name only. The number is labeled as the office phone, "Business".
     */
    public Contact(String name, String number)
    {
        int i = name.indexOf(' ');
        fullName = name;
        if(i < 0)
            this.name = name;
        else
        {
            this.name = name.substring(0, i);
            lastName = name.substring(i + 1);
        }
        telephones.add(new Phone(Contacts.infoDescriptions[Contacts.OfficePhoneIndex], number));
    }
    
    public boolean containsPhoneNumber(String phoneNumber)
    {
        for(int i = 0; i < telephones.size(); i++)
        {            
            Phone phone = (Phone) telephones.get(i);
            // Exact string match, so the same number written in another format does not match.
            if(phone.number.equals(phoneNumber))
                return true;
        }
        return false;
    }
    
    public boolean isNotesContact()
    {
        return this.id.toLowerCase().startsWith("notes://");
    }
    
    public boolean isSametimeContact()
    {
        return this.id.length() > 0 && !isNotesContact() && this.id.indexOf('/') >= 0;
    }

    /**
     * Falls back from the cleaned full name to first plus last name, then last name, company, the
     * first non-empty phone number, and finally "".
     */
    public String toString()
    {
        if(fullName != null && fullName.length() > 0)
            return getPrettyFullName();
        if(name != null && name.length() > 0)
        {
            if(lastName != null && lastName.length() > 0)
                return name + " " + lastName;
            return name;
        }
        if(lastName != null && lastName.length() > 0)
            return lastName;
        if(companyName != null && companyName.length() > 0)
            return companyName;
        for(int i = 0; i < telephones.size(); i++)
        {
            Phone phone = (Phone) telephones.get(i);
            if(phone.number.length() > 0)
                return phone.number;
        }
        return "";
    }
        
    public String toFullString()
    {
        String text = toString();
        if(telephones.size() > 0)
        {
            for(int i = 0; i < telephones.size(); i++)
                text += "\r\n" + ((Phone) telephones.get(i)).toString();
        }
        return text;
    }
    
    public String getPrettyFullName()
    {
        String name = fullName;
        int i, j;
        
        i = name.indexOf("<");
        j = name.indexOf(">");
        if(i >= 0 && j >= 0 && i < j)
            name = name.substring(i + 1, j);
        
        i = name.indexOf("/");
        j = name.indexOf("@");
        if(i >= 0 && j >= 0 && i < j)
            name = name.substring(0, j);
        
        i = name.indexOf("CN=");
        j = name.indexOf("/O=");
        if(i == 0 && j >= 0)
            name = name.substring(3, j + 1) + name.substring(j + 3);
        
        i = name.indexOf("/");
        if(i > 0)
            name = name.substring(0, i);
        
        return name;
    }
    
    /**
     * phoneType is a Contacts index. Each phone's label is mapped back to its index without regard
     * to case and the first match wins, so HomePhoneIndex finds the phone labeled "Home".
     */
    public Phone getPhone(int phoneType)
    {
        for(int i = 0; i < telephones.size(); i++)
        {
            Phone phone = (Phone) telephones.get(i);
            int type = Contacts.indexOfInfoDescription(phone.name);
            if(type == phoneType)
                return phone;
        }
        return null;
    }
    
    public Email getEmail(int emailType)
    {
        for(int i = 0; i < emails.size(); i++)
        {
            Email email = (Email) emails.get(i);
            int type = Contacts.indexOfInfoDescription(email.name);
            if(type == emailType)
                return email;
        }
        return null;
    }

    /**
     * Orders by display name, so two different contacts with the same name compare as equal.
     */
    public int compareTo(Object o)
    {
        return toString().compareTo(((Contact) o).toString());
    }
}
