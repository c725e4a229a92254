/*
 * Moves locally stored images between "failed" and "upload" directories, sends them to S3 through
 * one shared TransferUtility, and reacts when transfers finish. The make…Datas methods copy files
 * from a failed subdirectory into the matching upload subdirectory. The upload… methods start one
 * S3 upload per file and record each transfer id against its local path in transferMap.
 * UploadListener reads that map on completion: for timetable backgrounds it updates the database
 * and broadcasts success, then deletes the matching file under the failed path if it exists.
 * Remote deletions run on DeleteTask, one AsyncTask per object key in bucket "classup".
 */
package com.evvevan.ClassUp;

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
import app.s3.S3ClientProvider;
import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UploadImageProcess {
	static final String TAG = "UploadImageProcess";
	/**
	 * Created lazily by whichever upload method runs first, and reused afterwards; clearTransfer
	 * does nothing while it is still null.
	 */
	static TransferUtility transferUtility = null;
	/**
	 * Maps a transfer id to the absolute local path of the uploaded file; the upload methods fill
	 * it and UploadListener removes an entry only when that transfer reaches COMPLETED.
	 */
	static HashMap<Integer, String> transferMap = null;

	/**
	 * Copies the background images of the one timetable whose id equals the "main_server_id"
	 * preference from timetableFailedDir/<id>/ into timetableUploadDir/<id>/; directories with any
	 * other name are ignored.
	 */
	public static void makeFailedTimetableBackgroundDatas(){
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		File ff = new File(singleton.timetableFailedDir);
		String[] directoryContents = ff.list();
		
		if (directoryContents != null){
			for (int i = 0; i < directoryContents.length; i++) {
				String unique_id = directoryContents[i];
				// The preference is reread on every pass; "0", which is also the default when it
				// is unset, ends the whole loop, so nothing is copied.
				String table_id = singleton.prefs.getString("main_server_id", "0");
				
				if("0".equals(table_id)){
					break;
				}
				
				// Paths are built by plain concatenation, so timetableFailedDir must end with a
				// separator; e.g. id "72389032" gives timetableFailedDir + "72389032/".
				if(unique_id.equals(table_id)){
					String from_path = singleton.timetableFailedDir + unique_id + "/";
					String to_path = singleton.timetableUploadDir + unique_id + "/";
					
					File toFile = new File(to_path);
					// The target directory is created first so that each copy below has somewhere
					// to land.
					if(!toFile.exists()){
						toFile.mkdirs();
					}
					
					File from_file = new File(from_path);
					
					File[] failedContents = from_file.listFiles();
					// A null listing means the matching entry is not a readable directory; break
					// ends the search, because no other entry can match the same id.
					if (failedContents == null)
						break;
					for (int j = 0; j < failedContents.length; j++) {
						File failed_file = failedContents[j];
						
						String failed_path = from_path + failed_file.getName();
						String upload_path = to_path + failed_file.getName();
						
						ClassUpUtil.copyImageFiles(failed_path, upload_path);
					}
				}
			}
		}
	}
	
	/**
	 * Copies every subdirectory of noteFailedDir into noteUploadDir under the same key; unlike the
	 * timetable variant, no target directory is created here.
	 */
	public static void makeFailedDatas(){
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		
		File ff = new File(singleton.noteFailedDir);
		String[] directoryContents = ff.list();
		
		if (directoryContents != null){
			for (int i = 0; i < directoryContents.length; i++) {
				String image_key = directoryContents[i];
				String from_path = singleton.noteFailedDir+image_key+"/";
				String to_path = singleton.noteUploadDir+image_key+"/";
			
				File from_file = new File(from_path);
				
				File[] failedContents = from_file.listFiles();
				// Entries that are not directories list as null and are skipped, so processing
				// moves on to the next key.
				if (failedContents == null)
					continue;
				for (int j = 0; j < failedContents.length; j++) {
					File failed_file = failedContents[j];
					
					String failed_path = from_path + failed_file.getName();
					String upload_path = to_path + failed_file.getName();
					
					ClassUpUtil.copyImageFiles(failed_path, upload_path);
				}
			}
		}
	}

	/**
	 * Same copy as makeFailedDatas, from noticeFailedDir to noticeUploadDir.
	 */
	public static void makeFailedNoticeDatas(){
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		File ff = new File(singleton.noticeFailedDir);
		String[] directoryContents = ff.list();
		
		if (directoryContents != null){
			for (int i = 0; i < directoryContents.length; i++) {
				String image_key = directoryContents[i];
				String from_path = singleton.noticeFailedDir+image_key+"/";
				String to_path = singleton.noticeUploadDir+image_key+"/";
			
				File from_file = new File(from_path);
				
				File[] failedContents = from_file.listFiles();
				if (failedContents == null)
					continue;
				for (int j = 0; j < failedContents.length; j++) {
					File failed_file = failedContents[j];
					
					String failed_path = from_path + failed_file.getName();
					String upload_path = to_path + failed_file.getName();
					
					ClassUpUtil.copyImageFiles(failed_path, upload_path);
				}
			}
		}
	}
	
	/**
	 * Uploads the files in timetableUploadDir/<id>/ for the current main_server_id, each to
	 * "classup/timetable_background/<id>" and named after the file.
	 */
	public static void uploadTimetableBackground(Context context){
		if(transferUtility == null) {
			transferUtility = new S3ClientProvider().getTransferUtility(context);
		}
		
		if(transferMap == null){
			transferMap = new HashMap<Integer, String>();
		}
		
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		File ff = new File(singleton.timetableUploadDir);
		String[] directoryContents = ff.list();
		
		if (directoryContents != null){
			for (int i = 0; i < directoryContents.length; i++) {
				String unique_id = directoryContents[i];
				String table_id = singleton.prefs.getString("main_server_id", "0");
				
				if("0".equals(table_id)){
					break;
				}
				
				
				if(unique_id.equals(table_id)){
					// Creating the failed directory when it is missing leaves it empty, and the
					// check below then stops. So upload files are sent only while a failed copy
					// for the same id exists; the listener deletes that copy once a transfer
					// completes.
					String failedIntermediatePath = singleton.timetableFailedDir + unique_id + "/";
					File failedIntermediateFile = new File(failedIntermediatePath);
					if(!failedIntermediateFile.exists()){
						failedIntermediateFile.mkdirs();
					}
					File[] failedUploadContents = failedIntermediateFile.listFiles();
					
					String upload_path = singleton.timetableUploadDir + unique_id + "/";
					File upload_file = new File(upload_path);
					File[] uploadContents = upload_file.listFiles();
					
					// Stops without uploading if either listing is unavailable or the failed
					// directory holds no files.
					if(failedUploadContents == null || failedUploadContents.length == 0 || uploadContents == null){
						break;
					}
					
					for (int j = 0; j < uploadContents.length; j++) {
						File uf = uploadContents[j];
						
						Log.d("UploadImageProcess", "here is upload timetable! : " + uf.getAbsolutePath());
	
						try {
							TransferObserver observer = transferUtility.upload("classup/timetable_background/"+unique_id,
							        getFileName(Uri.parse(uf.getAbsolutePath()).toString()),
							        uf);
							TransferListener listener = new UploadListener(context);	    
							observer.setTransferListener(listener);
							// Records the local path under the transfer id so that UploadListener
							// can find the file when this transfer completes.
							transferMap.put(observer.getId(), uf.getAbsolutePath());
						} catch (IllegalArgumentException e) {
						
						}
					}
				}
			}
		}
	}
	/**
	 * Unlike the timetable variant, this uploads straight from noteFailedDir; each file in
	 * noteFailedDir/<key>/ goes to "classup/newNoteImages/<key>".
	 */
	public static void uploadDatas(Context context){
		
		if(transferUtility == null) {
			transferUtility = new S3ClientProvider().getTransferUtility(context);
		}
		
		if(transferMap == null){
			transferMap = new HashMap<Integer, String>();
		}
		
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		File ff = new File(singleton.noteFailedDir);
		String[] directoryContents = ff.list();
		
		if (directoryContents != null){
			for (int i = 0; i < directoryContents.length; i++) {
				String image_key = directoryContents[i];
				
				String failedIntermediatePath = singleton.noteFailedDir+image_key+"/";
				File failedIntermediateFile = new File(failedIntermediatePath);
				// If the entry is a plain file, mkdirs cannot create the directory and listFiles
				// returns null, so the continue below skips it.
				if(!failedIntermediateFile.exists()){
					failedIntermediateFile.mkdirs();
				}
				
				File failed_file = new File(failedIntermediatePath);
					
				File[] failedContents = failed_file.listFiles();
				if (failedContents == null)
					continue;
				for (int j = 0; j < failedContents.length; j++) {
					File uf = failedContents[j];
					Log.d("TAG","Imagekey : " + image_key);
					Log.d("TAG","ImageKey image : " + uf.getAbsolutePath());
					Log.d("TAG","ImageKey image : " + getFileName(Uri.parse(uf.getAbsolutePath()).toString()));
					
					TransferObserver observer = transferUtility.upload(
					            "classup/newNoteImages/"+image_key,
					            getFileName(Uri.parse(uf.getAbsolutePath()).toString()),
					            uf
					);
					TransferListener listener = new UploadListener(context);	    
					observer.setTransferListener(listener);
					// The listener later derives a failed path from this stored path by replacing
					// "upload" with "failed".
					transferMap.put(observer.getId(), uf.getAbsolutePath());
				}
			}
		}
	}
	/**
	 * Same as uploadDatas, for noticeFailedDir, uploading to
	 * "classup/newNoteImages/subjectNotices/<key>".
	 */
	public static void uploadNoticeDatas(Context context){
		if(transferUtility == null) {
			transferUtility = new S3ClientProvider().getTransferUtility(context);
		}
		
		if(transferMap == null){
			transferMap = new HashMap<Integer, String>();
		}
		
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		File ff = new File(singleton.noticeFailedDir);
		String[] directoryContents = ff.list();
		
		if (directoryContents != null){
			for (int i = 0; i < directoryContents.length; i++) {
				
				String image_key = directoryContents[i];
				
				String failedIntermediatePath = singleton.noticeFailedDir+image_key+"/";
				File failedIntermediateFile = new File(failedIntermediatePath);
				if(!failedIntermediateFile.exists()){
					failedIntermediateFile.mkdirs();
				}
				
				File failed_file = new File(failedIntermediatePath);
					
				File[] failContents = failed_file.listFiles();
				if (failContents == null)
					continue;
				for (int j = 0; j < failContents.length; j++) {
					File uf = failContents[j];
					
					Log.d("TAG","Imagekey : " + image_key);
					Log.d("TAG","ImageKey image : " + uf.getAbsolutePath());
					Log.d("TAG","ImageKey image : " + getFileName(Uri.parse(uf.getAbsolutePath()).toString()));
					
					
					TransferObserver observer = transferUtility.upload(
					            "classup/newNoteImages/subjectNotices/"+image_key,
					            getFileName(Uri.parse(uf.getAbsolutePath()).toString()),
					            uf
					);
					TransferListener listener = new UploadListener(context);	    
					observer.setTransferListener(listener);
					transferMap.put(observer.getId(), uf.getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * Builds pic_cnt object keys and deletes each one; e.g. key "k", pic_cnt 3, category 1 gives
	 * newNoteImages/k/k_noteImage.jpeg, k_noteImage_2.jpeg and k_noteImage_3.jpeg. Any category
	 * other than 1 uses the subjectNotices paths, and a pic_cnt of zero or less deletes nothing.
	 */
	public static void deleteImageWithImageKey(Context context, String image_key, int pic_cnt, int category){
		
        String fileName = "";
        for(int i = 0; i < pic_cnt; i ++){
        	if(category == 1){
        		if(i == 0){
        			fileName = "newNoteImages/" + image_key + "/" + image_key + "_noteImage.jpeg";
        		}else{
        			fileName = "newNoteImages/" + image_key + "/" + image_key + "_noteImage_" + (i+1) +".jpeg";
        		}
        	}else{
        		if(i == 0){
        			fileName = "newNoteImages/subjectNotices/" + image_key + "/" + image_key + "_noticeImage.jpeg";
        		}else{
        			fileName = "newNoteImages/subjectNotices/" + image_key + "/" + image_key + "_noticeImage_" + (i+1) +".jpeg";
        		}
        	}
        	
        	// Each key gets its own AsyncTask; the caller gets no result, and failures are only
        	// printed.
        	new DeleteTask(fileName).execute(context);
    	}
	}
	
	public static void deleteImageWithUniqueIdAndBackgroundTimestampOrKey(Context context, String unique_id, String background_timestamp, String key){
        String fileName = "";
        if(key == null){
			// ex ); image_id is 72389032_2341
			// => folder_name : 72389032
			// => file_name   : 72389032_2341_background_timetable.jpeg
			fileName += "timetable_background/" + unique_id + "/" + unique_id + "_" + background_timestamp + "_background_timetable.jpeg";
        }else{
        	// With a key given, that key is used as the file name inside the unique_id folder, and
        	// background_timestamp is ignored.
        	fileName += "timetable_background/" + unique_id + "/" + key;
        }
        
    	new DeleteTask(fileName).execute(context);
	}
	
	/**
	 * Returns the text after the last "/": "a/b/c.jpeg" gives "c.jpeg", a string without "/" comes
	 * back whole, and a trailing "/" gives "".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * Detaches the listeners from every upload transfer the utility knows. The transfers are not
	 * cancelled, but later completions no longer update transferMap, the database or the failed
	 * files.
	 */
	public static void clearTransfer(){
		if(transferUtility == null) {
			return;
		}
		List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);

	    if(observers == null || observers.isEmpty()){
	        return;
	    }

	    for(TransferObserver observer : observers){
	        observer.cleanTransferListener();
	    }
	}
	
	/**
	 * Holds the context it is given, used on completion for the database adapter and the success
	 * broadcast.
	 */
	private static class UploadListener implements TransferListener {
		Context mCfx = null;
		
		UploadListener(Context context){
			mCfx = context;
		}

		@Override
		public void onError(int id, Exception e) {
			Log.e("TAG", "Error during upload: " + id, e);
		}

		@Override
		public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
			Log.d("TAG",
						String.format("onProgressChanged: %d, total: %d, current: %d",
							id, bytesTotal, bytesCurrent));
		}

		@Override
		public void onStateChanged(int id, TransferState newState) {
			Log.d("UploadImageProcess", "onStateChanged: " + id + ", " + newState);
			// Only COMPLETED does work; errors and other states are just logged, and their
			// transferMap entries stay.
			if (newState == TransferState.COMPLETED) {
				String path = transferMap.get(id);
				
				Log.d("UploadImageProcess", "onStateChanged path : " + path);
				
				File file = new File(path);
				if(file != null && file.exists()){
					
					// Non-timetable files are only logged at this point; the failed-copy deletion
					// below still applies to them.
					if(!path.contains("background_timetable")){
						Log.d("UploadImageProcess", "file deleted");
					}else{
						classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mCfx);
						
						// expected name: uniqueId_timestamp_background_timetable.jpeg
						String[] arr = file.getName().split("_");
						// For "72389032_2341_background_timetable.jpeg" the split gives 72389032,
						// 2341, background, timetable.jpeg, so arr[0] is the id and arr[1] the
						// timestamp. A name with any other number of underscores skips the
						// database update and the broadcast.
						if(arr.length == 4){
							String unique_id = arr[0];
							String background_timestamp = arr[1];
							
							Log.d("UploadImageProcess", "here finish upload!!");
							dbAdapter.updateTimetableBackgroundToDatabaseWithTimestamp(unique_id, background_timestamp, -1, -1);
							// After the background row is updated, the timetable's update
							// timestamp is set to the current time, and then the success broadcast
							// is sent.
							dbAdapter.updateTimetableUpdateTimestampToDatabaseWithTimestamp(unique_id, ClassUpUtil.getTimestamp());
							
							Intent intent = new Intent("com.evvevan.ClassUp.GET_UPLOAD_IMAGE_SUCCESS");
							mCfx.sendBroadcast(intent);
						}
					}
					
					// Every occurrence of "upload" in the path is replaced, e.g.
					// ".../upload/x.jpeg" becomes ".../failed/x.jpeg". Deleting that file stops
					// the make…Datas methods from queueing it again.
					String fail_path = path.replace("upload", "failed");
					Log.d("UploadImageProcess", "onStateChanged faile_path : " + fail_path);
					File f_file = new File(fail_path);
					if(f_file != null && f_file.exists()){
						Log.d("UploadImageProcess", "failed file deleted");
						f_file.delete();
					}
				}
				// The entry is removed on completion whether or not the local file still exists.
				transferMap.remove(id);
			}
		}		
	}
	
	/**
	 * Runs with the Context passed to execute(); params[0] is used to build the S3 client, and the
	 * delete targets bucket "classup" with the key given to the constructor. Any exception is
	 * printed and swallowed.
	 */
	static class DeleteTask extends AsyncTask<Context,Void,Void>{
		String fileName;
		
		public DeleteTask(String fileName){
			this.fileName = fileName;
		}
		
		@Override
		protected Void doInBackground(Context... params) {
			AmazonS3Client s3Client = new S3ClientProvider().getS3Client(params[0]);
			
			try{
	            s3Client.deleteObject(new DeleteObjectRequest("classup", fileName));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			return null;
		}
	}
}
