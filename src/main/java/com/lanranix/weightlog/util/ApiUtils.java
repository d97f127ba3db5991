package com.lanranix.weightlog.util;

import android.os.Build;

public class ApiUtils {

    /**
     * Runtime permissions start with Marshmallow (API 23).
     */
    public static boolean isMarshmallowOrAbove() {
        // SDK_INT is the device's version at runtime, not the build target.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
