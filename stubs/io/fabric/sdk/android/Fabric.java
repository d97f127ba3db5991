package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting service, which no registry serves: it accepts the kits
 * and starts no reporting.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
