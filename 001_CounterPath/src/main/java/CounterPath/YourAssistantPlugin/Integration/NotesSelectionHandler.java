/*
 * Turns a workbench selection into an id list. Each DocumentSummary adds its runtime URL, or the
 * unique id of its document key when it has no URL. Other objects, and summaries with neither
 * value, are dropped, so the list can be empty.
 */
package CounterPath.YourAssistantPlugin.Integration;

import com.ibm.csi.types.DocumentSummary;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Converts selected Notes documents to a list of document Ids
 */
public class NotesSelectionHandler implements IStructuredSelectionHandler {
	public ArrayList convertSelectionToIds(IWorkbenchPart activePart, IStructuredSelection sel) {
		ArrayList ids = new ArrayList();
		Iterator it = sel.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof DocumentSummary) {
				DocumentSummary ds = (DocumentSummary) obj;
				if (ds.getRuntimeUrl() != null)
					ids.add(ds.getRuntimeUrl());
				else if (ds.getDocumentKey() != null)
					ids.add(ds.getDocumentKey().getUniqueId());
			}
		}
		return ids;
	}
}
