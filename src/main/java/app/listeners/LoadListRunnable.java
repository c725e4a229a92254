/*
 * Stores a list through the task's data manager and then starts the task's server load, so the
 * load begins only after the items are stored.
 */
package app.listeners;

import java.util.LinkedList;

public class LoadListRunnable implements Runnable {
    public final NetworkRequestTask task;
    public final LinkedList items;

    public LoadListRunnable(NetworkRequestTask task, LinkedList items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        task.dataManager.storeAll(items);
        task.loadFromServer();
    }
}
