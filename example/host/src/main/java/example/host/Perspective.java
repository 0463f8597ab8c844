/*
 * Builds the host perspective with the editor area hidden, placing the Notes view and, to its
 * right, the buddy list view.
 */
package example.host;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
    public static final String ID = "example.host.perspective";

    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        layout.addView(NotesView.ID, IPageLayout.LEFT, 0.6f, layout.getEditorArea());
        layout.addView(BuddyListView.ID, IPageLayout.RIGHT, 0.4f, NotesView.ID);
    }
}
