/*
 * Gives the rest of the plugin one shared resolver. Every static call goes to a single
 * SimpleContactResolver created with the class, and getActive always returns that same instance.
 */
package CounterPath.YourAssistantPlugin.Integration;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Point;

public abstract class ContactResolver
{
    private static SimpleContactResolver simple = new SimpleContactResolver();

    public static ContactResolver getActive()
    {
        return simple;
    }
    
    /**
     * Providers are added to and removed from that one shared instance, so every caller of
     * getActive sees the change. atFront is passed through unchanged.
     */
    public static void addProvider(SimpleContactProvider provider, boolean atFront)
    {
        simple.addContactProvider(provider, atFront);
    }
    
    public static void removeProvider(SimpleContactProvider provider)
    {
        simple.removeContactProvider(provider);
    }
    
    public abstract boolean DisplayPopup(String contactId, Point location); 
    
    public abstract boolean DisplayPopup(Contact contact, Point location); 
    
    public abstract boolean Display(String contactId, Point location); 
    
    public abstract boolean Display(Contact contact, Point location); 
    
    public abstract boolean CanModifyContact(String contactId);

    public abstract Contact CreateContact(String contactId, int phoneType, String phoneNumber);
    
    public abstract boolean UpdateContactName(Contact contact, String firstName, String lastName);

    public abstract boolean UpdateContactPhone(Contact contact, int phoneType, String phoneNumber);

    public abstract ArrayList SearchByEmail(String name);

    public abstract Contact GetContact(String contactId);

    public abstract ArrayList lookup(ArrayList contactIds);

    public abstract ArrayList SearchByCallerId(String name, String number);
}
