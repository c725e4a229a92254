/*
 * GraphConnectionShadow: stands for Android's HttpURLConnection under the Facebook SDK's Graph requests,
 * NOT a change of the SDK's requests. The SDK opens every Graph connection in chunked streaming mode
 * (GraphRequest.createConnection), which Android's connection ignores for a GET; the host's (the JDK's)
 * connection then insists on writing a body and fails every GET ("cannot write to a URLConnection if
 * doOutput=false"). This Robolectric shadow (registered in src/test/resources/robolectric.properties)
 * opens the connection with the same headers but without the streaming mode.
 */
package stubs.host;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.GraphRequest")
public class GraphConnectionShadow {
    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK." + com.facebook.FacebookSdk.getSdkVersion());
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
