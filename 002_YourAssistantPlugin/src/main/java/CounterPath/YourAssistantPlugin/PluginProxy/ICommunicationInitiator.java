/*
 * Each method calls Invoke with its own name and its arguments as a String array. The three invite
 * methods pass one list string, while LaunchYA and IsYARunning pass an empty array; a COMException
 * from Invoke reaches the caller.
 */
package CounterPath.YourAssistantPlugin.PluginProxy;

import com.neva.COMClassObject;
import com.neva.COMException;

/**
 * COM wrapper of the softphone's communication class; each method forwards the call by name to
 * the COM object.
 */
public class ICommunicationInitiator extends COMClassObject
{
	public static final String _CLSID = "{6B3C5A1E-2F47-4D8A-9C31-7E5B0D2A9F64}";

	public ICommunicationInitiator()
	{
	}

	public void Dial(String number) throws COMException
	{
		Invoke("Dial", new String[] { number });
	}

	public void InviteToVideoCollab(String list) throws COMException
	{
		Invoke("InviteToVideoCollab", new String[] { list });
	}

	public void InviteToWebCollab(String list) throws COMException
	{
		Invoke("InviteToWebCollab", new String[] { list });
	}

	public void InviteToCustomCollab(String list) throws COMException
	{
		Invoke("InviteToCustomCollab", new String[] { list });
	}

	public void LaunchYA() throws COMException
	{
		Invoke("LaunchYA", new String[0]);
	}

	public boolean IsYARunning() throws COMException
	{
		// Boolean.valueOf reads only "true", in any case, as true, so any other reply, null
		// included, counts as not running.
		return Boolean.valueOf(Invoke("IsYARunning", new String[0])).booleanValue();
	}
}
