/*
 * Background step that saves a list through the request task's data manager, serializes the
 * pending sync data into the task's payload, sends it if a request body could be built, and
 * reports the task's status to its callback.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.LinkedList;

public class ArrayListSaveTask implements Runnable {
    public final NetworkRequestTask task;
    public final ArrayList items;

    public ArrayListSaveTask(NetworkRequestTask task, ArrayList items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        task.dataManager.saveAll(items);

        // Mode 1 serializes timetable entries; any other mode serializes schedule notes.
        if (task.mode == 1) {
            task.payload = AppUtils.entriesToJson(new LinkedList<TimetableEntry>(task.dataManager.getSyncEntries()));
        } else {
            task.payload = AppUtils.itemsToJson(new ArrayList<ScheduleNote>(task.dataManager.getSyncItems()));
        }
        task.buildRequestPayload();
        // A null body skips sending, so the callback gets the status as it was before.
        if (task.body != null) {
            task.execute(task.url, task.body);
            task.status = 1;
        }
        ((TaskQueueListener) task.callback).onStateChanged(task.status);
    }
}
