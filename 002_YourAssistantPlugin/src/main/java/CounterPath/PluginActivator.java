package CounterPath;

import CounterPath.YourAssistantPlugin.Integration.BuddyContactProvider;
import CounterPath.YourAssistantPlugin.Integration.ContactResolver;
import CounterPath.YourAssistantPlugin.Integration.LiveNameSelectionHandler;
import CounterPath.YourAssistantPlugin.Integration.SelectionManager;
import CounterPath.YourAssistantPlugin.Util.LogFacility;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator for the main plugin; getInstance returns the instance set by the constructor, and
 * null after stop.
 */
public class PluginActivator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "CounterPath.YourAssistantPlugin"; //$NON-NLS-1$

	private static PluginActivator plugin;

	private LiveNameSelectionHandler selectionHandler;
	private BuddyContactProvider contactProvider;

	public PluginActivator() {
		super();
		plugin = this;
	}

	/**
	 * The Sametime selection handler and contact provider are registered only after the
	 * superclass has started, and removed again at stop.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		SelectionManager.getInstance().addSelectionHandler(selectionHandler = new LiveNameSelectionHandler());
		ContactResolver.addProvider(contactProvider = new BuddyContactProvider(), false);
		LogFacility.OutputSystemInfo();
	}

	public void stop(BundleContext context) throws Exception {
		SelectionManager.getInstance().removeSelectionHandler(selectionHandler);
		ContactResolver.removeProvider(contactProvider);
		plugin = null;
		super.stop(context);
	}

	public static PluginActivator getInstance() {
		return plugin;
	}

	/**
	 * Opens the named file of this bundle; null when the plugin has not started or has no such
	 * file.
	 */
	public static InputStream loadStream(String name) throws Exception {
		URL url = plugin == null ? null : plugin.getBundle().getEntry(name);
		return url == null ? null : url.openStream();
	}
}
