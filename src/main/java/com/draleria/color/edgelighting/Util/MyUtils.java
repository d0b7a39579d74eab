/*
 * Static helpers for permission checks, launching a picker and testing whether this app is the
 * active live wallpaper. The constructor stores a context and the package-named preferences in
 * static fields, so each new instance overwrites what every other caller sees.
 */
package com.draleria.color.edgelighting.Util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

public class MyUtils {
    static Context appContext;
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    public MyUtils(Context c) {
        appContext = c;
        pref = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Installs a VM policy built with no detections, replacing any earlier StrictMode VM
        // policy for the whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Stops at the first permission not granted and then requests the whole array, which needs
     * context to be an Activity. An empty array returns true without any request; the answer
     * arrives later in onRequestPermissionsResult with requestCode.
     */
    public static boolean checkPermission(Context context, String[] permission, int requestCode) {
        boolean hasallpermission = true;
        for (String s : permission) {
            hasallpermission = (ActivityCompat.checkSelfPermission(context, s) == PackageManager.PERMISSION_GRANTED);
            if (!hasallpermission) break;
        }

        if (!hasallpermission) {
            ActivityCompat.requestPermissions(((Activity) context), permission,
                    requestCode);
        }
        return hasallpermission;
    }

    public static void pickImagefromGallery(Activity context, int requestcode) {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        // The result comes back through the activity's onActivityResult, tagged with requestcode.
        context.startActivityForResult(intent, requestcode);

    }

    public static Boolean checkwallserviceonoff(Context context) {
        WallpaperManager wpm = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wpm.getWallpaperInfo();

        // True only when a live wallpaper is set and it belongs to this app's package; a static
        // wallpaper gives null info and so false.
        if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(context.getPackageName()))
            return true;
        else
            return false;
    }
}
