package CounterPath.YourAssistantPlugin.Util;

import java.util.regex.Pattern;

public class StringTools 
{
	public static int ToInt(String s) 
	{
		// Null, empty and unparsable input all give 0, so a real 0 cannot be told apart from a
		// failure.
		if (s == null)
			return 0;
		
		if (s.length() == 0)
			return 0;
		
		try 
		{
			return Integer.parseInt(s);
		} 
		catch (NumberFormatException ex) 
		{
			return 0;
		}
	}
	
	public static double ToDouble(String s) 
	{
		if (s == null)
			return 0.0;
		
		if (s.length() == 0)
			return 0.0;
		
		try 
		{
			return Double.parseDouble(s);
		} 
		catch (NumberFormatException ex) 
		{
			return 0.0;
		}
	}
	
	public static boolean ToBoolean(String s)
	{
		// "1" is true. "0", blank and null (through the caught exception) are false. Anything else
		// goes to Boolean.valueOf.
		try
		{
			if (s.trim().equals("1"))
				return true;
			else if (s.trim().equals("0"))
				return false;
			else if (s.trim().length() == 0)
				return false;
			else
				return Boolean.valueOf(s).booleanValue();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static String FromBoolean(boolean b) 
	{		
		// Uses the "1"/"0" form that ToBoolean reads back.
		return b ? "1" : "0"; 
	}
	
	public static String join(String[] array, String delimiter)
	{
		StringBuffer buffer = new StringBuffer();
		// Expects at least one element.
		buffer.append(array[0]);
		for (int i = 1; i < array.length; i++)
		{
			buffer.append(delimiter);
			buffer.append(array[i]);
		}
		return buffer.toString();
	}
	
	/// Combines digits and symbols commonly found in phone numbers. Call reg.matcher(string).find(); to use this expression.
	private static final Pattern phoneRegExp = Pattern.compile("^(\\[[0-9]+\\])?(\\(?\\+?[0-9]*\\)?)?"
																											+ "[0-9\\.\\- \\(\\)]*"
																											+ "([0-9]*)?"
																											+ "((\\^([0-9]){2,11}(#){1})|(\\^([0-9]){2,12}))?$");

	/// The digit expression is used to insure the phone number contains at least one digit. Call reg.matcher(string).find(); to use this expression.
	private static final Pattern digitRegExp = Pattern.compile("([0-9]+)");

	/// The ip expression is used to exclude IP addresses as being valid phone numbers. Call reg.matcher(string).find(); to use this expression.
	private static final Pattern ipRegExp = Pattern.compile("\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b");

	/// The date expression is used to exclude 2008-02-10 as being a valid phone number. Call reg.matcher(string).find(); to use this expression.
	private static final Pattern dateRegExp = Pattern.compile("^\\d{4}-(\\d{2}|\\d{1})-(\\d{2}|\\d{1})$");

	public static boolean IsValidPhone(String token)
	{
		// Null becomes "", and runs of spaces collapse to one before the 30-character limit
		// applies.
		token = CompressBlanks(token);
				
		if (token == null)
			return false;
		
		if (token.length() <= 0)
			return false;
		
		if (token.length() > 30)
			return false;
		
		if (ipRegExp.matcher(token).find())
			return false;
		
		// The pattern accepts an empty body, so the digit check below is needed. It accepts dashed
		// dates too, hence the date check.
		if (!phoneRegExp.matcher(token).find())
			return false;
		
		if (!digitRegExp.matcher(token).find())
			return false;
		
		if (dateRegExp.matcher(token).find())
			return false;
		
		return true;
	}
	
	public static int NumberOfDigits(String token)
	{
		return ExtractDigits(token).length();
	}
	
	public static String ExtractDigits(String value)
	{
		if (value == null)
			return "";
		// Example: "+1 (555)" gives "1555".
		value = value.replaceAll("[^0123456789]", "");
		return value;
	}

	public static String RemoveSipPrefix(String value)
	{
		if (value == null)
			return "";
		// The prefix is matched case-insensitively: "SIP:x" gives "x".
		if (value.toLowerCase().startsWith("sip:"))
			return value.substring(4);
		return value;
	}

	public static String GetDialableNumber(String number)
	{
		if (number == null || number == "")
			return "";

		// SIP URIs and anything containing letters are returned unchanged.
		if (number.indexOf("@") != -1) // SIP URI
			return number;

		if (number.matches(".*[a-zA-Z].*"))	// does it contain any letters?
			return number;
		
		// process normal e164 numbers

		number = number.replaceAll("[-. ]", ""); // remove all '-', '.' and ' '
		// Parentheses and + are kept: "+1 (555) 010-0100" gives "+1(555)0100100".
		return number;
	}

	public static String CompressBlanks(String input)
	{
		if (input == null)
			return "";
		// Only spaces are collapsed, not tabs or other whitespace.
		return input.trim().replaceAll("[ ]+", " ");
	}
	
	public static String Pluralize(String s, int n)
	{
		// Any count other than 1, including 0, is plural.
		if (n == 1)
			return s;
		if ("is".equals(s))
			return "are";
		return s + "s";
	}
	
	public static String fixAmpersands(String s)
	{
		if (s == null || s.length() == 0)
			return "";
		
		// Each & becomes three: "a&b" gives "a&&&b".
		return s.replaceAll("&", "&&&");
	}
}
