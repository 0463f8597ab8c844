/*
 * Static logging front end over java.util.logging. The first call builds one shared logger and
 * attaches a size-rotated file handler in the local data folder, using a one-line formatter. Every
 * Log method funnels through WriteLine as a "component: message" record.
 */
package CounterPath.YourAssistantPlugin.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogFacility 
{
	private static int MaxFileSize = 500000;
	private static int MaxNumberOfFiles = 10;
	private static Logger logger;
	
	public static class TraceLevel
	{
		public static final Level Error = Level.SEVERE;
		public static final Level Warning = Level.WARNING;
		public static final Level Info = Level.INFO;
	}
	
	private static Logger getLogger()
	{
		// The logger is built once and cached. It is assigned before the handler is made, so a
		// failed handler setup is not retried on later calls.
		if (logger == null)
		{
        	logger = Logger.getLogger("CounterPath.YourAssistantPlugin");
        	logger.setLevel(Level.ALL);
        	
        	// The loop takes at most one step: parent ends as the logger's direct parent, or as
        	// the logger itself if it has none. The handler is attached there, so this logger's
        	// records reach it through parent forwarding.
        	Logger parent = logger;
        	while (logger.getParent() != null && logger.getParent() != parent)
        		parent = logger.getParent();
        	
			try 
			{
				// The handler uses a 500000-byte limit, 10 files and appending; with no %g in the
				// name, the generation number is added after it, giving Plugin.log.0 through
				// Plugin.log.9.
				FileHandler fh = new FileHandler(AppInfo.getLocalApplicationDataPath() + "Plugin.log", MaxFileSize, MaxNumberOfFiles, true);
				parent.addHandler(fh);
	        	fh.setFormatter(new CPFormatter());
			} 
			catch (SecurityException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		return logger;
	}
	
	private static String GetComponent()
	{
		return AppInfo.getProductId();
	}
	
	private static void WriteLine(Level level, String component, String message)
	{
		// The empty source class and method stop the logger from inferring the caller; for
		// example, LogWarning("x") writes "PALS: x" at WARNING.
		getLogger().logp(level, "", "", component + ": " + message);
	}
	
	public static Level TraceLevel()
	{
		return getLogger().getLevel();
	}
	
	public static void LogInfo(String message)
	{
		LogInfo(GetComponent(), message);
	}
	
	public static void LogInfo(String component, String message)
	{
		WriteLine(TraceLevel.Info, component, message);
	}
	
	public static void LogError(String message)
	{
		LogError(GetComponent(), message);
	}
	
	public static void LogError(String component, String message)
	{
		WriteLine(TraceLevel.Error, component, message);
	}
		
	public static void LogWarning(String message)
	{
		LogWarning(GetComponent(), message);
	}
	
	public static void LogWarning(String component, String message)
	{
		WriteLine(TraceLevel.Warning, component, message);
	}
	
	public static void LogException(Exception ex)
	{
		String stackTrace = GetExceptionStackTrace(ex);
		LogError(GetComponent(), stackTrace != null ? stackTrace : ex.toString());
	}
	
	public static void LogCallStack()
	{
		try
		{
			// Throwing and catching here captures the current call stack as a trace to log.
			throw new Exception("Call Stack");
		}
		catch (Exception ex)
		{
			LogError(GetExceptionStackTrace(ex));
		}
	}
	
	private static String GetExceptionStackTrace(Exception ex)
	{
		try
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(stream);
			ex.printStackTrace(ps);
			ps.close();
			return stream.toString(); 
		}
		catch (Exception ex2)
		{
			return null;
		}
	}
	
	public static void OutputAppVersion()
	{
		String msg = "Version: " + AppInfo.getVersion() + " " + AppInfo.getProductType();
        LogInfo(AppInfo.getProductId(), msg);
	}
	
	public static void OutputSystemProperties()
	{
		for (Iterator i = System.getProperties().entrySet().iterator(); i.hasNext();)
    	{
    		Map.Entry entry = (Map.Entry)i.next();
    		String propName = (String)entry.getKey();
    		String propValue = (String)entry.getValue();
    		String msg = "PROPERTY " + propName + "=" + propValue;
            LogInfo("SYSINFO", msg);
    	}
	}
	
	public static void OutputSystemInfo()
	{
		OutputAppVersion();
		OutputSystemProperties();
	}
	
	/**
	 * Formats each record as the date, the level name and the raw message, separated by ": " and
	 * ended by CRLF; message parameters are not substituted.
	 */
	public static class CPFormatter extends Formatter 
	{
		public String format (LogRecord lr) 
	    { 
			//replaces the default 2 line output with a single line
	    	Date date = new Date(lr.getMillis());
	    	String line = date.toString();
	    	line += ": ";
	    	line += lr.getLevel().getName();
	    	line += ": ";
	    	line += lr.getMessage();
	    	line += "\r\n";
	        return line; 
	    }
	}
}
