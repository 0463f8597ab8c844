/*
 * A phone number with its label, which is a Contacts description such as "Business" or "Home".
 * Contact.getPhone maps that label back to a phone type.
 */
package CounterPath.YourAssistantPlugin.Integration;

import CounterPath.YourAssistantPlugin.Util.LogFacility;

public class Phone
{
    public final String name, number;

    /**
     * Null arguments are only logged; the object is still built with them.
     */
    public Phone(String name, String number)
    { 
        if(name == null || number == null)
            LogFacility.LogError("ERROR: Phone created with nulll arguments!");
        this.name = name; this.number = number; 
    }
    
    /**
     * Name and number must each be null on both sides or equal strings for true; null on one side
     * only gives false.
     */
    public boolean equals(Object other)
    {
        if(this == other)
            return true;
        if(other == null)
            return false;
        
        // check for instance of
        if(!(other instanceof Phone))
            return false;
        Phone p = (Phone)other;
        
        // check for null fields
        if(this.name == null && p.name != null)
            return false;
        if(this.number == null && p.number != null)
            return false;
        if(this.name != null && p.name == null)
            return false;
        if(this.number != null && p.number == null)
            return false;
        if(this.name == null && p.name == null && this.number == null && p.number == null)
            return true;
        
        // check for non-null fields
        if(this.name != null && !this.name.equals(p.name))
            return false;
        if(this.number != null && !this.number.equals(p.number))
            return false;
        
        return true;        
    }
    
    /**
     * Built from the same fields as equals, so equal objects hash alike.
     */
    public int hashCode()
    {
        return (name == null ? 0 : name.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
    }
    
    /**
     * Renders text such as "Business: 100", or the number alone with no label.
     * Contact.toFullString prints one such line per phone.
     */
    public String toString()
    {
        if(name != null && name.length() > 0)
            return name + ": " + number;
        return number;
    }
}
