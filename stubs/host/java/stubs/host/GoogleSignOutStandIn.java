/*
 * GoogleSignOutStandIn: stands for Google sign-out in Play services (what answers
 * GoogleSignInClient.signOut()), NOT the real service. A Robolectric shadow (registered in
 * src/test/resources/robolectric.properties) of the library's sign-out call: the host has no Play services
 * to bind to, so the call would wait for them forever. It runs the library's own sign-out (the signed-in
 * account it keeps on the device is forgotten) and answers as the service does, Status SUCCESS at once,
 * so the Task completes.
 */
package stubs.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(className = "com.google.android.gms.auth.api.signin.internal.zbm")
public class GoogleSignOutStandIn {
    /** The library's sign-out; with its last argument true it answers SUCCESS itself instead of asking the service. */
    @Implementation
    protected static PendingResult zbg(GoogleApiClient client, Context context, boolean answerHere) {
        return reflector(SignOut.class).zbg(client, context, true);
    }

    @ForType(className = "com.google.android.gms.auth.api.signin.internal.zbm")
    interface SignOut {
        @Static
        @Direct
        PendingResult zbg(GoogleApiClient client, Context context, boolean answerHere);
    }
}
