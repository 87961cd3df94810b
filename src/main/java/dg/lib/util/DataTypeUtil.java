/*
 * Tells whether a string is null or has no characters.
 */
package dg.lib.util;

public class DataTypeUtil
{
	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
}
