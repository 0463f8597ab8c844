/*
 * Static wrapper around one COM object that is created lazily. Each public method creates the
 * object on first use through CreateCommClass, then forwards the call and logs any COMException
 * instead of throwing it. When creation fails the field stays null, so the next call tries again.
 * IsYARunning reports false when either creation or the call fails.
 */
package CounterPath.YourAssistantPlugin.PluginProxy;

import CounterPath.YourAssistantPlugin.Util.LogFacility;

import com.neva.Apartment;
import com.neva.COMClassObject;
import com.neva.COMException;

public class Proxy
{
	/**
	 * Shared by every method; it stays null until a creation succeeds.
	 */
	private static ICommunicationInitiator proxy = null;
	
	public static void Dial(String num)
	{	
		if(proxy == null)
		{
			proxy = CreateCommClass();
		}

		try
		{
			proxy.Dial(num);
		}
		catch(COMException ex)
		{
			LogFacility.LogInfo("Dial failed");
			LogFacility.LogException(ex);
		}
	}

	public static void VideoCollab(String list)
	{	
		if(proxy == null)
		{
			proxy = CreateCommClass();
		}
		
		try
		{
			proxy.InviteToVideoCollab(list);
		}
		catch(COMException ex)
		{
			LogFacility.LogInfo("VideoCollab failed");
			LogFacility.LogException(ex);
		}
	}
	
	public static void DesktopCollab(String list)
	{	
		if(proxy == null)
		{
			proxy = CreateCommClass();
		}
		
		try
		{
			proxy.InviteToWebCollab(list);
		}
		catch( COMException ex )
		{
			LogFacility.LogInfo("DesktopCollab failed");
			LogFacility.LogException(ex);
		}
	}
	
	public static void CustomCollab(String list)
	{	
		if(proxy == null)
		{
			proxy = CreateCommClass();
		}
		
		try
		{
			proxy.InviteToCustomCollab(list);
		}
		catch(COMException ex)
		{
			LogFacility.LogInfo("CustomCollab failed");
			LogFacility.LogException(ex);
		}
	}

	public static void LaunchYA()
	{
		if(proxy == null)
		{
			proxy = CreateCommClass();
		}
		// Creation failed and was logged; the next call tries again.
		if(proxy == null)
		{
			return;
		}
		
		try
		{
			proxy.LaunchYA();
		}
		catch(COMException ex)
		{
			LogFacility.LogInfo("LaunchYA failed");
			LogFacility.LogException(ex);
		}
	}
	
	public static boolean IsYARunning()
	{
		if(proxy == null)
		{
			proxy = CreateCommClass();
		}
		
		// Stays false both when the object cannot be created and when the call throws.
		boolean running = false;
		if(proxy == null)
		{
			return running;
		}
		try
		{
			running = proxy.IsYARunning();
		}
		catch(COMException ex)
		{
			LogFacility.LogInfo("IsYARunning failed");
			LogFacility.LogException(ex);
		}
		
		return running;
	}

	/**
	 * COM and the apartment are initialized before the instance is created, on every call to this
	 * method. A COMException is logged and null is returned, leaving callers to decide how to
	 * handle a missing object.
	 */
	public static ICommunicationInitiator CreateCommClass()
	{
		int step = 0;
		try
		{
			COMClassObject.CoInitialize();
			Apartment.initialize();

			ICommunicationInitiator comm = new ICommunicationInitiator();
			comm.CoCreateInstance(ICommunicationInitiator._CLSID,1);
			
			return comm;
		}
		catch(COMException ex)
		{
			LogFacility.LogInfo("CreatePhoneClass failed at step " + step);

			LogFacility.LogException(ex);
			return null;
		}
	}

}
