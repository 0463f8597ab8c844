/*
 * Both action menus must be created with SWT.POP_UP. CollabAction's menu has three items, the
 * first "Start Video Collab", and disposing the shell also disposes the menus made on it.
 */
package CounterPath.YourAssistantPlugin.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * run shows its menu with setVisible, which only a pop-up menu obeys.
 */
public class MenuCreatorTest
{
    @Test
    public void runShowsAPopUpMenuWithTheCollabItems()
    {
        Shell shell = new Shell(Display.getDefault());
        Menu menu = new CollabAction().getMenuCreator().getMenu(shell);
        assertTrue((menu.getStyle() & SWT.POP_UP) != 0);
        assertEquals(3, menu.getItemCount());
        assertEquals("Start Video Collab", menu.getItem(0).getText());
        assertTrue((new PersonCallAction().getMenuCreator().getMenu(shell).getStyle() & SWT.POP_UP) != 0);
        shell.dispose();
    }
}
