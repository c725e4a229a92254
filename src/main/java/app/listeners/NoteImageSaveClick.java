/*
 * Copies a note from the search results into a new note owned by the current user. For each
 * picture of the source note it looks up the image pipeline's disk cache, first by the remote
 * image URL and then by the local file URL. On a hit it copies the file into a per-key folder
 * under noteFailedDir and runs ImageUploader sync and upload; on a double miss it starts a
 * download task. It then builds a RepeatNote that is scheduled through FileUtils, or a MemoNote
 * that is also inserted into NoteDatabase. Finally it adds the copy to the front of the
 * application's memo list, refreshes the activity and shows a toast.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.ArrayList;

public class NoteImageSaveClick implements View.OnClickListener {

    /**
     * Adapter that owns this click; its activity field supplies the context for the database,
     * uploads, scheduling, downloads and the UI refresh.
     */
    public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter parent;
    /**
     * Source note being copied; its imageKey locates the original pictures and its picCount says
     * how many there are.
     */
    public final Note event;

    public NoteImageSaveClick(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter noticeAdapter, Note event) {
        this.parent = noticeAdapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        final ClassUpApplication cuapp = ClassUpApplication.getInstance();

        // One timestamp serves both as the new note's unique id and as the suffix of its image
        // key.
        final String uniqueId = FileUtils.timestamp();
        // The new image key is userId_timestamp, e.g. user 42 at timestamp T gives 42_T; every
        // copied folder and file is named after it, so it must be fixed before the loop runs.
        final String imageKey0 = new StringBuilder().append("").append(cuapp.userId).append("_").append(uniqueId).toString();

        final String content = this.event.content;
        final int repeatFlag = RepeatTypes.NoneRepeatType.code;
        final String createdAt = eventListActivity.getServerId(this.parent.activity);
        Note newNote;

        Note note = this.event;
        // The copy's title is the source note's content, and the content itself is carried over
        // unchanged.
        final String title = note.content;
        final int picCount = note.picCount;
        final String imageKey = imageKey0;
        final String alarmTimeString = AlertType.NoneAlertType.value;

        // With picCount 0 all file work is skipped and only the note copy is built.
        if (picCount != 0) {
            for (int imageIndex = 0; imageIndex < picCount; imageIndex++) {

                File dir;
                File faileddir;

                String noticeImgUrl;
                String noticeImgTargetPath;

                // Both folders for the new key are created if absent; later passes of the loop
                // find them present.
                dir = new File(new StringBuilder().append("").append(cuapp.noteUploadDir).append("").append(imageKey).append("/").toString());
                if(!dir.exists())
                    dir.mkdirs();
                faileddir = new File(new StringBuilder().append("").append(cuapp.noteFailedDir).append("").append(imageKey).append("/").toString());
                if(!faileddir.exists())
                    faileddir.mkdirs();

                // Copy from the cached remote image, else from the local copy, else download the remote image.
                if(imageIndex == 0) {
                    // The first picture has no number suffix; from the second picture on, the
                    // suffix is index+1, e.g. index 2 reads _noticeImage_3.jpeg and writes
                    // _noteImage_3.jpeg.
                    noticeImgUrl = new StringBuilder().append("https://s3-us-west-2.amazonaws.com/notes-bucket/").append("newNoteImages/subjectNotices").append("/").append(this.event.imageKey)
                            .append("/").append(this.event.imageKey).append("_").append("noticeImage").append(".jpeg")
                            .toString();
                    // The copy is written under noteFailedDir for the new key, even though the
                    // folder under noteUploadDir is also created.
                    noticeImgTargetPath = new StringBuilder().append("").append(cuapp.noteFailedDir).append("").append(imageKey).append("/").append(imageKey).append("_noteImage").append(".jpeg").toString();
                    ImageRequest receiveEventImageRequest = ImageRequest.fromUri(Uri.parse(noticeImgUrl));
                    // The encoded cache key is derived from the request URI, so this lookup hits
                    // only if the image was fetched through the pipeline from exactly this URL.
                    CacheKey dataSource = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(receiveEventImageRequest, this);
                    // getResource returns null on a cache miss; the cast expects the main disk
                    // cache to hand back file-backed resources.
                    com.facebook.binaryresource.FileBinaryResource resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(dataSource);
                    if (resource != null) {

                        File cachedImageFile = resource.getFile();
                        if (cachedImageFile != null) {
                            File tmpFile = cachedImageFile;
                            // Each copied picture runs ImageUploader sync and upload right away,
                            // so a note with several cached pictures triggers them once per
                            // picture.
                            FileUtils.copyFile( tmpFile.getAbsolutePath(), noticeImgTargetPath);

                            ImageUploader.syncNoteImages();
                            ImageUploader.uploadNoteImages(this.parent.activity);
                        }
                    } else {
                        // Second lookup: the source note's own local copy, addressed as a file URL
                        // under noticeUploadDir and checked in the same disk cache.
                        String noticeImgLocalUrl = new StringBuilder().append("file://").append(cuapp.noticeUploadDir).append("").append(this.event.imageKey).append("/").append(this.event.imageKey)
                                .append("_noticeImage.jpeg").toString();
                        ImageRequest receiveEventThumbImageRequest = ImageRequest.fromUri(Uri.parse(noticeImgLocalUrl));
                        CacheKey dataSource2 = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(receiveEventThumbImageRequest, this);
                        resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(dataSource2);
                        if (resource != null) {
                            File cachedImageFile = resource.getFile();
                            if (cachedImageFile != null) {
                                File tmpFile = cachedImageFile;

                                FileUtils.copyFile( tmpFile.getAbsolutePath(), noticeImgTargetPath);
                                ImageUploader.syncNoteImages();
                                ImageUploader.uploadNoteImages(this.parent.activity);
                            }
                        } else {
                            // Neither cache entry exists, so a download task for the remote URL is
                            // created through an ImageOverlayView on the adapter's activity.
                            eventListActivity activity = this.parent.activity;
                            ImageOverlayView.ImageDownloadTask task = new ImageOverlayView(activity).createDownloadTask(this.parent.activity, noticeImgUrl, 0);
                            // The callback is built from this listener and the target path
                            // computed above.
                            task.callback=new Dh(this,noticeImgTargetPath);
                            task.execute();
                        }
                    }
                }else{
                    // Apart from the _N suffixes, this branch repeats the first one step for step,
                    // so any change to the lookup order or target naming must be made in both.
                    noticeImgUrl = new StringBuilder().append("https://s3-us-west-2.amazonaws.com/notes-bucket/").append("newNoteImages/subjectNotices").append("/").append(this.event.imageKey)
                                .append("/").append(this.event.imageKey).append("_").append("noticeImage").append("_").append(imageIndex + 1).append(".jpeg")
                                .toString();
                    // Target name for picture index i is key/key_noteImage_(i+1).jpeg under
                    // noteFailedDir, matching the source's numbering.
                    noticeImgTargetPath = new StringBuilder().append("").append(cuapp.noteFailedDir).append("").append(imageKey).append("/").append(imageKey).append("_noteImage_").append(imageIndex+1).append(".jpeg").toString();
                    ImageRequest receiveEventImageRequest = ImageRequest.fromUri(Uri.parse(noticeImgUrl));
                    CacheKey dataSource = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(receiveEventImageRequest, this);
                    com.facebook.binaryresource.FileBinaryResource resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(dataSource);
                    if (resource != null) {

                        File cachedImageFile = resource.getFile();
                        if (cachedImageFile != null) {
                            File tmpFile = cachedImageFile;
                            FileUtils.copyFile( tmpFile.getAbsolutePath(), noticeImgTargetPath);

                            ImageUploader.syncNoteImages();
                            ImageUploader.uploadNoteImages(this.parent.activity);
                        }
                    } else {
                        String noticeImgLocalUrl = new StringBuilder().append("file://").append(cuapp.noticeUploadDir).append("").append(this.event.imageKey).append("/").append(this.event.imageKey)
                                .append("_noticeImage_").append(imageIndex + 1).append(".jpeg").toString();
                        ImageRequest receiveEventThumbImageRequest = ImageRequest.fromUri(Uri.parse(noticeImgLocalUrl));
                        CacheKey dataSource2 = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(receiveEventThumbImageRequest, this);
                        resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(dataSource2);
                        if (resource != null) {
                            File cachedImageFile = resource.getFile();
                            if (cachedImageFile != null) {
                                File tmpFile = cachedImageFile;
                                FileUtils.copyFile( tmpFile.getAbsolutePath(), noticeImgTargetPath);
                                ImageUploader.syncNoteImages();
                                ImageUploader.uploadNoteImages(this.parent.activity);
                            }
                        } else {
                            eventListActivity activity = this.parent.activity;
                            ImageOverlayView.ImageDownloadTask task = new ImageOverlayView(activity).createDownloadTask(this.parent.activity, noticeImgUrl, 0);
                            task.callback=new Dh(this,noticeImgTargetPath);
                            task.execute();

                        }
                    }
                }
            }
        }

        // Stored as 1 or 0 in the note, and as the string "1" or "0" in the memo database row.
        final boolean isFaceBookLogin;
        if(cuapp.isFacebookLogin)
            isFaceBookLogin=true;
        else isFaceBookLogin=false;

        // A noteType of 1 takes the scheduling path; the source is cast to EventNote, so any other
        // subtype with that type throws ClassCastException.
        if (note.noteType == 1) {
            EventNote tmpRepeatNotem = (EventNote)note;
            String startTimeString2 = tmpRepeatNotem.startTime;
            String endTimeString2 = tmpRepeatNotem.endTime;
            int noticeFlag2 = tmpRepeatNotem.type;
            int deletedFlag2 = 0;
            int isRepeat2 = 1;
            int isSeen2 = 1;

            // The source's start time fills both the time and date slots, the repeat type is none,
            // the alert value is none, and the picture key and count are those of the new note.
            RepeatNote newRepeatNotem = new RepeatNote(imageKey0, imageKey0, null, uniqueId, uniqueId, startTimeString2,
                    createdAt, "" + cuapp.userId,
                    cuapp.userName,cuapp.profileId, isFaceBookLogin ? 1 : 0, cuapp.useOwnProfile, deletedFlag2, deletedFlag2, deletedFlag2,
                    isRepeat2,isSeen2, title, startTimeString2, endTimeString2,
                    startTimeString2, endTimeString2, null,noticeFlag2,
                    repeatFlag, null, imageKey, picCount,
                    content, alarmTimeString);
            try {
                // A clone, not the note itself, goes to scheduleNote; a CloneNotSupportedException
                // is only printed, and the note is still added to the list below.
                FileUtils.scheduleNote(this.parent.activity, newRepeatNotem.startDate, newRepeatNotem.endDate, (Note) newRepeatNotem.clone(), FileUtils.timestamp(), 1);
	            if(newRepeatNotem.repeatFlag != RepeatTypes.NoneRepeatType.code) {
		            Note tmpRepeatNote = (Note) newRepeatNotem.clone();
		            FileUtils.refreshAlarms();
	            }
            } catch (CloneNotSupportedException e2) {
                e2.printStackTrace();
            }
            newNote = newRepeatNotem;

        }else {
        	// Memo copies are built in memory and also written straight to NoteDatabase; the
        	// scheduling path above does no database insert here.
        	MemoNote newNote2 = new MemoNote(imageKey, imageKey, null, uniqueId, uniqueId, uniqueId, createdAt, "" + cuapp.userId,
                    cuapp.userName,cuapp.profileId, isFaceBookLogin ? 1 : 0, cuapp.useOwnProfile, 0, 0, 0, 0, 1, title, imageKey, picCount, content);
            	NoteDatabase db = NoteDatabase.open(this.parent.activity);
            	//insert 12
            	ArrayList<String> tmpValues2 = new ArrayList<>();
                // All 32 values are positional and must keep the order that insert(..., 12)
                // expects; nulls leave fields empty, and numbers are stored as strings.
                tmpValues2.add(imageKey);
                tmpValues2.add(imageKey);
                tmpValues2.add(null);
                tmpValues2.add(uniqueId);
                tmpValues2.add(uniqueId);
                tmpValues2.add(createdAt);
                tmpValues2.add(new StringBuilder().append("").append(cuapp.userId).toString());
                tmpValues2.add(cuapp.userName);
                tmpValues2.add(cuapp.profileId);
                tmpValues2.add( "" + (isFaceBookLogin ? 1 : 0));
                tmpValues2.add( "" + (cuapp.useOwnProfile));
                tmpValues2.add( title);
                tmpValues2.add( (null));

                tmpValues2.add(null);
                tmpValues2.add(null);
                tmpValues2.add(null);
                tmpValues2.add(null);
                tmpValues2.add( "" + (0));
                tmpValues2.add( "" + (RepeatTypes.NoneRepeatType.code));
                tmpValues2.add(null);
                tmpValues2.add(imageKey);
                tmpValues2.add( "" + (picCount));
                tmpValues2.add(null);
                tmpValues2.add((null));
                tmpValues2.add(null);
                tmpValues2.add("0");
                tmpValues2.add("0");
                tmpValues2.add( "0");
                tmpValues2.add( "" + (0));
                tmpValues2.add("1");
                tmpValues2.add(uniqueId);
                // The alert field takes the string value of the none alert type.
                tmpValues2.add(new StringBuilder().append("").append(AlertType.NoneAlertType.value).toString());


                db.insert(tmpValues2, 12);

            newNote = newNote2;
        }

        // Index 0 of the shared memo list and fetchNoteAt(0, ...) must refer to the same position,
        // so the copy appears at the top.
        cuapp.memoList.add(0, newNote);
        this.parent.activity.fetchNoteAt(0, imageKey, newNote);
        // The toast is shown once per click, after the note is built, however many pictures were
        // copied or requested.
        FileUtils.showToast(this.parent.activity, new StringBuilder().append(this.parent.activity.getString(R.string.Progress_CopySucceed)), 0);
    }

}
