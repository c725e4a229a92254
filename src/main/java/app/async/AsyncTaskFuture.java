/*
 * A FutureTask that, once its callable finishes, forwards the outcome to
 * AsyncTask2.postResultFromFuture: the returned value on success, or null when cancelled.
 */
package app.async;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AsyncTaskFuture extends FutureTask{
	
	public final AsyncTask2 task;
	
	public AsyncTaskFuture(AsyncTask2 asyncTask2, Callable callable) {
		super(callable);
		this.task = asyncTask2;
	}

	@Override
	public void done()
	{
		try 
		{
			Object result = get();
			AsyncTask2.postResultFromFuture(task,result);
			return;
		} 
		catch (InterruptedException e) 
		{
			// Interruption is only logged, and no result is posted for the task.
			Log.w("AsyncTask", e);
			return;
		}
		catch (ExecutionException e) 
		{
			// A failure inside the callable is rethrown unchecked with its original cause.
			throw new RuntimeException("An error occured while executing doInBackground()",e.getCause());
		} 
		catch (CancellationException e) 
		{
			AsyncTask2.postResultFromFuture(task,null);
		}
	}
}
