/*
 * Matches a caller by name and number through the active resolver and prints the
 * ContactResolverResults labels. The first match is shown with Display and DisplayPopup on the UI
 * thread. When the action label is "Add", the caller is created as a contact with the number as
 * the office phone.
 */
package example.host;

import CounterPath.YourAssistantPlugin.Integration.Contact;
import CounterPath.YourAssistantPlugin.Integration.ContactResolver;
import CounterPath.YourAssistantPlugin.Integration.ContactResolverResults;
import CounterPath.YourAssistantPlugin.Integration.Contacts;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.PlatformUI;

/**
 * What the softphone side does with an incoming caller: match it, describe the outcome, show the
 * best match, and add the caller as a contact when nothing matched.
 */
public class CallerExample {
    public static void run(String name, String number) {
        ContactResolver resolver = ContactResolver.getActive();
        ArrayList matches = resolver.SearchByCallerId(name, number);
        Contact[] contacts = (Contact[]) matches.toArray(new Contact[matches.size()]);
        // Only a single match is passed as the resolved contact; zero or several pass null, which
        // gives the count and list labels.
        ContactResolverResults results = new ContactResolverResults(name, number, contacts,
                contacts.length == 1 ? contacts[0] : null);
        System.out.println("[caller] " + contacts.length + " match(es) for " + name + " " + number);
        System.out.println("[caller] name: " + results.getName() + "  number: " + results.getNumber());
        System.out.println("[caller] actions: " + results.getActionsLabel());
        System.out.println("[caller] tooltip:\n" + results.getTooltip().replace("\r\n", "\n"));
        if (contacts.length > 0) {
            // run is started on its own thread, so syncExec carries the calls that open windows
            // over to the UI thread.
            PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
                Point at = PlatformUI.getWorkbench().getDisplay().getCursorLocation();
                System.out.println("[caller] Display: " + resolver.Display(contacts[0], at));
                // The popup is placed 40 and 80 pixels from the cursor, where Display's window was
                // placed.
                System.out.println("[caller] DisplayPopup: " + resolver.DisplayPopup(contacts[0], new Point(at.x + 40, at.y + 80)));
            });
        }
        // "Add" is the label for a caller with no matches.
        if (results.getActionsLabel().equals("Add")) {
            Contact added = resolver.CreateContact(name, Contacts.OfficePhoneIndex, number);
            // CreateContact may return null, which is printed as null.
            System.out.println("[caller] added: " + (added == null ? null : added.toFullString().replace("\r\n", "; ") + " as " + added.id));
        }
    }
}
