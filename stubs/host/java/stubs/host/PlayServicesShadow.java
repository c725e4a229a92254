/*
 * PlayServicesShadow: stands for Google Play services being installed on the device, NOT the real
 * services. A Robolectric shadow (registered in src/test/resources/robolectric.properties) of the
 * library's availability check, GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(Context, int),
 * through which GoogleApiAvailability and GooglePlayServicesUtil ask: it answers 0 (SUCCESS), as a
 * phone with Play services does.
 */
package stubs.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.common.GooglePlayServicesUtilLight")
public class PlayServicesShadow {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minVersion) {
        return 0;
    }
}
