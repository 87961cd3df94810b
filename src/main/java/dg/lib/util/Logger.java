package dg.lib.util;

import android.util.Log;

/**
 * Used for debug and logging purposes. Uses Log.d, and you can set the tag through setTag(String). 
 * The tag defaults to "Test".
 */
public class Logger {

	/**
	 * One tag is shared by every caller, so setTag changes it for all later logs.
	 */
	private static String tag = "Test";

	/**
	 * Logs out a formatted message, using Log.d.
	 * If the string is null, it will output a empty so that you can output a empty line
	 * @param format The message text you want to log out, the replacement text is %s
	 * @param args Values to be injected in the text
	 */
	public static void log(String format, Object... args) {
		format = (format == null) ? "" : format;
		Log.d(tag, String.format(format,args));
	}
	
	/**
	 * Logs out a formatted message, using Log.d.
	 * If the string is null, it will output a empty so that you can output a empty line
	 * @param text The message text you want to log out
	 */
	public static void log(String text) {
		// A call with only a string picks this overload, so text containing % is logged as is,
		// without formatting.
		text = (text == null) ? "" : text;
		Log.d(tag, text);
	}

	public static void setTag(String tag) {
		Logger.tag = tag;
	}
	
	/**
	 * Will print out the full trace of the Throwable using Log.d
	 * @param t The Throwable you want to print out the trace to log
	 */
	public static void printTraceString(Throwable t) {
		Log.d(tag, Log.getStackTraceString(t));
	}
}
