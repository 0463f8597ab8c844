/*
 * Adds a context-menu dial action with the same SelectionManager wiring as the collab action. The
 * action is enabled only when exactly one contact with a phone is selected. run dials directly
 * when the first contact has at most one phone. Otherwise it shows a pop-up that SelectionManager
 * refills with dial entries each time it opens.
 */
package CounterPath.YourAssistantPlugin.Menus;

import CounterPath.YourAssistantPlugin.Integration.Contact;
import CounterPath.YourAssistantPlugin.Integration.Phone;
import CounterPath.YourAssistantPlugin.Integration.SelectionManager;
import CounterPath.YourAssistantPlugin.PluginProxy.Proxy;
import CounterPath.YourAssistantPlugin.Windows.MessageBox;

import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class PersonCallAction implements IObjectActionDelegate, IActionDelegate2, SelectionManager.SelectedContactsChangedHandler 
{
	private MyMenuCreator menuCreator;
	private IAction action;
	 
	public PersonCallAction() 
	{
		// The handler stays registered with the singleton until the workbench calls dispose.
		SelectionManager.getInstance().addSelectedContactsChangedHandler(this);
	}
	
	public void dispose() 
	{
		SelectionManager.getInstance().removeSelectedContactsChangedHandler(this);
	}
	
	public void init(IAction action) 
	{
	}
	
	public void runWithEvent(IAction action, Event event) 
	{
		run(action);
	}
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
		this.action = action;
		this.action.setMenuCreator(getMenuCreator());
	}

	/**
	 * Only the first selected element counts, and only if it is a LiveNameSelection; any other
	 * selection sets the hint to null.
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
		LiveName hint = null;
		if(selection instanceof IStructuredSelection)
		{
			IStructuredSelection ss = (IStructuredSelection) selection;
			if(ss != null)
			{
				List items = ss.toList();
				Iterator it = items.iterator();
				if(it.hasNext())
				{
					Object item = it.next();
					if(item instanceof LiveNameSelection)
					{
						LiveNameSelection sel = (LiveNameSelection) item;
						// get the livename
						hint = sel.getLiveName();
					}
				}
			}
		}
		SelectionManager.getInstance().setSelectionHint(hint);
	}

	public IMenuCreator getMenuCreator() 
	{
		if (menuCreator == null) 
			menuCreator = new MyMenuCreator();

		return menuCreator;
	}

	/**
	 * The case depends on the phone count: a contact with one phone is dialed at once, while one
	 * with three phones gets a menu to pick from.
	 */
	public void run(IAction action) 
	{
		Contact[] contacts = SelectionManager.getInstance().getSelectedContacts();
		if(contacts.length > 0)
		{
			// The enable rule requires at least one phone, so when the action is enabled this
			// branch handles exactly one.
			if(contacts[0].telephones.size() <= 1)
			{
				// When YA is not running, the user sees a message and no dial is attempted.
				if( !Proxy.IsYARunning() )
				{
					MessageBox.Show("YA is not currently running. Launch YA by clicking on the Mitel logo in the toolbar to enable dial and collab functionality.");
				}
				else
				{
					String number = ((Phone) contacts[0].telephones.get(0)).number;
					Proxy.Dial(number);
				}
				
			}
			else
			{
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				// getMenu(Control) disposes the previous pop-up before building this one.
				Menu menu = getMenuCreator().getMenu(shell);
				if(menu != null)
					menu.setVisible(true);
			}
		}
	}

	public void OnSelectedContactsChanged(Contact[] contacts) 
	{
		if(this.action != null)
		{
			// Unlike collab, selecting more than one contact disables dialing.
			boolean canDial = (contacts.length == 1 && contacts[0].telephones.size() > 0);
			this.action.setEnabled(canDial);
		}
	}
	
	private class MyMenuCreator implements IMenuCreator
	{
		private Menu menu;
		
		MyMenuCreator()
		{
			this.menu = null;
		}

		public void dispose() 
		{
			if(this.menu != null)
			{
				this.menu.dispose();
			}
		}

		public Menu getMenu(Control parent) 
		{
			return this.getMenu(new Menu(parent.getShell(), SWT.POP_UP));
		}

		/**
		 * The pop-up is created empty here; its items are added only when it is shown.
		 */
		public Menu getMenu(Menu parent) 
		{
			if(this.menu != null)
			{
				this.menu.dispose();
			}
			
			SelectionManager.getInstance().getSelectedContacts();

			// A pop-up parent (from getMenu(Control)) is filled itself, so that setVisible shows it
			this.menu = (parent.getStyle() & SWT.POP_UP) != 0 ? parent : new Menu(parent);
			// the dial entries are rebuilt every time the menu is shown
			this.menu.addMenuListener(new MenuListener()
			{
				public void menuShown(MenuEvent e) 
				{
					// The old items are disposed first so that entries do not pile up across
					// openings.
					MenuItem[] items = menu.getItems();
					for(int i = 0; items != null && i < items.length; i++)
					{
						items[i].dispose();
					}
					
					SelectionManager.getInstance().fillDialMenu(menu, false);
				}
				public void menuHidden(MenuEvent e) 
				{
				}
			});
			
			return menu;
		}
	}
}
