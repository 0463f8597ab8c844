package CounterPath.YourAssistantPlugin.Integration;

import CounterPath.YourAssistantPlugin.Util.StringTools;
import CounterPath.YourAssistantPlugin.Windows.ContactInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Point;

/**
 * A generic (and quite slow) linear lookup over the registered
 * SimpleContactProvider objects.
 *
 */
public
class SimpleContactResolver
extends ContactResolver
{
	public static 
	String DontResolveContactId = "NONE";
	
	private static
	int MaxMatches = 10;
	
	private interface
	ContactSelector
	{
		public int rankMatch(Contact contact);
	}

	/**
	 * Lowercases and splits on runs of commas, dots and whitespace; "Smith, John" gives
	 * ["smith","john"], and an empty string gives [""].
	 */
	private static
	String[] SplitName(String name) {
		return name.toLowerCase().split("[,\\.\\s]+");
	}

	/**
	 * Drops a leading "sip:" in any case, then keeps only ASCII letters, digits, '@' and '_';
	 * "sip:+1 (555) 123-4567" becomes "15551234567".
	 */
	public static
	String CompactAddress(String addr) {
		if (addr.toLowerCase().indexOf("sip:") == 0) {
			addr = addr.substring(4);
		}
		return addr.replaceAll("[^a-zA-Z0-9@_]", "");
	}
	
	/**
	 * Returns [user, domain] split at the first '@', both lowercased; with no '@' the domain is
	 * "".
	 */
	public static 
	String[] GetNumberFromAddress(String addr) {
		String[] result = new String[2];
		
		addr = CompactAddress(addr).toLowerCase();
		
		int i = addr.indexOf("@");
		if (i >= 0) {
			result[0] = addr.substring(0, i);
			result[1] = addr.substring(i+1);
		}
		else {
			result[0] = addr;
			result[1] = "";
		}
		
		return result;
	}
	
	private static
	int rankNameMatch(String[] names, Contact contact) {
		// The [""] that SplitName yields for an empty caller name must not match, since "" is
		// inside every name.
		if (names.length == 1 && names[0].length() == 0) {
			return 0;
		}
		int ranking = 0;
		String contact_name = contact.toString().toLowerCase(); // names are case insensitive
		
		// Each incoming word found anywhere in the contact name, even as a substring, adds 20.
		for (int idx = 0; idx < names.length; idx++) {
			String name = names[idx];
			if (contact_name.indexOf(name) >= 0) {
				contact.isNameMatch = true;
				ranking += 20;
			}
		}
		
		if (ranking > 0) {
			// Penalize contact names that include extra words not in the calling party
			String incoming = StringTools.join(names, " ");
			// Subtracts 1 per contact word missing from the incoming text; ["john","smith"]
			// against "John A Smith" scores 40 - 1 = 39.
			String[] segments = SplitName(contact_name);
			for (int idx = 0; idx < segments.length; idx++) {
				String name = segments[idx];
				if (incoming.indexOf(name) < 0) {
					--ranking;
				}
			}
		}
		
		contact.score += ranking;
		return ranking;
	}
	
	private static
	int rankNumberMatch(String left, String right, Contact contact) {
		if (left.length() <= 0) {
			return 0;
		}
		int ranking = 0;
		Iterator i = contact.telephones.iterator();
		while (i.hasNext()) {
			String field = ((Phone)i.next()).number;
			String[] parts = GetNumberFromAddress(field);
			// The shorter user part must be a suffix of the longer one; start is how many extra
			// leading digits the longer one has.
			int start = parts[0].length() - left.length(); // will be negative for strict subsets of other
			
			if ((start >= 0 && parts[0].lastIndexOf(left) == start)
				|| (start < 0 && left.lastIndexOf(parts[0]) == -start)) {
				// Main algorithm here
				int score = Math.min(parts[0].length(), left.length()) * 100 - Math.abs(start) * 10;
				if (right.length() == 0 || parts[1].length() == 0) {
					if (right.length() == parts[1].length()) {
						// this looks like a match but is safer to use the domain part if set
						score += 50;
					}
					else {
						// penalize != anyway
						score -= 10;
					}
				}
				else if (right.equals(parts[1])) {
					// bingo - even better than just domain
					score += 90;
				}
				else {
					// no match, penalize
					score -= 90;
				}
				// Only the best phone of the contact counts; the score is not summed across
				// phones.
				if (score > ranking) {
					contact.isNumberMatch = true;
					ranking = score;
				}
			}
		}
		contact.score += ranking;
		return ranking;
	}

	private
	ArrayList FindMatches(ContactSelector selector, String callerId, String number) {
		ArrayList contacts = new ArrayList();
		
		for (Iterator iter = providers.iterator(); iter.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider)iter.next();

			for (Iterator i = provider.iterator(); i.hasNext(); ) {
				Contact contact = (Contact)i.next();
				
				int ranking = selector.rankMatch(contact);
				// Contacts scoring zero or less are left out of the result.
				if (ranking <= 0) {
					continue;
				}
				
				// Insert keeping the list sorted by descending score
				int j;
				// Descending insert; a new contact goes after existing ones with an equal score,
				// so ties keep provider and iteration order.
				for (j=0; j<contacts.size() && ((Contact)contacts.get(j)).score >= ranking; ++j);
				contacts.add(j, contact);
			}
		}

		return contacts;
	}

	/**
	 * List of SimpleContactProvider objects added via addContactProvider().
	 */
	private
	ArrayList providers = new ArrayList();
	
	public
	void addContactProvider(SimpleContactProvider p, boolean first)
	{
		if (first) {
			// Providers are asked in list order and the first one that handles a request wins, so
			// putting a provider first gives it priority.
			providers.add(0, p);
		}
		else {
			providers.add(p);
		}
	}
	
	public
	void removeContactProvider(SimpleContactProvider p)
	{
		providers.remove(p);
	}
	
	/**
	 * Attempt to show contact info popup for specified contact.
	 * @param contact Contact
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean DisplayPopup(Contact contact, Point position) { 
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			if (provider.DisplayPopup(contact, position)) {
				return true;
			} else if (provider.DisplayPopup(contact.id, position)) {
				return true;
			}
		}
		
		// With no provider handling it, the generic info window is shown, so this overload always
		// returns true.
		ContactInfo.show(contact, position);
		return true;
	}
	
	/**
	 * Attempt to show contact info popup for specified contact.
	 * @param id String ID to lookup
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean DisplayPopup(String id, Point position) { 
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			if (provider.DisplayPopup(id, position)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Attempt to show contact info for specified contact.
	 * @param contact Contact
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean Display(Contact contact, Point position) {
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			if (provider.Display(contact, position)) {
				return true;
			} else if (provider.Display(contact.id, position)) {
				return true;
			}
		}
		// A plain display falls back to the popup, and so to the generic info window.
		return DisplayPopup(contact, position);
	}
	
	/**
	 * Attempt to show contact info for specified contact.
	 * @param id String ID to lookup
	 * @param position Screen location
	 * @return true if successfully handled
	 */
	public
	boolean Display(String id, Point position) {
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();			
			if (provider.Display(id, position)) {
				return true;
			}
		}		
		return DisplayPopup(id, position);
	}
	
	/**
	 * Can the contact be modified?
	 * @param id The SIP ID of the contact (ex 1234@example.com)
	 */
	public
	boolean CanModifyContact(String id) { 
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			if (provider.CanModifyContact(id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Create a new contact in the local address book
	 * @param fullName The full name of the contact (ex John Smith)
	 * @param numberTypeIndex An index into an array of strings (defined by the provider) that indicates the type of telephone number (ex cell, work)
	 * @param number The phone number
	 * @return The newly-created contact or null if creation failed
	 */
	public
	Contact CreateContact(String fullName, int numberTypeIndex, String number) {
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			Contact contact = provider.CreateContact(fullName, numberTypeIndex, number);
			if (contact != null) {
				return contact;
			}
		}
		return null;
	}
	
	/**
	 * Update the name for an existing contact
	 * @param contact The contact to update
	 * @param firstName The new first name or null if doesn't want to change
	 * @param lastName The new last name or null if doesn't want to change
	 * @return True if the contact is successfully updated
	 */
	public
	boolean UpdateContactName(Contact contact, String firstName, String lastName) {
		boolean result = false;
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			// Every provider is offered the update, without stopping at the first success; the
			// result is true if any succeeded.
			if (provider.UpdateContactName(contact, firstName, lastName)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Update the telephone number for an existing contact
	 * @param contact The contact to update
	 * @param numberTypeIndex An index into an array of strings (defined by the provider) that indicates the type of telephone number (ex cell, work)
	 * @param newNumber The new telephone number
	 * @return True if the contact is successfully updated
	 */
	public
	boolean UpdateContactPhone(Contact contact, int numberTypeIndex, String newNumber) {
		boolean result = false;
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			if (provider.UpdateContactPhone(contact, numberTypeIndex, newNumber)) {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Gets a contact for an email address.
	 * @param addr String email address
	 * @return An Arraylist with the 0 or 1 contact found
	 */
	public 
	ArrayList SearchByEmail(String addr) {
		ArrayList result = new ArrayList();

		// Looks only at BuddyContactProvider, not at the registered providers.
		Contact contact = BuddyContactProvider.lookupByEmail(addr);
		if (contact != null) {
			result.add(contact);
		}

		return result;
	}
	
	/**
	 * Gets a list of matching contacts for a call based on
	 * name or number similarity.
	 * @param callerId Caller name string
	 * @param number Caller number string
	 * @return ArrayList contacts
	 */
	public 
	ArrayList SearchByCallerId(String callerId, String number) {
		
		final String[] names = SplitName(callerId);
		final String[] parts = GetNumberFromAddress(number);
		
		ContactSelector selector = new ContactSelector() {

			public int rankMatch(Contact contact) {
				rankNameMatch(names, contact);
				rankNumberMatch(parts[0], parts[1], contact);
				
				// Both rankings add into contact.score, and that accumulated score is returned,
				// not just this call's two values.
				return contact.score; 
			}
			
		};
		return FindMatches(selector, callerId, number);
	}
	
	/**
	 * Gets the contact for the specified SIP address.
	 * @param contactId The contact ID
	 * @return The contact or null if it isn't local
	 */
	public
	Contact GetContact(String contactId) {
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			Contact contact = provider.GetContact(contactId);
			if (contact != null) {
				return contact;
			}
		}
		return null;
	}
	
	/**
	 * Attempts to resolve all the incoming ids to contacts.
	 * @param ids List of String ids to lookup.
	 * @return List of Contacts (could be shorter than incoming if contacts not available locally).
	 */
	public
	ArrayList lookup(ArrayList ids) {
		ArrayList result = new ArrayList();
		
		for ( Iterator provider_iterator = providers.iterator(); provider_iterator.hasNext(); ) {
			SimpleContactProvider provider = (SimpleContactProvider) provider_iterator.next();
			
			// Results from all providers are concatenated, so a contact known to two providers
			// appears twice.
			result.addAll(provider.lookup(ids));
		}
		
		return result;
	}
	
	public SimpleContactResolver() { }
}
