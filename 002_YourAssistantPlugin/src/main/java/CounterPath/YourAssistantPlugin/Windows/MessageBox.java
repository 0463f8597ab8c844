package CounterPath.YourAssistantPlugin.Windows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Message Box
 */
public class MessageBox {

    /**
     * Show SWT message box of specifed type, title, and modality
     * @param message Message
     * @param title Dialog title
     * @param parent modal parent
     * @param buttons see {@link org.eclipse.swt.widgets.MessageBox}
     * @param icon see {@link org.eclipse.swt.widgets.MessageBox}
     * @return see {@link org.eclipse.swt.widgets.MessageBox}
     */
    public static int Show(String message, String title, int buttons, int icon, Shell parent) {
        org.eclipse.swt.widgets.MessageBox mbox = new org.eclipse.swt.widgets.MessageBox(parent, buttons | icon);
        mbox.setText(title);
        mbox.setMessage(message);
        return mbox.open();
    }

    /**
     * Show SWT message box with a new top-level parent shell, disposed once the box is closed
     * @param message Message
     * @param title Dialog title
     * @param buttons see {@link org.eclipse.swt.widgets.MessageBox}
     * @param icon see {@link org.eclipse.swt.widgets.MessageBox}
     * @return see {@link org.eclipse.swt.widgets.MessageBox}
     */
    public static int Show(String message, String title, int buttons, int icon) {
        Shell parent = new Shell(Display.getCurrent());
        try {
            return MessageBox.Show(message, title, buttons, icon, parent);
        }
        finally {
            parent.dispose();
        }
    }

    /**
     * Show SWT message box with error text, title, and a new top-level parent shell
     * @param message Error Message
     */
    public static void Show(String message) {
        MessageBox.Show(message, "Error", SWT.OK, SWT.ICON_ERROR);
    }
}
