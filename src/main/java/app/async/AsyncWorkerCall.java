/*
 * Callable run on a worker thread: it marks the owner's task as invoked, drops to background
 * priority, runs doInBackground with params, then posts and returns the result.
 */
package app.async;

import android.os.Process;

public class AsyncWorkerCall extends AsyncTask2.AsyncWorker{
	public final AsyncTask2 owner;
	
	public AsyncWorkerCall(AsyncTask2 owner){
		this.owner =owner;
	}

	@Override
	public Object call() 
	{
		AsyncTask2.getTaskInvoked(owner).set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		Object result = owner.doInBackground(params);
		AsyncTask2.postResult(owner,result);
		return result;
	}
}
