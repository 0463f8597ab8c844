/*
 * Toolbar action that dials a selected Sametime contact: it listens for selection changes from the
 * shared SelectionManager, stays enabled only for one contact with a phone, and on run passes that
 * contact's first number to Proxy.
 */
package CounterPath.YourAssistantPlugin.SametimeContactsToolbar;

import CounterPath.YourAssistantPlugin.Integration.Contact;
import CounterPath.YourAssistantPlugin.Integration.Phone;
import CounterPath.YourAssistantPlugin.Integration.SelectionManager;
import CounterPath.YourAssistantPlugin.PluginProxy.Proxy;
import CounterPath.YourAssistantPlugin.Windows.MessageBox;

import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;

public class DialButtonAction extends BuddyListAction implements SelectionManager.SelectedSametimeContactsChangedHandler
{
	public DialButtonAction()
	{	
		// The registration lasts until dispose is called.
		SelectionManager.getInstance().addSelectedSametimeContactsChangedHandler(this);
	}
	
	public void dispose()
	{
		SelectionManager.getInstance().removeSelectedSametimeContactsChangedHandler(this);
	}
	
	public void run()
	{
		Contact[] contacts = SelectionManager.getInstance().getSelectedSametimeContacts();
		if (contacts.length > 0)
		{
			if (!Proxy.IsYARunning())
			{	
				MessageBox.Show("YA is not currently running. Launch YA by clicking on the Mitel logo in the toolbar to enable dial and collab functionality.");
				return;
			}
		
			// Takes the first phone of the first contact; the enable rule below requires exactly
			// one selected contact that has at least one phone.
			String number = ((Phone) contacts[0].telephones.get(0)).number;
			
			Proxy.Dial(number);
		}
	}

	public void OnSelectedSametimeContactsChanged(Contact[] contacts)
	{
		boolean enabled = ((contacts.length == 1) && (contacts[0].telephones.size() > 0));
		setEnabled(enabled);
		// Passing null as both old and new value still notifies listeners, so they re-read the
		// enabled state.
		firePropertyChange("enabled", null, null);
	}
}
