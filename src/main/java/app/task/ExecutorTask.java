/*
 * Wraps a worker, a delegate callback and an executor as a Callback; execute passes them with the
 * calling runner to TaskRunner.run and returns null.
 */
package app.task;

import java.util.concurrent.Executor;

public class ExecutorTask implements Callback {

    public final Worker worker;
    public final Callback delegate;
    public final Executor executor;

    public ExecutorTask(TaskRunner runner, Worker worker, Callback delegate, Executor executor) {
        this.worker = worker;
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public Object execute(TaskRunner runner) {
        TaskRunner.run(worker, delegate, runner, executor);
        return null;
    }
}
