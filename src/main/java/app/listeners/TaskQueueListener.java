/*
 * Serves as the callback for each task put on a TaskQueue and mirrors task state into the queue.
 * When the head task finishes or is cancelled, it drops that task, starts the next one and reports
 * to the queue's listener.
 */
package app.listeners;

/**
 * Listener class for TaskQueue
 */
public class TaskQueueListener implements NetworkRequestTask.Callback2 {

    public final TaskQueue queue;

    public TaskQueueListener(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onStateChanged(int state) {
        queue.state = state;
        // A state of 3 with tasks waiting starts the task at the head.
        if (queue.state == 3 && queue.tasks.size() != 0) {
            queue.tasks.get(0).start();
        }
    }

    @Override
    public void onTaskFinished(NetworkRequestTask task) {
        queue.state = task.status;
        // A finished task ends exclusive mode, so the next enqueue takes the non-exclusive path.
        if (queue.exclusive) queue.exclusive = false;
        queue.listener.onTaskDone(task);
        synchronized (queue.tasks) {
            if (queue.tasks.size() > 0) queue.tasks.remove(0);
        }
        synchronized (queue.tasks) {
            if (queue.tasks.size() > 0) {
                NetworkRequestTask nextTask2 = queue.tasks.get(0);
                nextTask2.start();
            }
        }
    }

    @Override
    public void onTaskCancelled(NetworkRequestTask task) {
        queue.state = task.status;
        synchronized (queue.tasks) {
            if (queue.tasks.size() > 0) queue.tasks.remove(0);
            // After a cancel, the next task's done flag sets exclusive mode; if no task is left,
            // the cancelled task is reported to the listener as done.
            if (queue.tasks.size() != 0) {
                NetworkRequestTask nextTask = queue.tasks.get(0);
                nextTask.start();
                queue.exclusive = nextTask.done;
            } else {
                queue.listener.onTaskDone(task);
            }
        }
    }
}
