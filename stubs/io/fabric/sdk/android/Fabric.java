package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's start-up call, which is not served here: no kit is started and nothing is
 * reported.
 */
public class Fabric {

    /**
     * Returns void here, where Fabric's with returns Fabric.
     */
    public static void with(Context context, Object... kits) {
    }
}
