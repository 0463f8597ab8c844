package CounterPath;

import CounterPath.YourAssistantPlugin.Integration.ContactResolver;
import CounterPath.YourAssistantPlugin.Integration.NotesContactProvider;
import CounterPath.YourAssistantPlugin.Integration.NotesSelectionHandler;
import CounterPath.YourAssistantPlugin.Integration.SelectionManager;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator for the Notes plugin; getInstance returns the instance set by the constructor, and
 * null after stop.
 */
public class NotesPluginActivator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "CounterPath.YourAssistantPlugin.Notes"; //$NON-NLS-1$

	private static NotesPluginActivator plugin;

	private NotesSelectionHandler selectionHandler;
	private NotesContactProvider contactProvider;

	public NotesPluginActivator() {
		super();
		plugin = this;
	}

	/**
	 * The Notes selection handler and contact provider are registered only after the superclass
	 * has started, and removed again at stop.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Add plugin-specific selection handler to selection manager
		SelectionManager.getInstance().addSelectionHandler(selectionHandler = new NotesSelectionHandler());
		ContactResolver.addProvider(contactProvider = new NotesContactProvider(), true);
	}

	public void stop(BundleContext context) throws Exception {
		SelectionManager.getInstance().removeSelectionHandler(selectionHandler);
		ContactResolver.removeProvider(contactProvider);
		plugin = null;
		super.stop(context);
	}

	public static NotesPluginActivator getInstance() {
		return plugin;
	}
}
