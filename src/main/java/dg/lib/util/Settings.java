package dg.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Used for accessing settings in apps in an easier way.
 */
public class Settings
{
	SharedPreferences _prefs;

	public Settings(Context context)
	{
		// Uses the app's default preference file, not the file named in PrefsContract.
		_prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Gets the specified setting
	 * @param key The key of the setting to grab.
	 * @return If the key is incorrect, it returns null
	 */
	public String getValue(String key)
	{
		// getString throws ClassCastException if the key holds a value that is not a String.
		return _prefs != null ? _prefs.getString(key, null) : null;
	}
	
	/**
	 * Gets the specified setting but takes an fallback value.
	 * @param key The key of the setting to grab.
	 * @param defaultValue Value to return if the setting isn't set.
	 * @return If the key is incorrect, it returns the default value
	 */
	public String getValue(String key, String defaultValue)
	{
		return _prefs != null ? _prefs.getString(key, defaultValue) : defaultValue;
	}

	/**
	 * Sets the specified setting.
	 * @param key The key of the setting to set.
	 * @param value The new value of the speficied setting.
	 */
	public void setValue(String key, String value)
	{
		if (_prefs != null)
		{
			SharedPreferences.Editor prefEditor = _prefs.edit();
			// A null value removes the key, the same as deleteValue.
			prefEditor.putString(key, value);
			// commit writes synchronously on the calling thread. Its success flag is not checked.
			prefEditor.commit();
		}
	}

	
	/**
	 * Deletes the specified setting.
	 * @param key The key of the setting to set.
	 */
	public void deleteValue(String key)
	{
		if (_prefs != null)
		{
			SharedPreferences.Editor prefEditor = _prefs.edit();
			prefEditor.remove(key);
			prefEditor.commit();
		}
	}
	
	/**
	 * Check if the setting exsits
	 * @param key The key of the setting to check.
	 */
	public boolean contains(String key)
	{
		return _prefs == null ? false : _prefs.contains(key);
	}
}
