package app.listeners;

import com.evvevan.ClassUp.PreviewSettingActivity;

/**
 * Runs after a new background has been saved: deletes the old uploaded background, named by the
 * file that was removed from the upload folder, from the timetable's folder on the server.
 */
public class UploadFileNameTask implements Runnable {
    public final BackgroundSaveTask2 task;
    public final String fileName;

    public UploadFileNameTask(BackgroundSaveTask2 task, String fileName) {
        this.task = task;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        ImageUploader.deleteTimetableBackground(task.activity,
                PreviewSettingActivity.getServerId(task.activity), null, fileName, 0);
    }
}
