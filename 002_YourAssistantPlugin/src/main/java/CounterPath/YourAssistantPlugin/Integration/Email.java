/*
 * An email address paired with its label, such as "Email" or "Personal Email", compared by value
 * so equal pairs match in collections.
 */
package CounterPath.YourAssistantPlugin.Integration;

import CounterPath.YourAssistantPlugin.Util.LogFacility;

public class Email
{
    public final String name, address;

    /**
     * Null arguments are logged but still stored, so the object is built either way.
     */
    public Email(String name, String address)
    {
        if(name == null || address == null)
            LogFacility.LogError("ERROR: Phone created with nulll arguments!");
        this.name = name; this.address = address; 
    }

    /**
     * Each field must be null on both sides or an equal string on both sides; null on one side
     * only gives false.
     */
    public boolean equals(Object other)
    {
        if(this == other)
            return true;
        if(other == null)
            return false;
        
        // check for instance of
        if(!(other instanceof Email))
            return false;
        Email p = (Email)other;
        
        // check for null fields
        if(this.name == null && p.name != null)
            return false;
        if(this.address == null && p.address != null)
            return false;
        if(this.name != null && p.name == null)
            return false;
        if(this.address != null && p.address == null)
            return false;
        if(this.name == null && p.name == null && this.address == null && p.address == null)
            return true;
        
        // check for non-null fields
        if(this.name != null && !this.name.equals(p.name))
            return false;
        if(this.address != null && !this.address.equals(p.address))
            return false;
        
        return true;        
    }
    
    /**
     * Built from the same fields as equals, so equal objects hash alike.
     */
    public int hashCode()
    {
        return (name == null ? 0 : name.hashCode()) * 31 + (address == null ? 0 : address.hashCode());
    }
    
    /**
     * Renders "label: address", or the address alone when the label is null or empty.
     */
    public String toString()
    {
        if(name != null && name.length() > 0)
            return name + ": " + address;
        return address;
    }
}
