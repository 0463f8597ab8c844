/*
 * Carries the outcome of resolving a caller's name and number: one resolved contact, a set of
 * candidate matches, or neither. It turns that outcome into label, number, action and tooltip text
 * for display.
 */
package CounterPath.YourAssistantPlugin.Integration;

import java.util.Hashtable;

public class ContactResolverResults
{
    public final String name, number;
    public final Contact[] matchedContacts;
    public Contact resolvedContact;
    
    /**
     * A null name or number becomes "", so the later length checks need no null test.
     */
    public ContactResolverResults(String name, String number, Contact resolvedContact)
    {
        this.name = name == null ? "" : name;
        this.number = number == null ? "" : number;
        this.matchedContacts = new Contact[0];
        this.resolvedContact = resolvedContact;
    }
    
    public ContactResolverResults(String name, String number, Contact matchedContacts[], Contact resolvedContact)
    {
        this.name = name == null ? "" : name;
        this.number = number == null ? "" : number;
        this.matchedContacts = matchedContacts;
        this.resolvedContact = resolvedContact;
    }
    
    /**
     * A resolved contact's display name wins over the given name, which in turn wins over a match
     * count such as "3 matches".
     */
    public String getName()
    {
        if(resolvedContact != null)
            return resolvedContact.toString();
        if(name.length() > 0)
            return name;
        if(matchedContacts.length == 0)
            return "no matches";
        if(matchedContacts.length == 1)
            return "1 match";
        return matchedContacts.length + " matches";
    }
    
    public String getNumber()
    {
        if(number.length() > 0)
            return "(" + number + ")";
        return "";
    }
    
    /**
     * With neither a resolved contact nor any matches, "Add" is offered only when the active
     * resolver allows changes, asked with a null id.
     */
    public String getActionsLabel()
    {
        if(resolvedContact != null)
            return "Update";
        if(matchedContacts.length > 0)
            return "Select";
        if(ContactResolver.getActive().CanModifyContact(null))
            return "Add";
        return "";
    }
    
    /**
     * Makes two passes. The first counts how often each display name occurs; the second lists the
     * names one per line and tags only repeated ones with a source from the id. For example, two
     * matches named "X" with empty ids give "X (Other)" twice.
     */
    public String getTooltip()
    {
        if(resolvedContact != null)
            return resolvedContact.toFullString();
        
        Hashtable names = new Hashtable();
        for(int i = 0; i < matchedContacts.length; i++)
        {
            Contact contact = matchedContacts[i];
            String contactName = contact.toString();
            Integer countInt = (Integer) names.get(contactName);
            if(countInt != null)            
                names.put(contactName, new Integer(countInt.intValue() + 1));
            else
                names.put(contactName, new Integer(1));
        }

        String tooltip = "";
        for(int i = 0; i < matchedContacts.length; i++)
        {
            Contact contact = matchedContacts[i];
            String contactName = contact.toString();            
            Integer countInt = (Integer) names.get(contactName);
            if(countInt.intValue() > 1)
            {
                if(contact.isNotesContact())
                    contactName += " (Notes)";
                else if(contact.isSametimeContact())
                    contactName += " (Sametime)";
                else
                    contactName += " (Other)";
            }
            if(tooltip.length() > 0)
                tooltip += "\r\n";
            tooltip += contactName;
        }
        if(tooltip.length() == 0)
            tooltip = "no matches";
        
        return tooltip;
    }
}
