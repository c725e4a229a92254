/*
 * Copies a note found in search into the current user's notes. A new note id is built from the
 * user id and a timestamp. For each image of the source note, the image is taken from the disk
 * cache entry for its remote URL, else from the entry for the local notice copy, else downloaded.
 * It is then copied into the failed-upload folder under the new id, and image sync and upload are
 * started. Next, a TimeTableNote (noteType 1) or a ParcelableNote2 is built and stored, either
 * through NoteUtils or as a positional TimetableDatabase row. Finally it is added to the app's
 * memoList and a success toast is shown.
 */
package app.listeners;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SearchNoteActivity;
import com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.ArrayList;

public class NoteCopyClickListener implements View.OnClickListener {
    /**
     * The adapter's activity supplies the subject id, the context for storage and uploads, and the
     * toast.
     */
    public final NoticeAdapter activityHolder;
    /**
     * Source note; its content, picCount, imageKey and noteType drive the whole copy.
     */
    public final Note note;

    public NoteCopyClickListener(NoticeAdapter activityHolder, Note note) {
        this.activityHolder = activityHolder;
        this.note = note;
    }

    @Override
    public void onClick(View view) {
        ClassUpApplication appInstance = ClassUpApplication.getInstance();
        String timestamp = FileUtils.timestamp();
        // With user id 42, for example, the id is "42_" followed by the timestamp. It names the
        // new note, both of its image folders and every copied image file.
        String noteId = appInstance.userId + "_" + timestamp;
        // The copy's title is the source note's content text.
        final String title = this.note.content;
        // The copy is always created with no repeat and, below, with no alert.
        RepeatType repeatType = RepeatType.NoneRepeatType;
        String scheduleIds = SearchNoteActivity.getSubjectId(this.activityHolder.activity);
        Note sourceNote = this.note;
        String noteContent = sourceNote.content;
        int imageCount = sourceNote.picCount;
        AlertType alertType = AlertType.NoneAlertType;
        if (imageCount != 0) {
            for (int i = 0; i < imageCount; i++) {
                // Both per-note folders are created for each image if missing; the image copy
                // below writes into the failed folder, so that folder must exist first.
                String uploadDirPath = appInstance.noteUploadDir + noteId + "/";
                File folderObject = new File(uploadDirPath);
                if (!folderObject.exists()) {
                    folderObject.mkdirs();
                }
                String failedDirPath = appInstance.noteFailedDir + noteId + "/";
                folderObject = new File(failedDirPath);
                if (!folderObject.exists()) {
                    folderObject.mkdirs();
                }
                String noteImage;
                String localUrl;
                String imageNameWithPath;
                // The first image has no index suffix, while later ones use i + 1. So i = 1 maps
                // to _noticeImage_2.jpeg at the source and _noteImage_2.jpeg for the copy.
                if (i == 0) {
                    noteImage = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/subjectNotices/" + this.note.imageKey + "/" + this.note.imageKey + "_noticeImage.jpeg";
                    localUrl = "file://" + appInstance.noticeUploadDir + this.note.imageKey + "/" + this.note.imageKey + "_noticeImage.jpeg";
                    imageNameWithPath = appInstance.noteFailedDir + noteId + "/" + noteId + "_noteImage.jpeg";
                } else {
                    int position = i + 1;

                    noteImage = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/subjectNotices/" + this.note.imageKey + "/" + this.note.imageKey + "_noticeImage_" + position + ".jpeg";
                    localUrl = "file://" + appInstance.noticeUploadDir + this.note.imageKey + "/" + this.note.imageKey + "_noticeImage_" + position + ".jpeg";
                    imageNameWithPath = appInstance.noteFailedDir + noteId + "/" + noteId + "_noteImage_" + position + ".jpeg";

                }
                // Look for the remote image in the disk cache first, then the local copy, else download it.
                ImageRequest remoteRequest = ImageRequest.fromUri(Uri.parse(noteImage));
                // Builds the encoded-image cache key for the remote URL and asks the main disk
                // cache for it; a null resource means the image is not cached under that URL.
                CacheKey sourceKey = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(remoteRequest, this);
                com.facebook.binaryresource.FileBinaryResource localCacheInstance =
                        (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(sourceKey);
                if (localCacheInstance != null) {
                    File cachedFile = localCacheInstance.getFile();
                    if (cachedFile != null) {
                        Log.d("SearchNoteActivity", "not null");
                        // The cached file is copied under the new note's name, then note images
                        // are synced and the upload is started with the activity.
                        FileUtils.copyFile(cachedFile.getAbsolutePath(), imageNameWithPath);
                        ImageUploader.syncNoteImages();
                        ImageUploader.uploadNoteImages(this.activityHolder.activity);
                    } else {
                        Log.d("SearchNoteActivity", "null");
                    }
                } else {
                    // Falls back to the cache entry for the local notice file URL, looked up the
                    // same way as the remote one.
                    ImageRequest localRequest = ImageRequest.fromUri(Uri.parse(localUrl));
                    CacheKey sourceKey2 = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(localRequest, this);
                    com.facebook.binaryresource.FileBinaryResource localCacheInstance2 =
                            (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(sourceKey2);
                    if (localCacheInstance2 != null) {
                        File cachedFile2 = localCacheInstance2.getFile();
                        if (cachedFile2 != null) {
                            Log.d("SearchNoteActivity", "not null");
                            FileUtils.copyFile(cachedFile2.getAbsolutePath(), imageNameWithPath);
                            ImageUploader.syncNoteImages();
                            ImageUploader.uploadNoteImages(this.activityHolder.activity);
                        } else {
                            Log.d("SearchNoteActivity", "null");
                        }
                    } else {
                        Log.d("SearchNoteActivity", "resource null : " + noteImage);
                        // Neither cache entry exists, so a download of the remote image starts.
                        // NoteImageDownloadCallback receives the path the copy must be written to,
                        // and it finishes after this method returns.
                        ImageOverlayView.ImageDownloadTask task =
                                new ImageOverlayView(this.activityHolder.activity).createDownloadTask(this.activityHolder.activity, noteImage, 0);
                        task.callback = new NoteImageDownloadCallback(this, imageNameWithPath);
                        task.load();
                    }
                }
            }
        }
        // Stored as 1 or 0 because the note constructors and the row below take it as a number.
        int facebookFlag;
        if (appInstance.isFacebookLogin) {
            facebookFlag = 1;
        } else {
            facebookFlag = 0;
        }
        Note copySource = this.note;
        Note tempMemo;
        int scheduleType;
        String endTime;
        String recentScheduleDate;
        String lastDate;
        int timeTableFlag;
        // noteType 1 is handled as a NoteItem2, and its start, end and type carry over to the
        // copy. Any other type becomes a plain note dated at the copy time with no schedule
        // fields.
        if (copySource.noteType == 1) {
            NoteItem2 tempNote2 = (NoteItem2) copySource;
            recentScheduleDate = tempNote2.startTime;
            endTime = tempNote2.endTime;
            scheduleType = tempNote2.type;
            tempMemo = new TimeTableNote(noteId, noteId, null, timestamp, timestamp, recentScheduleDate,
                    scheduleIds, "" + appInstance.userId,
                    appInstance.userName, appInstance.profileId, facebookFlag, appInstance.useOwnProfile, 0, 0, 0,
                    1, 1, noteContent, recentScheduleDate,
                    endTime, recentScheduleDate, endTime, null, scheduleType,
                    repeatType.code, null, noteId, imageCount, title, alertType.value);
            // A schedule copy's last date is its start time, and it is flagged as a timetable
            // entry.
            lastDate = recentScheduleDate;
            timeTableFlag = 1;
        } else {
            lastDate = timestamp;
            tempMemo = new ParcelableNote2(noteId, noteId, null, timestamp, timestamp, lastDate,
                    scheduleIds, "" + appInstance.userId,
                    appInstance.userName, appInstance.profileId, facebookFlag, appInstance.useOwnProfile, 0, 0, 0, 0,
                    1, noteContent, noteId, imageCount,
                    title);
            recentScheduleDate = null;
            scheduleType = 0;
            endTime = null;
            timeTableFlag = 0;
        }
        // Schedule copies are inserted through NoteUtils with a clone across their start and end
        // dates. Other copies are written as one raw database row.
        if (this.note.noteType == 1) {
            try {
                TimeTableNote noti = (TimeTableNote) tempMemo;
                NoteUtils.insertScheduleRange(this.activityHolder.activity, noti.startDate, noti.endDate, (Note) noti.clone(),
                        FileUtils.timestamp(), 1);
                if (noti.repeatFlag != RepeatType.NoneRepeatType.code) {
                    Note repeatCopy = (Note) noti.clone();
                    NoteUtils.updateRepeatNotes();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            TimetableDatabase tsDB = TimetableDatabase.getInstance(this.activityHolder.activity);
            // The row values are positional: 32 entries whose order must match what tsDB.insert
            // reads, so adding or moving one shifts every later column.
            ArrayList noteProp = new ArrayList<>();
            noteProp.add(noteId);
            noteProp.add(noteId);
            noteProp.add(null);
            noteProp.add(timestamp);
            noteProp.add(timestamp);
            noteProp.add(scheduleIds);
            noteProp.add("" + appInstance.userId);
            noteProp.add(appInstance.userName);
            noteProp.add(appInstance.profileId);
            noteProp.add(facebookFlag + "");
            noteProp.add(appInstance.useOwnProfile + "");
            noteProp.add(noteContent);
            noteProp.add(recentScheduleDate);
            noteProp.add(endTime);
            noteProp.add(recentScheduleDate);
            noteProp.add(endTime);
            noteProp.add(null);
            noteProp.add("" + scheduleType);
            noteProp.add("" + repeatType.code);
            noteProp.add(null);
            noteProp.add(noteId);
            noteProp.add("" + imageCount);
            noteProp.add(null);
            noteProp.add(null);
            noteProp.add(null);
            noteProp.add("0");
            noteProp.add("0");
            noteProp.add("0");
            noteProp.add("" + timeTableFlag);
            noteProp.add("1");
            if (timeTableFlag == 1) {
                noteProp.add(recentScheduleDate);
            } else {
                noteProp.add(lastDate);
            }
            noteProp.add("" + alertType.value);
            tsDB.insert(noteProp, 12);
        }
        // Clones the copy and refreshes repeating notes when a repeat type is set.
        if (repeatType != RepeatType.NoneRepeatType) {
            try {
                Note repeatCopy = (Note) tempMemo.clone();
                NoteUtils.updateRepeatNotes();
            } catch (CloneNotSupportedException e2) {
                e2.printStackTrace();
            }
        }
        // Adding the copy to the app-wide memoList keeps the in-memory list in step with what was
        // just stored.
        appInstance.memoList.add(tempMemo);
        FileUtils.showToast(this.activityHolder.activity, this.activityHolder.activity.getString(R.string.Progress_CopySucceed), Toast.LENGTH_SHORT);
    }
}
