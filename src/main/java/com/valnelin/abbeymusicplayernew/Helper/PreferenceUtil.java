package com.valnelin.abbeymusicplayernew.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Every value lives in the default shared preferences. Setters use apply(), which updates memory
 * at once and writes to disk asynchronously.
 */
public class PreferenceUtil {

    /**
     * A flag that was never set reads as false.
     */
    public static boolean getFlag(Context c, String s)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean(s, false);
    }

    /**
     * Sets a value of the flag instead of building a new preference
     *
     * @param appContext context
     * @param v value to set the flag as
     * @param s name of flag
     */
    public static void setFlag(Context appContext, String s, boolean v)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(s, v);
        editor.apply();
    }
    /**
     * Sets the theme of where your MainActivity refers to. Simple sPrefs.edit usage
     *
     * @param appContext relative context
     * @param val value to set the theme as
     */
    public static void setTheme(Context appContext, int val)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preference_theme", String.valueOf(val));
        editor.apply();
    }
    public static int getDisplayMode(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns 0 when no display mode has been stored.
        return prefs.getInt("display_mode", 0);
    }

    public static void setDisplayMode(Context appContext, int val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        Editor editor = prefs.edit();
        editor.putInt("display_mode", val);
        editor.apply();
    }
    public static int getRenameMode(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Reads a string value and parses it, with "0" as the default. A non-numeric stored value
        // throws NumberFormatException.
        return Integer.parseInt(prefs.getString("preference_rename", "0"));

    }
    public static void setRenameMode(Context appContext, int val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        Editor editor = prefs.edit();
        // Stored as a string under the key getRenameMode reads.
        editor.putString("preference_rename", String.valueOf(val));
        editor.apply();
    }
    public static int getTheme(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Reads "preference_theme" as a string and parses it, with "0" as the default. setTheme
        // writes it in the same form.
        return Integer.parseInt(prefs.getString("preference_theme", "0"));

    }
    /**
     * Sets the persisted Uri that the user granted for usage
     * when using SAF for accessing external storage devices
     *
     * @param appContext context of your application
     * @param u the value of which you're settings 'persisted_uri_1' to
     */
    public static void setPersistedUri(Context appContext, Uri u) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        Editor editor = prefs.edit();

        // putString with null removes the key, so getPersistedUri then returns null.
        if (u == null)
            editor.putString("persisted_uri_1", null);
        else
            editor.putString("persisted_uri_1", u.toString());

        editor.apply();
    }

    /**
     * @param appContext relevant application context
     * @return persisted SAF uri for external storage devices
     */
    public static Uri getPersistedUri(Context appContext) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The stored string is parsed back with Uri.parse. Absence is the only case that yields
        // null.
        String uriString = pref.getString("persisted_uri_1", null);
        if (uriString != null) {
            return Uri.parse(uriString);
        }
        else {
            return null;
        }
    }
    /**
     * Sets the version which we should ignore whenever updating the application
     *
     * @param appContext context of application
     * @param v value to set 'ignore_update' as
     */
    public static void setIgnoreUpdate(Context appContext, String v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ignore_update", v);
        edit.apply();
    }
    /**
     * @param appContext context of application
     * @return string of 'ignore_update' shared preference
     */
    public static String getIgnoreUpdate(Context appContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Returns an empty string when no version has been ignored.
        return prefs.getString("ignore_update", "");
    }

    /**
     * Setter of the last date that you checked you're application for update
     *
     * @param appContext relevant context
     * @param v the value which 'latest_check' is set to
     */
    public static void setLatestCheck(Context appContext, long v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("latest_check", v);
        edit.apply();
    }

    /**
     * @param appContext context of your app
     * @return the 'latest_check' shared preference
     */
    public static long getLatestCheck(Context appContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Returns 0 when no check has been recorded.
        return prefs.getLong("latest_check", 0);
    }

    /**
     * @param appContext context of your app
     * @return the 'preference_update' shared preference
     */
    public static boolean getCheckUpdates(Context appContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Checking for updates defaults to on.
        return prefs.getBoolean("preference_update", true);
    }

}
