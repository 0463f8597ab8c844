package CounterPath.YourAssistantPlugin.Integration;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Point;

/**
 * Base class for modules that provide Contacts for lookup.
 *
 */
public 
class SimpleContactProvider {
	/**
	 * Attempt to show contact info popup for specified contact.
	 * @param contact Contact
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean DisplayPopup(Contact contact, Point position) { return false; }
	
	/**
	 * Attempt to show contact info popup for specified contact.
	 * @param id String ID to lookup
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean DisplayPopup(String id, Point position) { return false; }
	
	/**
	 * Attempt to show contact info for specified contact.
	 * @param contact Contact
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean Display(Contact contact, Point position) { return false; }	
	
	/**
	 * Attempt to show contact info for specified contact.
	 * @param id String ID to lookup
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean Display(String id, Point position) { return false; }
	
	/**
	 * Can the contact be modified?
	 * @param id The contact ID
	 */
	public boolean CanModifyContact(String id) { return false; }
	
	/**
	 * Create a new contact in the local address book
	 * @param fullName The full name of the contact (ex John Smith)
	 * @param numberTypeIndex An index into an array of strings (defined by the provider) that indicates the type of telephone number (ex cell, work)
	 * @param number The phone number
	 * @return The newly-created contact or null if creation failed
	 */
	public Contact CreateContact(String fullName, int numberTypeIndex, String number) { return null; }
	
	/**
	 * Update the name for an existing contact
	 * @param contact The contact to update
	 * @param firstName The new first name or null if doesn't want to change
	 * @param lastName The new last name or null if doesn't want to change
	 * @return True if the contact is successfully updated
	 */
	public boolean UpdateContactName(Contact contact, String firstName, String lastName) { return false; }
	
	/**
	 * Update the telephone number for an existing contact
	 * @param contact The contact to update
	 * @param numberTypeIndex An index into an array of strings (defined by the provider) that indicates the type of telephone number (ex cell, work)
	 * @param newNumber The new telephone number
	 * @return True if the contact is successfully updated
	 */
	public boolean UpdateContactPhone(Contact contact, int numberTypeIndex, String newNumber) { return false; }
	
	/**
	 * Gets the contact for the specified SIP address.
	 * @param id The contact ID
	 * @return The contact or null if it isn't local
	 */
	public Contact GetContact(String id) { return null; }	

	/**
	 * Attempts to resolve all the incoming ids to contacts.
	 * @param ids List of String ids to lookup.
	 * @return List of Contacts (could be shorter than incoming if contacts not available locally).
	 */
	public
	ArrayList lookup(ArrayList ids) { return new ArrayList(); }
	
	/**
	 * Enumerator.
	 * @return Iterator
	 */
	public
	Iterator iterator() {	return new ArrayList().iterator(); }
	
	/**
	 * Every method has a do-nothing default: false, null, or a new empty list, so subclasses
	 * override only what they support.
	 */
	public SimpleContactProvider() { }
}
