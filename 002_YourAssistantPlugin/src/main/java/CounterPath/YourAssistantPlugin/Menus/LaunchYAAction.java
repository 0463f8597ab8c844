/*
 * Toolbar action whose only work is in run, which asks Proxy to launch the softphone; init,
 * dispose and selectionChanged stay empty because the button keeps no window or selection state.
 */
package CounterPath.YourAssistantPlugin.Menus;

import CounterPath.YourAssistantPlugin.PluginProxy.Proxy;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Toolbar button with the softphone's logo: launches the softphone.
 */
public class LaunchYAAction implements IWorkbenchWindowActionDelegate
{
	public void init(IWorkbenchWindow window)
	{
	}

	public void dispose()
	{
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	public void run(IAction action)
	{
		Proxy.LaunchYA();
	}
}
