/*
 * Opens a SimpleWindow with a null parent, moves its shell to a set point and pumps events. The
 * window must stay at that point without moving again.
 */
package CounterPath.YourAssistantPlugin.Windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The base of the contact info window, which may have no parent window to follow.
 */
public class SimpleWindowTest
{
    @Test
    public void aWindowWithoutParentStaysWhereItIsMoved()
    {
        Display display = Display.getDefault();
        final int[] moves = new int[1];
        // The parent is null, so no parent window exists for the window to follow.
        SimpleWindow window = new SimpleWindow(null, SWT.NO_TRIM, false)
        {
            protected void configureShell(Shell shell)
            {
                super.configureShell(shell);
                // told before the window's own listeners, so a window that keeps moving stops here
                shell.addListener(SWT.Move, new Listener()
                {
                    public void handleEvent(Event e)
                    {
                        // Counts Move events, and the twentieth one fails the test, so a window
                        // that keeps moving stops the test rather than hanging it.
                        assertTrue("the window keeps moving", ++moves[0] < 20);
                    }
                });
            }

            protected Control build(Composite parent)
            {
                return new Label(parent, SWT.NONE);
            }
        };
        window.open();
        window.getShell().setLocation(130, 120);
        while(display.readAndDispatch());
        assertEquals(new Point(130, 120), window.getShell().getLocation());
        window.close();
    }
}
