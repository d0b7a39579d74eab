package com.kbrm.galli;

import android.app.Activity;

/**
 * Stand-in for the full-screen ad service that the editor screens call. It is not served here, and
 * an ad service is not rebuilt: no ad is shown and the screen goes on.
 */
public class SetAds {
    public static void showFullAdsGG(Activity activity) {
    }
}
