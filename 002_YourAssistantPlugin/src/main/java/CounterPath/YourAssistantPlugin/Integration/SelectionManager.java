/*
 * Tracks the workbench selection, turns it into Contact arrays, and builds dial menus from them. A
 * background SelectionServiceInitializer registers SelectionListener on the display thread. Each
 * structured selection is passed through every registered IStructuredSelectionHandler to collect
 * IDs, and ContactResolver.getActive() turns those IDs into contacts. Selections from the two
 * registered view names are stored apart from all other selections, and lastSelectedWasNotes
 * decides which list the generic getters and fillDialMenu use. Each update goes first to the
 * handlers for that list and then to the general SelectedContactsChangedHandler list.
 */
package CounterPath.YourAssistantPlugin.Integration;

import CounterPath.YourAssistantPlugin.PluginProxy.Proxy;
import CounterPath.YourAssistantPlugin.Util.LogFacility;
import CounterPath.YourAssistantPlugin.Windows.MessageBox;

import com.ibm.rcp.realtime.livenames.LiveName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class monitors the user workbench selection and tries to resolve it to a Contact.
 * Selected Notes contacts are kept separately from Sametime contacts.
 *
 */
public
class SelectionManager {
	
	/**
	 * Created lazily by getInstance; the constructor starts the listener-registration thread, so
	 * building it more than once would start another thread.
	 */
	private static 
	SelectionManager instance = null;
	
	/**
	 * A single listener instance is added to every window's selection service, so the same object
	 * can later be passed to removeSelectionListener.
	 */
	private final
	ISelectionListener selectionListener = new SelectionListener();

	/**
	 * Vector of IStructuredSelectionHandler objects capable of converting
	 * a workbench selection to a live names ID.
	 */
	private Vector selectionHandlers = new Vector();

	/**
	 * Set on the display thread once the listener is on the active window's selection service; the
	 * initializer loop stops retrying when it becomes true.
	 */
	private boolean addedListener = false;
	
	/**
	 * True if the last processed selection was a Notes view.
	 */
	private boolean lastSelectedWasNotes;
	
	/**
	 * A hint that specifies a given live name, if provided.
	 */
	private LiveName selectionHint;
	
	/**
	 * Each group keeps its own flag, so a selection in one group does not reset the other group's
	 * flag.
	 */
	private boolean isNotesSelectionMultiple;
	private boolean isSametimeSelectionMultiple;
	
    /**
	 * The notes contacts selected in the Notes view.
	 */
    private Contact[] selectedNotesContacts = new Contact[0];
    /**
     * Both contact lists start as empty arrays rather than null, so the getters and fillMenu can
     * read .length before any selection arrives.
     */
    private Contact[] selectedSametimeContacts = new Contact[0];

	/**
	 * A selection listener for monitoring workbench selection changes.
	 *
	 */
	private class SelectionListener
	implements ISelectionListener
	{
		/**
		 * Selections that are not IStructuredSelection are ignored, and the stored contacts keep
		 * their previous values.
		 */
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			
			if (selection instanceof IStructuredSelection) {
				// Only parts whose site has one of these two registered names count as the Notes
				// group; every other part updates the Sametime fields.
				lastSelectedWasNotes = 
					part.getSite().getRegisteredName().equals("CSIViewPart")
					 || part.getSite().getRegisteredName().equals("Notes View");
		        
				IStructuredSelection ss = (IStructuredSelection) selection;
		        
		        if (lastSelectedWasNotes) {
		        	isNotesSelectionMultiple = ss.size() > 1;
		        }
		        else {
		        	isSametimeSelectionMultiple = ss.size() > 1;
		        }

		        // IDs are appended in handler registration order, and duplicates across handlers
		        // are kept; fillMenu later hides repeated contacts that have the same name and
		        // phone list.
		        ArrayList ids = new ArrayList();
		        
		        for (Iterator iter = selectionHandlers.iterator(); iter.hasNext(); ) {
		        	IStructuredSelectionHandler handler = (IStructuredSelectionHandler) iter.next();
		        	ids.addAll(handler.convertSelectionToIds(part, ss));
		        }
		        
		        setSelectedContacts(ids);
			}
		}
	}

	/**
	 * Registers the selection listener with the workbench from a
	 * background thread, on the display thread.
	 *
	 * Rather than running an infinite loop in this thread just execute for 100 iterations waiting for the selection service.
	 */
	class SelectionServiceInitializer
	extends Thread {
		/**
		 * Runs passes one second apart until the selection listener is on the active window, at
		 * most 100 passes, roughly 100 seconds in all.
		 */
		public void run() {
			// Each pass sleeps one second before it tries, so the first attempt happens about one
			// second after construction.
			for (int i = 0; i<100 && !addedListener;i++)
			{
			try {
				Thread.sleep(1000L);
			} 
			catch (InterruptedException ex) {
				// An interrupt is only logged, and the loop goes on to its next attempt.
				LogFacility.LogException(ex);
			}
			
			final IWorkbench wb = PlatformUI.getWorkbench();
			
			if (wb != null) {
					// syncExec blocks this thread until the workbench calls run on the display
					// thread.
					wb.getDisplay().syncExec(new Runnable() {
					public void run() {
		            	IWorkbenchWindow workbenchWindow = wb.getActiveWorkbenchWindow();
		            	if (workbenchWindow != null) {
		            		ISelectionService selectionService = workbenchWindow.getSelectionService();
		            		if (selectionService != null) {
		                    	selectionService.addSelectionListener(selectionListener);
		                    	addedListener = true;
		            		}
		            	}
		            	// The window listener follows windows opened later and detaches the shared
		            	// listener from windows that close.
		            	wb.addWindowListener(new IWindowListener() {
		            		public void windowActivated(IWorkbenchWindow window) {}

		            		public void windowClosed(IWorkbenchWindow window) {
		            			ISelectionService selectionService = window.getSelectionService();
		            			if (selectionService != null) {
		            				selectionService.removeSelectionListener(selectionListener);
		            			}
		            		}

		            		public void windowDeactivated(IWorkbenchWindow window) {}

		            		public void windowOpened(IWorkbenchWindow window) {
		            			ISelectionService selectionService = window.getSelectionService();
		            			if (selectionService != null) {
		            				selectionService.addSelectionListener(selectionListener);
		            			}
		            		}
		            	});
		            }
		        });
			}
			}
		}
	};
	
	class DialHandler
	extends SelectionAdapter 
	{
		private Contact contact;
		private String number;
		
		public DialHandler(Contact contact, String number) {
			this.contact = contact;
			this.number = number;
		}
		
		public void widgetSelected(SelectionEvent e) {
			// If the proxy reports that it is not running, a message is shown and nothing is
			// dialled.
			if (!Proxy.IsYARunning()) {
				MessageBox.Show("YA is not currently running. Launch YA by clicking on the Mitel logo in the toolbar to enable dial and collab functionality.");
				return;
			}
			
			Proxy.Dial(number);
		}		
	}
	
	/**
	 * Constructor. Launches a thread to delay listener creation.
	 */
	private SelectionManager() {
		new SelectionServiceInitializer().start();
	}
	
	/**
	 * Singleton.
	 * @return self
	 */
	public static 
	SelectionManager getInstance() {
		if (instance == null) {
			instance = new SelectionManager();
		}
        return instance;
	}
	
	/**
	 * Registers a new selection handler with manager.
	 * @param handler IStructuredSelectionHandler
	 */
	public 
	void addSelectionHandler(IStructuredSelectionHandler handler) {
		// Handlers added here only affect selections that arrive after the call; the stored
		// contacts are not recomputed.
		selectionHandlers.add(handler);
	}
	
	public 
	void removeSelectionHandler(IStructuredSelectionHandler handler) {
		selectionHandlers.remove(handler);
	}
	
	/**
	 * Gets the selected Notes contacts, ordered by the selection hint.
	 * @return Contact[]
	 */
	public
	Contact[] getSelectedNotesContacts() {
		// The hint reorder swaps elements in the stored array itself, so the returned array and
		// later reads all share the new order.
		processContactsForHint(selectedNotesContacts);
		return selectedNotesContacts;
	}
	
	public
	Contact[] getSelectedSametimeContacts() {
		processContactsForHint(selectedSametimeContacts);
		return selectedSametimeContacts;
	}
	
	public
	Contact[] getSelectedContacts() {
		// The group is picked by the most recent structured selection, not by which list holds
		// contacts.
		if (lastSelectedWasNotes) {
			return getSelectedNotesContacts();
		}
		else {
			return getSelectedSametimeContacts();
		}
	}

	public
	boolean isNotesSelectionMultiple() {
		return isNotesSelectionMultiple;
	}
	
	public 
	boolean isSametimeSelectionMultiple() {
		return isSametimeSelectionMultiple;
	}
	
	public
	boolean isSelectionMultiple() {
		if (lastSelectedWasNotes) {
			return isNotesSelectionMultiple;
		}
		else {
			return isSametimeSelectionMultiple;
		}
	}
	
	public
	void fillNotesDialMenu(Menu parent) {
		fillMenu(parent, selectedNotesContacts);
	}
	
	public
	void fillSametimeDialMenu(Menu parent) {
		fillMenu(parent, selectedSametimeContacts);
	}
	
	public
	Menu fillDialMenu(Menu parent, boolean multipleContacts) {
		// getSelectedContacts applies the selection hint first, so when the list is cut to one
		// below, the hinted contact is the one kept.
		Contact[] contacts = getSelectedContacts();
		
		/*
		 * If only a single contact is allowed but multiple were selected then just use the first selected name.
		 */
		if (contacts != null 
				&& contacts.length > 1 
				&& !multipleContacts) {
			
			// For example, three selected contacts with multipleContacts false become a
			// one-element array holding the first contact.
			contacts = new Contact[]{contacts[0]};
		}
		
		return fillMenu(parent, contacts);
	}
	
	public
	void forceSelectionUpdate() {
		// Re-sends both stored lists to their group handlers; the general
		// SelectedContactsChangedHandler list is not notified here.
		if (selectedNotesContacts != null) {
			fireSelectedNotesContactsChanged(selectedNotesContacts);
		}
		if (selectedSametimeContacts != null) {
			fireSelectedSametimeContactsChanged(selectedSametimeContacts);
		}
	}
	
	/**
	 * Called after the selection is converted to one or more Contacts.
	 * @param ids ArrayList reference to a list of IDs
	 */
	private
	void setSelectedContacts(ArrayList ids) {
		// A null lookup result is treated as no contacts, so listeners get an empty array instead
		// of null.
		ArrayList result = ContactResolver.getActive().lookup(ids);
		if (result == null) {
			result = new ArrayList();
		}
		Contact[] contacts = (Contact[]) result.toArray(new Contact[result.size()]);
		
		// The group's stored list is replaced before any handler runs, so a handler that calls the
		// getters sees the new contacts.
		if (lastSelectedWasNotes) {
			selectedNotesContacts = contacts;
			fireSelectedNotesContactsChanged(contacts);
		}
		else {
			selectedSametimeContacts = contacts;
			fireSelectedSametimeContactsChanged(contacts);
		}
		fireSelectedContactsChanged(contacts);
    }
	
	public void setSelectionHint(LiveName person) {
		selectionHint = person;
	}
	
	/**
	 * Helper method that sorts the list to reflect the selection hint, if
	 * one was set.
	 * @param contacts Contact[]
	 */
	private
	void processContactsForHint(Contact[] contacts) {
		// The do/while(false) lets break leave early when there is no hint or no contacts.
		do {
			if (selectionHint == null || contacts.length <= 0) {
				break;
			}
			
			int iBest = 0;
			
			String id = selectionHint.getContactId();
			
			// First try by name
			String name = selectionHint.getDisplayName();
			// An empty display name skips the name pass, so only the ID decides the order.
			if (name.length() > 0) {
				for (int i=0; i<contacts.length; ++i) {
					Contact contact = contacts[i];
					if (contact.fullName.equals(name)) {
						iBest = i;
						break;
					}
				}
			}
			
			// Now try by id
			for (int i=0; i<contacts.length; ++i) {
				Contact contact = contacts[i];
				if (contact.id.equals(id)) {
					iBest = i;
					break;
				}
			}
			
			// Now move to beginning
			if (iBest != 0) {
				Contact temp = contacts[0];
				contacts[0] = contacts[iBest];
				contacts[iBest] = temp;
			}
		} while (false);
	}
	
	/**
	 * Add menu items to the given menu, one per available selected contact / number.
	 * @param menu Menu handle to null-initialized Menu
	 * @param contacts Contact[]
	 * @return Menu reference to same menu
	 */
	private 
	Menu fillMenu(Menu menu, Contact[] contacts) {
		// Counts contacts with at least one phone, duplicates included. This decides whether a
		// contact with several phones gets its own cascade menu.
		int contactsWithPhones = 0;
		for (int i=0; i<contacts.length; ++i) {
			if (contacts[i].telephones.size() > 0) {
				++contactsWithPhones;
			}
		}

		int telephones = 0;
		for (int i=0; i<contacts.length; ++i) {
			Contact contact = contacts[i];

			// A rather messy way to filter out multiple identical contacts
			boolean duplicate = false;
			// A contact counts as a duplicate only when an earlier one has an equal non-null name
			// and an identical phone list.
			for (int j=0; j<i && !duplicate; ++j) {
				Contact earlier = contacts[j];
				if (earlier.name != null && earlier.name.equals(contact.name)) {
					int k; 
					for (k=0; k<earlier.telephones.size() && k<contact.telephones.size() && earlier.telephones.get(k).equals(contact.telephones.get(k)); ++k);
					// k reaching both sizes means the lists have the same length and match at
					// every index. For example, [p1,p2] against [p1] stops at k 1 with sizes 2 and
					// 1, so the contact is not a duplicate.
					if (k >= earlier.telephones.size() && k >= contact.telephones.size()) {
						duplicate = true;
					}
				}
			}

			if (duplicate) {
				continue;
			}

			// A contact with one phone becomes a plain item labelled with the contact. Contacts
			// with no phones add no items.
			if (contact.telephones.size() == 1) {
				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText(contact.toString());
				item.addSelectionListener(new DialHandler(contact, ((Phone) contact.telephones.get(0)).number));
				++telephones;			
			}
			else if (contact.telephones.size() > 1) {
				Menu submenu = null;
				// When only one contact has phones, its numbers are added straight into the parent
				// menu. For example, one contact with three phones gives three top-level items
				// like "name: number".
				if (contactsWithPhones == 1) {
					submenu = menu;
				}
				else {
					MenuItem item = new MenuItem(menu, SWT.CASCADE);
					item.setText(contact.toString());
					submenu = new Menu(menu);
					item.setMenu(submenu);
				}

				for (int j=0; j<contact.telephones.size(); ++j) {
					MenuItem item = new MenuItem(submenu, SWT.NONE);
					String name = ((Phone) contact.telephones.get(j)).name;
					String number = ((Phone) contact.telephones.get(j)).number;
					item.setText(name + ": " + number);
					item.addSelectionListener(new DialHandler(contact, number));
					++telephones;
				}
			}
		}

		// Present a single menu item indicating no available telephones.
		if (telephones == 0) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText("No telephones");
		}

		return menu;
	}
	
	public interface SelectedNotesContactsChangedHandler
	{
		public void OnSelectedNotesContactsChanged(Contact[] selectedContacts);
	}

	private Vector selectedNotesContactsChangedHandlers = new Vector();

	/**
	 * Synchronized on the manager, the same lock that the fire method holds while it copies the
	 * list; adding a handler that is already registered does nothing.
	 */
	public synchronized void addSelectedNotesContactsChangedHandler(SelectedNotesContactsChangedHandler handler) {
		if (selectedNotesContactsChangedHandlers.contains(handler))
		{
			return;
		}

		selectedNotesContactsChangedHandlers.addElement(handler);
	}

	public synchronized void removeSelectedNotesContactsChangedHandler(SelectedNotesContactsChangedHandler handler) {
		selectedNotesContactsChangedHandlers.removeElement(handler);
	}

	/**
	 * Handlers run on the caller's thread.
	 */
	private void fireSelectedNotesContactsChanged(Contact[] selectedContacts) {
		Vector tl;
		synchronized (this) {
			// Handlers are called on a copy taken under the lock, so a handler may add or remove
			// handlers while this loop runs without affecting it.
			tl = (Vector) selectedNotesContactsChangedHandlers.clone();
		}

		int size = tl.size();
		for (int i = 0; i < size; i++) {
			SelectedNotesContactsChangedHandler handler = (SelectedNotesContactsChangedHandler) tl.elementAt(i);
			try {
				handler.OnSelectedNotesContactsChanged(selectedContacts);
			} catch (Exception ex) {
				LogFacility.LogException(ex);
			}
		}
	}
	
	public interface SelectedSametimeContactsChangedHandler
	{
		public void OnSelectedSametimeContactsChanged(Contact[] selectedContacts);
	}

	private Vector selectedSametimeContactsChangedHandlers = new Vector();

	public synchronized void addSelectedSametimeContactsChangedHandler(SelectedSametimeContactsChangedHandler handler) {
		if (selectedSametimeContactsChangedHandlers.contains(handler))
		{
			return;
		}

		selectedSametimeContactsChangedHandlers.addElement(handler);
	}

	public synchronized void removeSelectedSametimeContactsChangedHandler(SelectedSametimeContactsChangedHandler handler) {
		selectedSametimeContactsChangedHandlers.removeElement(handler);
	}

	/**
	 * Works the same way as fireSelectedNotesContactsChanged, but for the Sametime handler list.
	 */
	private void fireSelectedSametimeContactsChanged(Contact[] selectedContacts) {
		Vector tl;
		synchronized (this) {
			tl = (Vector) selectedSametimeContactsChangedHandlers.clone();
		}

		int size = tl.size();
		for (int i = 0; i < size; i++) {
			SelectedSametimeContactsChangedHandler handler = (SelectedSametimeContactsChangedHandler) tl.elementAt(i);
			try {
				handler.OnSelectedSametimeContactsChanged(selectedContacts);
			} catch (Exception ex) {
				LogFacility.LogException(ex);
			}
		}
	}
	
	public interface SelectedContactsChangedHandler
	{
		public void OnSelectedContactsChanged(Contact[] selectedContacts);
	}

	private Vector selectedContactsChangedHandlers = new Vector();

	public synchronized void addSelectedContactsChangedHandler(SelectedContactsChangedHandler handler) {
		if (selectedContactsChangedHandlers.contains(handler))
		{
			return;
		}

		selectedContactsChangedHandlers.addElement(handler);
	}

	public synchronized void removeSelectedContactsChangedHandler(SelectedContactsChangedHandler handler) {
		selectedContactsChangedHandlers.removeElement(handler);
	}

	/**
	 * Called after the group-specific event on every processed selection, with the same array.
	 */
	private void fireSelectedContactsChanged(Contact[] selectedContacts) {
		Vector tl;
		synchronized (this) {
			tl = (Vector) selectedContactsChangedHandlers.clone();
		}

		int size = tl.size();
		for (int i = 0; i < size; i++) {
			SelectedContactsChangedHandler handler = (SelectedContactsChangedHandler) tl.elementAt(i);
			try {
				handler.OnSelectedContactsChanged(selectedContacts);
			} catch (Exception ex) {
				LogFacility.LogException(ex);
			}
		}
	}
}
