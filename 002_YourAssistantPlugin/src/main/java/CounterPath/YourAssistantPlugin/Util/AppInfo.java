/*
 * Static product facts for the plug-in. The host (Notes or Sametime Connect) is detected from the
 * launch command line, and that choice picks the product name, the product type and the per-user
 * data folders. The version is read from a bundled version.txt.
 */
package CounterPath.YourAssistantPlugin.Util;

import CounterPath.PluginActivator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppInfo
{
	private final static String VersionFileName = "version.txt";
	
	private final static String CompanyName = "Nortel Networks";
	private final static String ProductName = "SCS500 Multimedia Client Plug-in";
	private final static String ProductNameNotes = ProductName + " for IBM Lotus Notes";
	private final static String ProductNameSametime = ProductName + " for IBM SameTime Connect";
	private final static String ShortProductNameNotes = "SMC Plug-in";
	private final static String ShortProductNameSametime = "SMC Plug-in";
	
	private final static String ProductId = "PALS";
	
	private final static String ProductTypeNotes = "IBM Lotus Notes";
	private final static String ProductTypeSametime = "IBM Sametime Connect";
	
	public static boolean IsNotes()
	{
		String value = System.getProperty("eclipse.commands");
		if (value == null)
			return true;
		
		// The (?s) flag lets .* cross newlines, so the whole command list is searched for -product
		// on one line followed by the Notes branding id on the next; with no property at all, the
		// host counts as Notes.
		return value.matches("(?s).*-product\ncom\\.ibm\\.notes\\.branding\\.notes.*");
	}
	
	public static String getProductName()
	{
		if (IsNotes())
			return ProductNameNotes;
		else
			return ProductNameSametime;
	}
	
	public static String getShortProductName()
	{
		if (IsNotes())
			return ShortProductNameNotes;
		else
			return ShortProductNameSametime;
	}
	
	public static String getCompanyName()
	{
		return CompanyName;
	}
	
	public static String getProductId()
	{
		return ProductId;
	}
	
	public static String getProductType()
	{
		if (IsNotes())
			return ProductTypeNotes;
		else
			return ProductTypeSametime;
	}
	
	public static String getProductNameWithoutType()
	{
		return ProductName;
	}
	
	public static String getVersion() 
	{
		// This default is returned when the file is missing or reading fails; both cases log a
		// warning instead of throwing.
		String version = "1.0";
		try 
		{
			InputStream s = PluginActivator.loadStream(VersionFileName);
			if (s != null)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(s));			
				// Only the first line of the file is taken as the version.
				version = reader.readLine();
				reader.close();
			}
			else
				LogFacility.LogWarning("Couldn't open " + VersionFileName + " from JAR!");
		}
		catch (Exception e)
		{
			LogFacility.LogWarning("Unable to load version information: " + e.toString());
		}
		return version;
	}
	
	public static String getApplicationDataPath()
	{
		String distinguisher = (IsNotes()) ? "Notes " : "Sametime ";
		// The path is built with a trailing separator so callers can append a file name directly;
		// it ends in the company folder, then the Notes or Sametime prefix plus the short product
		// name.
		String path = System.getProperty("user.home") + File.separator + "Application Data" + File.separator + getCompanyName() + File.separator + distinguisher + getShortProductName() + File.separator;
		
		// make sure the path exists
		new File(path).mkdirs();
		
		return path;
	}
		
	public static String getLocalApplicationDataPath()
	{
		// Same layout as getApplicationDataPath, but under Local Settings; LogFacility writes its
		// log files here.
		String distinguisher = (IsNotes()) ? "Notes " : "Sametime ";
		String path = System.getProperty("user.home") + File.separator + "Local Settings" + File.separator + "Application Data" + File.separator + getCompanyName() + File.separator + distinguisher + getShortProductName() + File.separator;
		
		// make sure the path exists
		new File(path).mkdirs();
		
		return path;
	} 
}
