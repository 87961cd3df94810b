package dg.lib.util.apprate;

/**
 * Class used for containing names/keys for all elements in the Shared Preferences database
 */
public class PrefsContract
{
	/**
	 * Keys for the preference file named SHARED_PREFS_NAME. Changing a value orphans data stored
	 * under the old one.
	 */
	public static final String SHARED_PREFS_NAME = "apprate_prefs";
	public static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
	public static final String PREF_LAUNCH_COUNT = "launch_count";
	public static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";
	public static final String PREF_APP_HAS_CRASHED = "pref_app_has_crashed";
	public static final String PREF_DONT_SHOW_IF_CRASHED = "pref_dont_show_if_crashed";
}
