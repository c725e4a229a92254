/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android). The library is not served by Maven
 * Central here, so this file gives only what the app calls, written from those calls.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Keeps the kits the app starts with; nothing is sent anywhere. */
public final class Fabric {

    private static volatile Fabric instance;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /** Starts the given kits once; later calls return the first instance. */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (instance == null) {
                instance = new Fabric(kits == null ? new Kit[0] : kits.clone());
                Log.i("Fabric", "started with " + instance.kits.length + " kit(s)");
            }
            return instance;
        }
    }
}
