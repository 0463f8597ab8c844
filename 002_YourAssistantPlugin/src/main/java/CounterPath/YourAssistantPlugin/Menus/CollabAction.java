/*
 * Adds a context-menu action that offers three kinds of collab with the selected contacts.
 * selectionChanged passes the first selected LiveName to the shared SelectionManager singleton as
 * a hint, and the singleton calls OnSelectedContactsChanged back to enable or disable the action.
 * run opens a pop-up that the inner creator builds on the active window's shell. Each item joins
 * the first email of every selected contact into a semicolon-separated list and hands it to Proxy,
 * but only if YA is running. The action is stored only in setActivePart, so the enabled state
 * cannot change before that call.
 */
package CounterPath.YourAssistantPlugin.Menus;

import CounterPath.YourAssistantPlugin.Integration.Contact;
import CounterPath.YourAssistantPlugin.Integration.Email;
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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class CollabAction implements IObjectActionDelegate, IActionDelegate2, SelectionManager.SelectedContactsChangedHandler
{
	/**
	 * Created lazily by getMenuCreator and then reused, so one creator owns whichever menu was
	 * built last.
	 */
	private MyMenuCreator menuCreator;
	/**
	 * Null until setActivePart runs, and contact-change callbacks that arrive before then are
	 * ignored.
	 */
	private IAction action;
	 
	public CollabAction() 
	{
		// Registered with the singleton here and removed in dispose, which the workbench calls
		// when it drops the action.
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
		// The event is not used, so both entry points behave the same.
		run(action);
	}
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
		this.action = action;
		// The creator holds the three collab items that run shows.
		this.action.setMenuCreator(getMenuCreator());
	}

	/**
	 * Only the first element of a structured selection is looked at, and only if it is a
	 * LiveNameSelection. Any other selection, including an empty one, passes a null hint and so
	 * clears the previous one.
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
	 * Each call goes through getMenu(Control), which disposes the previous menu, so only one
	 * collab pop-up exists at a time.
	 */
	public void run(IAction action) 
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Menu menu = getMenuCreator().getMenu(shell);
		if(menu != null)
		{
			menu.setVisible(true);
		}
	}

	public void OnSelectedContactsChanged(Contact[] contacts) 
	{
		if(this.action != null)
		{
			// Only the first contact's emails decide. For example, with two contacts where only
			// the second has an email, the action stays disabled.
			boolean canCollab = (contacts.length >= 1 && contacts[0].emails.size() > 0);
			this.action.setEnabled(canCollab);
		}
	}

	private class MyMenuCreator implements IMenuCreator
	{
		/**
		 * The menu built most recently; it is disposed when a new one is built or when the creator
		 * is disposed.
		 */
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
			// A new pop-up on the control's shell is passed in, so the POP_UP test below fills it
			// directly.
			return this.getMenu(new Menu(parent.getShell(), SWT.POP_UP));
		}

		/**
		 * For a non-pop-up parent, a new child menu is created under it and filled instead.
		 */
		public Menu getMenu(Menu parent) 
		{
			if(this.menu != null)
			{
				this.menu.dispose();
			}
			
			// A pop-up parent (from getMenu(Control)) is filled itself, so that setVisible shows it
			this.menu = (parent.getStyle() & SWT.POP_UP) != 0 ? parent : new Menu(parent);
			
			MenuItem video = new MenuItem(this.menu, SWT.NONE);
			video.setText("Start Video Collab");
			video.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e) 
				{
					this.widgetSelected(e);
				}

				public void widgetSelected(SelectionEvent e) 
				{
					// Contacts are read when the item is clicked, not when the menu was built.
					Contact[] contacts = SelectionManager.getInstance().getSelectedNotesContacts();
		
					String emailList = gatherEmailList(contacts);
					// An empty list means no selected contact has an email, so the click does
					// nothing and shows no message.
					if(emailList.length() > 0)
					{
						if(!Proxy.IsYARunning())
						{
							MessageBox.Show("YA is not currently running. Launch YA by clicking on the Mitel logo in the toolbar to enable dial and collab functionality.");
							return;
						}

						Proxy.VideoCollab(emailList);
					}
				}
			});
			
			// This item and the next differ from the video item only in which Proxy method
			// receives the list.
			MenuItem desktop = new MenuItem(this.menu, SWT.NONE);
			desktop.setText("Start Desktop Collab");
			desktop.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e) 
				{
					this.widgetSelected(e);
				}

				public void widgetSelected(SelectionEvent e) 
				{
					Contact[] contacts = SelectionManager.getInstance().getSelectedNotesContacts();
		
					String emailList = gatherEmailList(contacts);
					if(emailList.length() > 0)
					{
						if(!Proxy.IsYARunning())
						{
							MessageBox.Show("YA is not currently running. Launch YA by clicking on the Mitel logo in the toolbar to enable dial and collab functionality.");
							return;
						}

						Proxy.DesktopCollab(emailList);
					}
				}
			});
			
			MenuItem custom = new MenuItem(this.menu, SWT.NONE);
			custom.setText("Start Custom Collab");
			custom.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e) 
				{
					this.widgetSelected(e);
				}

				public void widgetSelected(SelectionEvent e) 
				{
					Contact[] contacts = SelectionManager.getInstance().getSelectedNotesContacts();
		
					String emailList = gatherEmailList(contacts);
					if(emailList.length() > 0)
					{
						if(!Proxy.IsYARunning())
						{
							MessageBox.Show("YA is not currently running. Launch YA by clicking on the Mitel logo in the toolbar to enable dial and collab functionality.");
							return;
						}

						Proxy.CustomCollab(emailList);
					}
				}
			});
			
			// Returns the field just assigned: either the pop-up that was passed in or the new
			// child menu.
			return menu;
		}
		
		/**
		 * Takes the first email of each contact that has one and joins them with ";" with no
		 * trailing separator. For example, contacts with emails [a], [] and [b, c] give "a;b".
		 */
		private String gatherEmailList(Contact[] contacts)
		{
			String emailList = new String();
			for(int i = 0; i < contacts.length; i++)
			{
				if(contacts[i].emails.size() > 0)
				{
					if(emailList.length() > 0)
						emailList += ";";
					emailList += ((Email) contacts[i].emails.elementAt(0)).address;
				}
			}
			
			return emailList;
		}
	}
}
