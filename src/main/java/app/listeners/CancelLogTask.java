/*
 * Runnable that only writes a debug log line when run; the constructor argument is ignored.
 */
package app.listeners;

import android.util.Log;

public class CancelLogTask implements Runnable {
    public CancelLogTask(NetworkRequestTask networkRequestTask){

    }
    @Override
    public void run() {
        Log.d("HttpData","table Cancel?!");
    }


}
