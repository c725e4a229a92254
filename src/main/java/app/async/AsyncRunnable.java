/*
 * Wraps a runnable so that, whether it returns normally or throws, its task queue is told to run
 * the next entry.
 */
package app.async;

public class AsyncRunnable implements Runnable{
	public final AsyncTask2.TaskQueue queue;
	public final Runnable runnable;
	
	public AsyncRunnable(AsyncTask2.TaskQueue queue,Runnable runnable){
		this.queue = queue;
		this.runnable = runnable;
	}
	
	@Override
	public void run() {
		try 
		{
			runnable.run();
		}
		finally
		{
			queue.runNext();
		}	
	}
}
