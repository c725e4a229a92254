/*
 * Runs background work one task at a time and hands each result to the main thread. executeRequest
 * stores the parameters on the worker and passes the future to SERIAL_QUEUE. SERIAL_QUEUE wraps
 * the task, keeps it in a deque and submits it to THREAD_POOL only when no task is active. A
 * result comes back through postResult as a message to a main-looper handler, and finish then
 * calls onPostExecute unless cancel was called first.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's own AsyncTask: doInBackground runs on a pool thread, onPostExecute gets its result on
 * the main thread. Tasks run one after another through TaskQueue, on the
 * threads AsyncThreadFactory makes.
 */
public abstract class AsyncTask2 {

    /**
     * Keeps 5 core threads and at most 128; an idle thread above the core ends after 1 second, and
     * at most 10 runnables can wait in the queue. Only runNext submits work to it.
     */
    private static final ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), new AsyncThreadFactory());
    private static final TaskQueue SERIAL_QUEUE = new TaskQueue();
    private static final int MESSAGE_POST_RESULT = 1;
    private static InternalHandler handler;

    private final AsyncWorker worker;
    private final AsyncTaskFuture future;
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Runs its tasks one at a time: the next starts when the one before has finished.
     */
    public static class TaskQueue implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        public synchronized void execute(final Runnable r) {
            tasks.offer(new AsyncRunnable(this, r));
            // When no task is active, the new task starts at once; otherwise it waits in the
            // deque.
            if (active == null) {
                runNext();
            }
        }

        public synchronized void runNext() {
            // On an empty deque, poll returns null, which leaves active null so that the next
            // execute starts its task straight away.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL.execute(active);
            }
        }
    }

    public static abstract class AsyncWorker implements Callable<Object> {
        public Object[] params;
    }

    private static class InternalHandler extends Handler {
        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Object[] data = (Object[]) msg.obj;
            if (msg.what == MESSAGE_POST_RESULT) {
                ((AsyncTask2) data[0]).finish(data[1]);
            }
        }
    }

    public AsyncTask2() {
        worker = new AsyncWorkerCall(this);
        future = new AsyncTaskFuture(this, worker);
    }

    /**
     * Made on first use and tied to the main looper, so handleMessage runs on the main thread
     * whichever thread posts.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new InternalHandler();
        }
        return handler;
    }

    public static AtomicBoolean getTaskInvoked(AsyncTask2 task) {
        return task.taskInvoked;
    }

    public static void postResult(AsyncTask2 task, Object result) {
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new Object[]{task, result});
        message.sendToTarget();
    }

    // a cancelled task that never ran still reports, with its result
    public static void postResultFromFuture(AsyncTask2 task, Object result) {
        if (!task.taskInvoked.get()) {
            postResult(task, result);
        }
    }

    public abstract Object doInBackground(Object[] params);

    public void onPostExecute(Object result) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so finish drops the result even when
        // future.cancel returns false.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private void finish(Object result) {
        if (!isCancelled()) {
            onPostExecute(result);
        }
    }

    public final void executeRequest(Object[] params) {
        // The parameters are set before the future is queued, so the worker sees them when the
        // future runs.
        worker.params = params;
        SERIAL_QUEUE.execute(future);
    }
}
