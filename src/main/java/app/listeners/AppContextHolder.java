/*
 * Keeps one Android Context in a static field that any code can set or read.
 */
package app.listeners;

import android.content.Context;

public class AppContextHolder {
    public static Context context;
}
