/*
 * Shows a contact's full text in a borderless, non-blocking popup placed at a given screen point.
 * show() takes the active workbench window's shell as parent, stores the location, then opens;
 * SimpleWindow.createContents calls build() to create a wrapping text control. When that control
 * loses focus, the window closes with Window.OK.
 */
package CounterPath.YourAssistantPlugin.Windows;

import CounterPath.YourAssistantPlugin.Integration.Contact;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Shows contact information in a tooltip-like window.
 */
public class ContactInfo
    extends SimpleWindow
    implements FocusListener
{
    private Text label;
    private Point point;
    private Contact contact;

    /**
     * Shows the Contact information
     * @param contact Contact to display
     * @param location Position at which window should appear
     * @return ContactInfo object
     */
    public static ContactInfo show(Contact contact, Point location) {
        // Needs a running workbench with an active window, because its shell becomes the popup's
        // parent.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        ContactInfo info = new ContactInfo(shell, contact);
        // The location must be set before open(), because getInitialLocation reads it while the
        // shell is being created.
        info.setInitialLocation(location);
        info.open();
        return info;
    }

    private ContactInfo(Shell shell, Contact contact) {
        super(shell, SWT.NO_TRIM, false);
        this.setBlockOnOpen(false);
        this.contact = contact;
    }

    /**
     * Overrides SimpleWindow.getInitialLocation, so the stored point is used exactly and is not
     * moved to keep a 500-pixel-wide window on screen.
     */
    protected Point getInitialLocation(Point initialSize) {
        Point pt = this.point;
        if (pt == null) pt = super.getInitialLocation(initialSize);
        return pt;
    }

    public void setInitialLocation(Point point) {
        this.point = point;
    }

    protected Control build(Composite parent) {
        this.label = new Text(parent, SWT.MULTI | SWT.WRAP);
        this.label.setText(this.contact.toFullString());
        this.label.addFocusListener(this);
        parent.layout();
        return this.label;
    }


    public void focusGained(FocusEvent event) {}

    /**
     * Clicking elsewhere dismisses the popup and reports OK rather than the SWT.CANCEL used for a
     * window-manager close.
     */
    public void focusLost(FocusEvent event) {
        this.setReturnCode(Window.OK);
        this.close();
    }
}
