/*
 * items turns each Person from PeopleService into a LiveNameSelection for the list.
 * createPartControl adds one toolbar action for each element contributed to
 * example.host.buddyListActions.
 */
package example.host;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * The Sametime stand-in's people as live names, with a toolbar of the actions that plug-ins
 * contribute to the extension point buddyListActions (each created from its class).
 */
public class BuddyListView extends ListView {
    public static final String ID = "example.host.buddyList";

    protected Object[] items() {
        // Any failure is printed and gives an empty array, so the view shows an empty list instead
        // of failing.
        try {
            Person[] persons = ((PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE)).getPersons();
            Object[] items = new Object[persons.length];
            for (int i = 0; i < persons.length; i++)
                items[i] = new LiveNameSelection(persons[i]);
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[0];
        }
    }

    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
        // Each element's "class" attribute is instantiated as an IAction, and its "label"
        // attribute becomes the text; a contribution that fails is printed and skipped, and the
        // rest are still added.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("example.host.buddyListActions")) {
            try {
                IAction action = (IAction) element.createExecutableExtension("class");
                action.setText(element.getAttribute("label"));
                toolBar.add(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // updateActionBars makes the toolbar show the actions added above.
        getViewSite().getActionBars().updateActionBars();
    }
}
