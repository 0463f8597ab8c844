package example.host;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Plays the mail and instant-messaging client: runs the workbench, then starts the plug-ins.
 * Arguments "-caller NAME NUMBER" run the resolver example once they have started.
 */
public class Application implements IApplication {
    public Object start(IApplicationContext context) throws Exception {
        String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        String[] caller = null;
        for (int i = 0; args != null && i + 2 < args.length; i++)
            if (args[i].equals("-caller"))
                caller = new String[] { args[i + 1], args[i + 2] };
        Display display = PlatformUI.createDisplay();
        try {
            int rc = PlatformUI.createAndRunWorkbench(display, new HostWorkbenchAdvisor(caller));
            return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    public void stop() {
        if (!PlatformUI.isWorkbenchRunning())
            return;
        var wb = PlatformUI.getWorkbench();
        wb.getDisplay().syncExec(() -> { if (!wb.getDisplay().isDisposed()) wb.close(); });
    }
}
