package example.host;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * One window with the cool bar (the plug-ins' action sets), the Notes View and the buddy list.
 * Once the workbench is up the two plug-in bundles are started, as the client starts its plug-ins.
 */
public class HostWorkbenchAdvisor extends WorkbenchAdvisor {
    private final String[] caller;

    public HostWorkbenchAdvisor(String[] caller) {
        this.caller = caller;
    }

    public String getInitialWindowPerspectiveId() {
        return Perspective.ID;
    }

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new WorkbenchWindowAdvisor(configurer) {
            public void preWindowOpen() {
                IWorkbenchWindowConfigurer c = getWindowConfigurer();
                c.setInitialSize(new Point(800, 500));
                c.setShowCoolBar(true);
                c.setShowStatusLine(false);
                c.setShowPerspectiveBar(false);
                c.setTitle("Mail and instant messaging client (host example)");
            }
        };
    }

    public void postStartup() {
        try {
            Platform.getBundle("CounterPath.YourAssistantPlugin").start();
            Platform.getBundle("CounterPath.YourAssistantPlugin.Notes").start();
            System.out.println("[host] plug-ins started");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (caller != null)
            new Thread(() -> CallerExample.run(caller[0], caller[1]), "caller example").start();
    }
}
