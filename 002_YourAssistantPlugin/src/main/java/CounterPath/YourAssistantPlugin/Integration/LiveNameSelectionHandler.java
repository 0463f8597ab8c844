/*
 * Converts a workbench selection into a list of contact ids. It takes only live-name selection
 * items and skips any whose contact id is null.
 */
package CounterPath.YourAssistantPlugin.Integration;

import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class LiveNameSelectionHandler implements IStructuredSelectionHandler
{
    public ArrayList convertSelectionToIds(IWorkbenchPart part, IStructuredSelection structuredSelection)
    {
        ArrayList ids = new ArrayList();
        
        Iterator it = structuredSelection.iterator();
        while(it.hasNext())
        {
            Object item = it.next();
            // Other item types in a mixed selection are ignored, so the list can be shorter than
            // the selection or empty.
            if(item instanceof LiveNameSelection)
            {
                LiveNameSelection sel = (LiveNameSelection)item;
                LiveName person = sel.getLiveName();
                if(person.getContactId() != null)
                    ids.add(person.getContactId());
            }                    
        }
        
        return ids;
    }          
}
