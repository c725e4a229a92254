/*
 * Moves locally cached images to the S3 bucket and removes them from it. Pending files live in
 * per-key folders under the failed directories, and the sync methods copy them into the matching
 * upload directories. The upload methods hand files to a lazily created TransferUtility and record
 * each transfer id against its local path in pendingUploads. UploadListener reads that map on
 * completion to update the note database for timetable backgrounds and delete the failed-side
 * copy, then drops the entry. Deletes run as DeleteImageTask instances on AsyncTask2, each making
 * one S3 deleteObject call.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.evvevan.ClassUp.ClassUpApplication;

import app.async.AsyncTask2;
import app.s3.S3ClientProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ImageUploader {
    /**
     * Shared by all upload methods and by cancelUploads; it is created from s3Factory on the first
     * upload call and is null until then.
     */
    public static TransferUtility transferUtility;
    /**
     * Also created on demand by DeleteImageTask, so deletes work before any upload has run.
     */
    public static S3ClientProvider s3Factory;
    /**
     * Maps transfer id to absolute local path; an entry is added when an upload is queued and
     * removed when that transfer reaches COMPLETED.
     */
    public static HashMap<Integer,String> pendingUploads;
/**
 * Queues one upload per file in every key folder under the note failed directory. Each file goes
 * to classup/newNoteImages/<folder name> under its own file name, the layout that deleteNoteImages
 * later removes from the classup bucket.
 */
public static void uploadNoteImages(Context context) {

    // Each upload method repeats this lazy setup, so whichever runs first creates the shared
    // provider and utility.
    if(transferUtility == null) {
        s3Factory = new S3ClientProvider();
        transferUtility = s3Factory.getTransferUtility(context);
    }
    if(pendingUploads == null) {pendingUploads = new HashMap<Integer, String>();}
    ClassUpApplication app = ClassUpApplication.getInstance();
    String failedDir = app.noteFailedDir;
    // File.list returns null when the directory is missing or unreadable, and then nothing is
    // queued.
    String[] fileList =  new File(failedDir).list();
    File[] file;
    if(fileList != null) {
        for (int i = 0; i < fileList.length; i++) {
            String imageKey = fileList[i];
            // failedDir is rebuilt for each key as root + key + "/", so the key folder path always
            // ends in a slash.
            failedDir = app.noteFailedDir + imageKey + "/";
            File testDir = new File(failedDir);
            if(!testDir.exists()) testDir.mkdirs();
            // A plain file among the entries gives null from listFiles and is skipped.
            file = new File(failedDir).listFiles();
            if(file != null) {
                for (int j = 0; j < file.length; j++) {
                    File image = file[j];
                    Log.d("TAG", "Imagekey : " + imageKey);
                    Log.d("TAG", "ImageKey image : " + image.getAbsolutePath());
                    Log.d("TAG", "ImageKey image : " +
                            fileNameOf(Uri.parse(image.getAbsolutePath()).toString()));
                    TransferObserver observer = transferUtility.upload(
                            "classup/newNoteImages/" + imageKey,
                            fileNameOf(Uri.parse(image.getAbsolutePath()).toString()),
                            image
                    );
                    observer.setTransferListener(new UploadListener(context));
                    // UploadListener looks the local path up by this id once the transfer
                    // completes.
                    pendingUploads.put(observer.getId(), image.getAbsolutePath());
                }
            }
        }
    }
}

/**
 * Copies each file from every key folder under the note failed directory into the same key folder
 * and file name under the note upload directory. The failed files stay in place and no upload is
 * started.
 */
public static void syncNoteImages() {
    ClassUpApplication app = ClassUpApplication.getInstance();
    String failedDir = app.noteFailedDir;
    String uploadDir;
    String[] fileList =  new File(failedDir).list();
    File[] file;
    if(fileList != null) {
        for (int i = 0; i < fileList.length; i++) {
            String imageKey = fileList[i];
            failedDir = app.noteFailedDir + imageKey + "/";
            uploadDir = app.noteUploadDir + imageKey + "/";
            file = new File(failedDir).listFiles();
            if(file != null) {
                for (int j = 0; j < file.length; j++) {
                    File image = file[j];
                    FileUtils.copyFile(
                            new StringBuilder(failedDir)
                            .append(image.getName())
                            .toString(),
                            new StringBuilder(uploadDir)
                            .append(image.getName())
                            .toString()
                    );
                }
            }
        }
    }
}

    /**
     * Same copy step as syncNoteImages, applied to the notice failed and upload directories.
     */
    public static void syncCachedImages() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        String failedDir = app.noticeFailedDir;
        String uploadDir;
        String[] fileList =  new File(failedDir).list();
        File[] file;
        if(fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String imageKey = fileList[i];
                failedDir = app.noticeFailedDir + imageKey + "/";
                uploadDir = app.noticeUploadDir + imageKey + "/";
                file = new File(failedDir).listFiles();
                if(file != null) {
                    for (int j = 0; j < file.length; j++) {
                        File image = file[j];
                        FileUtils.copyFile(
                                new StringBuilder(failedDir)
                                        .append(image.getName())
                                        .toString(),
                                new StringBuilder(uploadDir)
                                        .append(image.getName())
                                        .toString()
                        );
                    }
                }
            }
        }
    }


    /**
     * Copies only the key folder whose name equals the main_server_id preference. A stored or
     * default value of "0" copies nothing. The method creates that folder's upload copy first and
     * returns right after copying it.
     */
    public static void syncMainServerTimetable() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        String failedDir = app.timetableFailedDir;
        String uploadDir;
        String[] fileList =  new File(failedDir).list();
        File[] file;
        if(fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String imageKey = fileList[i];
                String primaryServer  = app.prefs.getString("main_server_id", "0");
                if(!"0".equals(primaryServer) && imageKey.equals(primaryServer)) {
                    failedDir = app.timetableFailedDir + imageKey + "/";
                    uploadDir = app.timetableUploadDir + imageKey + "/";
                    File testFolder = new File(uploadDir);
                    if(!testFolder.exists()) testFolder.mkdirs();
                    file = new File(failedDir).listFiles();
                    if (file != null) {
                        for (int j = 0; j < file.length; j++) {
                            File image = file[j];
                            FileUtils.copyFile(
                                    new StringBuilder(failedDir)
                                            .append(image.getName())
                                            .toString(),
                                    new StringBuilder(uploadDir)
                                            .append(image.getName())
                                            .toString()
                            );
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Notice counterpart of uploadNoteImages: the same walk over the notice failed directory,
     * uploading under the subjectNotices prefix that deleteNoteImages uses for any majorId other
     * than 1.
     */
    public static void uploadNoticeImages(Context context) {

        if(transferUtility == null) {
            s3Factory = new S3ClientProvider();
            transferUtility = s3Factory.getTransferUtility(context);
        }
        if(pendingUploads == null) pendingUploads = new HashMap<Integer, String>();
        ClassUpApplication app = ClassUpApplication.getInstance();
        String failedDir = app.noticeFailedDir;
        String[] fileList =  new File(failedDir).list();
        File[] file;
        if(fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String imageKey = fileList[i];
                failedDir = app.noticeFailedDir + imageKey + "/";
                File testDir = new File(failedDir);
                if(!testDir.exists()) testDir.mkdirs();
                file = new File(failedDir).listFiles();
                if(file != null) {
                    for (int j = 0; j < file.length; j++) {
                        File image = file[j];
                        Log.d("TAG", "Imagekey : " + imageKey);
                        Log.d("TAG", "ImageKey image : " + image.getAbsolutePath());
                        Log.d("TAG", "ImageKey image : " + fileNameOf(Uri.parse(image.getAbsolutePath()).toString()));
                        TransferObserver observer = transferUtility.upload(
                                "classup/newNoteImages/subjectNotices/" + imageKey,
                                fileNameOf(Uri.parse(image.getAbsolutePath()).toString()),
                                image
                        );
                        observer.setTransferListener(new UploadListener(context));
                        pendingUploads.put(observer.getId(), image.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Uploads the files in the upload folder named by main_server_id, and scanning stops after
     * that folder. Files are queued only when the matching failed folder already holds at least
     * one file; otherwise the method returns without queuing anything.
     */
    public static void uploadTimetableBackgrounds(Context context) {

        if(transferUtility == null) {
            s3Factory = new S3ClientProvider();
            transferUtility = s3Factory.getTransferUtility(context);
        }
        if(pendingUploads == null) pendingUploads = new HashMap<Integer, String>();
        ClassUpApplication app = ClassUpApplication.getInstance();
        String failedDir;
        String uploadDir = app.timetableUploadDir;
        String[] fileList =  new File(uploadDir).list();
        File[] oldBackground, file;
        if(fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String imageKey = fileList[i];
                String primaryId = app.prefs.getString("main_server_id", "0");
                if(!"0".equals(primaryId) && imageKey.equals(primaryId)) {
                    failedDir = app.timetableFailedDir + imageKey + "/";
                    File testDir = new File(failedDir);
                    if(!testDir.exists()) testDir.mkdirs();

                    oldBackground = testDir.listFiles();
                    uploadDir = app.timetableUploadDir + imageKey + "/";
                    file = new File(uploadDir).listFiles();
                    // Example: two files in the upload folder with an empty failed folder queue
                    // nothing, while one file in the failed folder lets both uploads be queued.
                    if(oldBackground == null || oldBackground.length == 0 || file == null) return;
                    for (int j = 0; j < file.length; j++) {
                        File image = file[j];
                        Log.d("UploadImageProcess", "here is upload timetable! : " +image.getAbsolutePath());
                        try {
                            TransferObserver observer = transferUtility.upload(
                                    "classup/timetable_background/" + imageKey,
                                    fileNameOf(Uri.parse(image.getAbsolutePath()).toString()),
                                    image
                            );
                            observer.setTransferListener(new UploadListener(context));
                            pendingUploads.put(observer.getId(), image.getAbsolutePath());
                        }
                        catch (IllegalArgumentException e) {
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Queues one asynchronous delete for each index from 0 to totalCount-1, so a count of 0 or
     * less deletes nothing. majorId 1 selects note image paths and any other value selects notice
     * paths. Index 0 uses the name without a suffix; later indices end the name with _ and the
     * index + 1.
     */
    public static void deleteNoteImages(Context context, String imageKey, int totalCount, int majorId){
        for(int i=0; i<totalCount; i++) {
            // With imageKey k, totalCount 2 and majorId 1, index 0 gives
            // newNoteImages/k/k_noteImage.jpeg and index 1 gives
            // newNoteImages/k/k_noteImage_2.jpeg.
            String deletePath = majorId == 1?
                    (i == 0?
                    "newNoteImages/" + imageKey + "/" + imageKey + "_noteImage.jpeg"
                    :
                    "newNoteImages/" + imageKey + "/" + imageKey + "_noteImage_" + (i + 1) + ".jpeg"):
                    (i == 0?
                            "newNoteImages/subjectNotices/" + imageKey + "/" + imageKey + "_noticeImage.jpeg"
                            :
                            "newNoteImages/subjectNotices/" + imageKey + "/" + imageKey + "_noticeImage_" + (i + 1) + ".jpeg");
            // Each path gets its own task, and each task catches its own exception, so one failed
            // delete does not stop the others.
            DeleteImageTask deleter = new DeleteImageTask(deletePath);
            deleter.executeRequest(new Context[]{context});
        }
    }

    /**
     * Without a filename, the name is built from imageKey and id with a _background_timetable
     * suffix: .jpeg when extensionType is 0, .gif for any other value. A given filename is used as is under
     * the imageKey folder.
     */
    public static void deleteTimetableBackground(Context context, String imageKey, String id, String filename, int extensionType) {
        String deletePath = null;
        if(filename == null) {
            if(extensionType == 0) {
                // For imageKey 5, id 12 and extensionType 0 this gives
                // timetable_background/5/5_12_background_timetable.jpeg, the name form that
                // UploadListener splits into server id and timestamp.
                deletePath = "timetable_background/" + imageKey + "/" + imageKey + "_" + id + "_background_timetable.jpeg";
            }
            else{
                deletePath = "timetable_background/" + imageKey + "/" + imageKey + "_" + id + "_background_timetable.gif";
            }
        }
        else {
            deletePath = "timetable_background/" + imageKey + "/" + filename;
        }
        DeleteImageTask deleter = new DeleteImageTask(deletePath);
        deleter.executeRequest(new Context[]{context});
    }

    /*
     * A TransferListener class that can listen to a upload task and be notified
     * when the status changes.
     */
    private static class UploadListener implements TransferListener {
        public Context context;
        public UploadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onError(int id, Exception e) {
            // Errors are only logged; the pendingUploads entry for this id is kept.
            Log.e("TAG", "Error during upload: " + id, e);
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            Log.d("TAG", String.format("onProgressChanged: %d, total: %d, current: %d",
                    id, bytesTotal, bytesCurrent));
        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            Log.d("UploadImageProcess", "onStateChanged: " + id + ", " + newState);
            // Every other state leaves the map unchanged, so only COMPLETED removes an entry.
            if(newState == TransferState.COMPLETED) {
                String path = pendingUploads.get(id);
                Log.d("UploadImageProcess", "onStateChanged path : " +path);

                // If the local file no longer exists, the database update and the failed-copy
                // delete are skipped, but the map entry is still removed below.
                File file = new File(path);
                if(file.exists()) {
                    // Database updates and the success broadcast happen only for names with
                    // exactly four underscore-separated parts, the first two being the server id
                    // and the background timestamp. For example, 5_12_background_timetable.jpeg splits into 5,
                    // 12, background, timetable.jpeg.
                    if(!path.contains("background_timetable")) {
                        Log.d("UploadImageProcess", "file deleted");
                    }
                    else {
                        NoteDatabase mNoteDb = NoteDatabase.getInstance(context);
                        String filename = file.getName();
                        String[] parts = filename.split("_");
                        if(parts.length == 4) {
                            String serverId = parts[0];
                            String timestamp = parts[1];
                            Log.d("UploadImageProcess", "here finish upload!!");
                            // The extension runs from the last dot. .gif in any letter case is
                            // stored as type 1 and anything else as 0, matching the extensionType
                            // values of deleteTimetableBackground.
                            String ext = filename.substring(filename.lastIndexOf("."));
                            mNoteDb.updateBackground(serverId,
                                    timestamp, -1, -1,
                                    ".gif".equalsIgnoreCase(ext) ? 1 : 0);
                            mNoteDb.setTimetableUpdateTime(serverId, FileUtils.currentTimestamp());
                            // Sent once for each completed file whose name has the four-part form.
                            Intent intent = new Intent("com.evvevan.ClassUp.GET_UPLOAD_IMAGE_SUCCESS");
                            context.sendBroadcast(intent);
                        }
                    }
                    // Every occurrence of upload in the path becomes failed, giving the path
                    // checked and deleted below; both the background branch and the other branch
                    // end with this step.
                    String faile_path = path.replace("upload", "failed");
                    Log.d("UploadImageProcess", "onStateChanged faile_path : " +faile_path);
                    File old_file = new File(faile_path);
                    if(old_file.exists()){
                        Log.d("UploadImageProcess", "failed file deleted");
                        old_file.delete();
                    }
                }
                pendingUploads.remove(id);
            }
        }
    }

    /**
     * Background task deleting one object from the classup bucket by key; params[0] must be a
     * Context, which is used to build the S3 client.
     */
    static class DeleteImageTask extends AsyncTask2 {
        public String path;
        public DeleteImageTask(String toDelete) {
            this.path = toDelete;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Context c = (Context)params[0];
            if(s3Factory == null){
                s3Factory = new S3ClientProvider();
            }

            AmazonS3Client s3 = s3Factory.getS3Client(c);
            try {
                s3.deleteObject(new DeleteObjectRequest(
                        "classup", this.path));
            }
            catch(Exception ee) {
                ee.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns the text after the last slash; with no slash lastIndexOf gives -1, so the whole
     * string comes back. Example: /data/x/k/a.jpeg gives a.jpeg.
     */
    public static String fileNameOf(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Removes the listener from every upload transfer the TransferUtility reports, so completions
     * after this call no longer reach UploadListener or clear pendingUploads. Nothing happens
     * while transferUtility is still null.
     */
    public static void cancelUploads() {
        if(transferUtility!=null) {
            List<TransferObserver> transferObservers
                    = transferUtility.getTransfersWithType(TransferType.UPLOAD);
            if (!transferObservers.isEmpty()){
                for (TransferObserver observer : transferObservers){
                    observer.cleanTransferListener();
                }
            }
        }
    }
}
