/*
 * Runnable that only writes a fixed debug log line; the task passed to its constructor is not
 * kept.
 */
package app.listeners;

import android.util.Log;

public class CancelLogger implements Runnable {
    public CancelLogger(NetworkRequestTask backgroundTask) {
    }

    @Override
    public void run() {
        Log.d("HttpData", "subject Cancel?!");
    }
}
