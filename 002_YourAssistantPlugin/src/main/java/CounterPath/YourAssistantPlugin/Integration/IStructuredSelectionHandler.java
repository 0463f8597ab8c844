package CounterPath.YourAssistantPlugin.Integration;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Converts a workbench selection to the contact ids that the selected items stand for; items a
 * handler does not know give no ids.
 */
public interface IStructuredSelectionHandler {
	public ArrayList convertSelectionToIds(IWorkbenchPart part, IStructuredSelection selection);
}
