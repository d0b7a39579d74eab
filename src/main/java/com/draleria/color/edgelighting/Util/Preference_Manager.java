/*
 * Static wrappers over SharedPreferences that keep no state. Each call opens the named private
 * preferences file and either writes one value with apply or reads one with a fixed or
 * caller-given default. Values of all types share one key namespace per file, so reading a key
 * stored as another type throws ClassCastException.
 */
package com.draleria.color.edgelighting.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference_Manager {


    public static void saveBoolean(Context context, String pref_name, String key, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory copy at once and writes to disk later, so a read right after
        // this sees the new value.
        editor.apply();
    }
    public static Boolean getBoolean(Context context, String pref_name, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // A missing key reads as false; the result is autoboxed.
        return prefs.getBoolean(key, false);
    }

    public static void saveInt(Context context, String pref_name, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    /**
     * The caller supplies the default, which is returned only when the key is absent.
     */
    public static int getInt(Context context, String pref_name, String key, int default_value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return prefs.getInt(key, default_value);
    }

    public static void saveFloat(Context context, String pref_name, String key, float value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }
    public static float getFloat(Context context, String pref_name, String key,float default_value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return prefs.getFloat(key,default_value);
    }

    /**
     * value is unboxed for putLong, so passing null throws NullPointerException; saveBoolean
     * behaves the same way.
     */
    public static void saveLong(Context context, String pref_name, String key, Long value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public static Long getLong(Context context,String pref_name, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // A missing key reads as 0, returned boxed.
        return prefs.getLong(key,0);
    }

    public static void saveString(Context context, String pref_name, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static String getString(Context context,String pref_name, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // A missing key returns the literal "default" rather than null, so callers must compare
        // against that string to detect absence.
        return prefs.getString(key, "default");
    }

    /**
     * Stores exactly as saveInt does, so a color saved under a key can also be read with getInt.
     */
    public static void saveColor(Context context, String pref_name, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static int getColor(Context context,String pref_name, String key,int default_value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return prefs.getInt(key,default_value);
    }

    public static void saveIdTheme(Context context, String pref_name, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static int getIdTheme(Context context,String pref_name, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // A missing key reads as 1, not 0.
        return prefs.getInt(key,1);
    }

    public static void saveColorTheme(Context context, String pref_name, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static String getColorTheme(Context context,String pref_name, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // The default is a fixed comma-separated list that ends with a trailing comma, so any
        // split of the result must tolerate an empty last field.
        return prefs.getString(key, "-13409025,-3014861,-1507261,-16515073,");
    }

    /**
     * Exposes the preferences object itself for callers that need several reads or a listener.
     */
    public static SharedPreferences getSharedPref(Context context,String pref_name) {
        return context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

}
