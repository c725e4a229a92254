package app.listeners;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of network request tasks
 */
public class TaskQueue {
    //The task doubly linked list
    public List<NetworkRequestTask> tasks = Collections.synchronizedList(new LinkedList<NetworkRequestTask>());
    /**
     * Set when a done task is enqueued; the listener clears it when a task finishes.
     */
    public boolean exclusive;
    public int state;
    //The Callback interface that receive from this class
    public TaskCallback listener;
    //Simple callback for all tasks.
    public NetworkRequestTask.Callback2 completionListener = new TaskQueueListener(this);

    public interface TaskCallback {
        void onTaskDone(NetworkRequestTask task);
    }

    /**
     * Enqueue a NetworkRequestTask to simple choose policy
     * @param task the request task
     */
    public void enqueue(NetworkRequestTask task) {
        // Every task reports to the shared listener, which removes the head and starts the next
        // task.
        task.callback = this.completionListener;
        // Outside exclusive mode a new task replaces the whole queue and starts at once; a done
        // task also switches exclusive mode on.
        if (!exclusive) {
            if (task.done) {
                exclusive = true;
                clear();
                tasks.add(task);
                task.start();
            } else {
                //Clear all tasks
                synchronized (tasks) {
                    for (NetworkRequestTask t : tasks) {
                        t.cancelIfRunning();
                    }
                }
                tasks.clear();
                tasks.add(task);
                task.start();
            }
        } else {
            //while two or more tasks are queued
            while (tasks.size() >= 2) {
                synchronized (tasks) {
                    //Cancel the last item
                    tasks.get(tasks.size() - 1).cancelIfRunning();
                    //Remove the last item
                    tasks.remove(tasks.size()-1);
                }
            }
            tasks.add(task);
        }
    }

    /**
     * Clears all queued tasks
     */
    public void clear() {
        synchronized (tasks) {
            for (NetworkRequestTask t : tasks) {
                t.cancelIfRunning();
            }
        }
        tasks.clear();
        // Clearing also resets the state to 0.
        state = 0;
    }
}
