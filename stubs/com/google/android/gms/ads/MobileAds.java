package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's start-up call, which is not served here: it does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
