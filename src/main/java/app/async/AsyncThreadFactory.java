/*
 * Creates threads named "AsyncTask #" plus a shared counter that starts at 1, so the first thread
 * is "AsyncTask #1".
 */
package app.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncThreadFactory implements ThreadFactory{
	public final AtomicInteger threadCount = new AtomicInteger(1);
	
    @Override
    public Thread newThread(Runnable r)
    {
        return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
    }

}
