/*
 * Shows the array a subclass returns as rows of a multi-selection table, and gives the table's
 * selection to the workbench along with a context menu that the workbench fills with popup
 * contributions.
 */
package example.host;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * A list of the client's objects: a selection provider with a registered context menu, so that
 * popup object contributions show on its items.
 */
public abstract class ListView extends ViewPart {
    protected TableViewer viewer;

    /**
     * Called once, when the control is built; since no label provider is set, each row shows its
     * element's toString.
     */
    protected abstract Object[] items();

    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(items());
        getSite().setSelectionProvider(viewer);
        MenuManager menuManager = new MenuManager("#PopupMenu");
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
        // The workbench fills this menu each time it opens, using contributions for the viewer's
        // current selection.
        getSite().registerContextMenu(menuManager, viewer);
    }

    public void setFocus() {
        viewer.getControl().setFocus();
    }
}
