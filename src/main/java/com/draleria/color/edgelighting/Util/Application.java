/*
 * Sets up OneSignal notifications when the process starts and opens the "edge_lighting"
 * preferences file. A single shared editor backs static accessors for two boolean flags and a
 * theme string. Those accessors work only after onCreate has assigned the static fields; before
 * that, they are null.
 */
package com.draleria.color.edgelighting.Util;

import android.content.SharedPreferences;

import com.onesignal.OneSignal;

public class Application extends android.app.Application {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor prefEditor;

    public static void putFirst(boolean value) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        prefEditor.putBoolean("pass", value);
        prefEditor.commit();
    }

    public static boolean getFirst() {
        return preferences.getBoolean("pass", false);
    }

    public static void putRate(boolean value) {
        prefEditor.putBoolean("rate", value);
        prefEditor.commit();
    }

    public static boolean getRate() {
        return preferences.getBoolean("rate", false);
    }

    public static void putThemeArray(String value) {
        prefEditor.putString("themearray", value);
        prefEditor.commit();
    }

    public static String getThemeArray() {
        // Returns an empty string, not null, when no theme array was saved.
        return preferences.getString("themearray", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        preferences = getSharedPreferences("edge_lighting", MODE_PRIVATE);
        prefEditor = preferences.edit();
        prefEditor.commit();

    }
}
