package app.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the background loaders (TimetableLoader, SubjectLoader, EventLoader). Requests are put on
 * taskQueue and run one at a time on the loader's own thread; when newer requests are already
 * waiting, the older ones are skipped. Each request's id is counted by idCounter and the newest id
 * per mode is kept in latestIds, so a task can tell at its end whether it is still the current one.
 * Results are posted to the main thread through handler. The thread stops with task.cancel() (the
 * screen's onPause) and a new one starts with resume().
 */
public abstract class AsyncLoader {

    public interface LoadCallback {
        // a newer request took this one's place
        void skip(AsyncLoader loader);

        void load(AsyncLoader loader);
    }

    public Context context;
    public Handler handler = new Handler(Looper.getMainLooper());
    public AtomicInteger idCounter = new AtomicInteger(0);
    public ConcurrentHashMap<Integer, Integer> latestIds = new ConcurrentHashMap<Integer, Integer>();
    public LinkedBlockingQueue<LoadCallback> taskQueue = new LinkedBlockingQueue<LoadCallback>();
    public LoaderThread task;

    public AsyncLoader(Context context) {
        this.context = context;
        resume();
    }

    public void resume() {
        if (task == null || task.cancelled) {
            task = new LoaderThread(taskQueue, this);
            task.start();
        }
    }

    // ends the loader thread once it reaches it in the queue
    private static class ShutdownRequest implements LoadCallback {
        public void skip(AsyncLoader loader) {
        }

        public void load(AsyncLoader loader) {
        }
    }

    public static class LoaderThread extends Thread {
        LinkedBlockingQueue<LoadCallback> queue;
        AsyncLoader loader;
        volatile boolean cancelled;

        LoaderThread(LinkedBlockingQueue<LoadCallback> queue, AsyncLoader loader) {
            this.queue = queue;
            this.loader = loader;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    LoadCallback request = queue.take();
                    while (!queue.isEmpty()) {
                        if (request instanceof ShutdownRequest) {
                            return;
                        }
                        request.skip(loader);
                        request = queue.take();
                    }
                    if (request instanceof ShutdownRequest) {
                        return;
                    }
                    request.load(loader);
                } catch (InterruptedException ex) {
                    Log.e("Cal", "background LoaderThread interrupted!");
                }
            }
        }

        public void cancel() {
            cancelled = true;
            try {
                queue.put(new ShutdownRequest());
            } catch (InterruptedException ex) {
                Log.e("Cal", "LoaderThread.shutdown() interrupted!");
            }
        }
    }
}
