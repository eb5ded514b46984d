package com.camera;

import android.app.Activity;

/**
 * Stand-in for the outside camera helper, which is not part of this source: it does nothing.
 */
public class CameraUtils {

    public static void onActivityCreated(Activity activity) {
    }
}
