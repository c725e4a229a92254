/*
 * Shows one note or notice so the user can view or edit it. onCreate reads the note from the
 * launching intent, copies its schedule fields, writes scaled copies of its images and finds its
 * subject in a subject list with duplicate ids removed. Subject, schedule and image changes arrive
 * through onActivityResult and set the dirty flag that saveBtnPressed requires. For the user's own
 * notes, saving rewrites rows in the local timetable database, refills the controller's session
 * maps, moves image copies to a folder named by the image key and returns the reloaded note. For
 * other kinds, saving posts JSON on an UploadThread, and ResultHandler parses the reply on the
 * main thread using postType and commentType, which must be set before the thread starts.
 */
package com.evvevan.ClassUp;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import app.listeners.NoteUtils;
import app.listeners.AppSettingsClickListener4;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.CameraPermissionDialogListener4;
import app.listeners.ClassUpController;
import app.listeners.EditNoteAppSettingsClickListener;
import app.listeners.EditNoteCameraPermissionListener;
import app.listeners.EditNoteCancelListener;
import app.listeners.EditNoteDialogNoOpListener;
import app.listeners.EditNoteEventClickListener;
import app.listeners.EditNoteFocusListener;
import app.listeners.EditNoteLoggingWatcher;
import app.listeners.EditNoteMenuListener;
import app.listeners.EditNotePermissions;
import app.listeners.EditNotePickListener;
import app.listeners.EditNoteStoragePermissionListener;
import app.listeners.GalleryAdapter;
import app.listeners.ImageUploader;
import app.listeners.ItemInfo;
import app.listeners.LoadingDialog;
import app.listeners.NoteAppendListener;
import app.listeners.NoteItem2;
import app.listeners.NoteItemRemoveListener;
import app.listeners.NoteKind;
import app.listeners.NoticeCommentType;
import app.listeners.NoticeType;
import app.listeners.Note;
import app.listeners.ParcelableEntry;
import app.listeners.ParcelableNote;
import app.listeners.ParcelableNote2;
import app.listeners.SavedNote;
import app.listeners.EventDraft;
import app.listeners.ScheduleLoader;
import app.listeners.ScheduleNote;
import app.listeners.StoragePermissionDialogListener3;
import app.listeners.SubjectListOpenClickListener;
import app.listeners.TimeTableNote;
import app.listeners.TimetableDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public fields, and the static accessors and setters that follow read or write
 * those fields for a given activity, as ResultHandler does.
 */
public class EditNoteActivity extends BaseActivity {
	/**
	 * Taken from the intent extra "note". When that extra is missing, onCreate finishes with
	 * RESULT_CANCELED before anything reads this field.
	 */
	public Note note;
	/**
	 * Defaults to MyNoteType unless the intent carries "bulletinType". MyNoteType selects the
	 * local-database save and the note folders; any other value selects the network post and the
	 * notice folders.
	 */
	public NoteKind noteType;
	
	/**
	 * commentType and postType tell ResultHandler which reply shape to parse. Each path through
	 * handleMessage resets both to their None values.
	 */
	public NoticeCommentType commentType;
	public NoticeType postType;
	/**
	 * ResultHandler's delete branch builds the failed and upload directory paths from this key.
	 */
	public String uniqueKey;
	/**
	 * Holds the note's image key as it was when saveBtnPressed began. saveImagesForKey clears that
	 * key's folders, and the save deletes its images when the key changes.
	 */
	public String previousImageKey;
	
	/**
	 * A file-scheme Uri for the capture target made in launchCamera. It is kept even when the
	 * camera receives a content Uri, because the camera result branch needs the file path.
	 */
	public Uri cameraImageUri;
	
	public GalleryAdapter imageAdapter;
	public ImageLoader imageLoader;
	public LoadingDialog progressDialog;
	/**
	 * Paths of the scaled JPEG copies, in the order saveScaledImage wrote them. The adapter's
	 * pendingFiles refers to this same list, and saveImagesForKey copies entry i for image i.
	 */
	public LinkedList<String> imagePaths;
	/**
	 * The running post, if any. Its reply reaches uiHandler as a Message.
	 */
	public UploadThread uploadTask;
	
	public Button saveButton;
	public ImageButton editButton;
	public ImageButton deleteButton;
	public EditText contentEditText;
	public TextView shareInfoText;
	public TextView eventInfoText;
	public GridView gridView;
	
	public String subjectId;
	public String previousSubjectId;
	public String location;
	
	/**
	 * Set by editBtnPressed and by every accepted picker result. Unless it is true, saveBtnPressed
	 * only hides the keyboard.
	 */
	public boolean dirty;
	public boolean editable;
	/**
	 * Becomes true once an image is added. Saving then forces a fresh image key, even when the
	 * note already had one.
	 */
	public boolean imageChanged;
	
	/**
	 * Index of the note's subject in subjectList, counted from 1. It stays 0 when nothing matches,
	 * and the subject picker's "selected_row" replaces it.
	 */
	public int selectedRow;
	/**
	 * 0 for a plain note, 1 for a scheduled one. It starts as note.noteType and becomes 1 once the
	 * schedule picker returns a draft.
	 */
	public int noteKind;
	/**
	 * Starts at the note's picCount and is raised by each added image. saveScaledImage lowers it
	 * when a NullPointerException escapes. addImageBtnPressed stops offering more once it exceeds
	 * 4.
	 */
	public int imageCount;
	public int pendingRequestCode;
	
	/**
	 * allDay is 1 for an all-day schedule and 0 otherwise. loadNoteData fills these three fields
	 * from the note, and onActivityResult replaces them from the schedule draft.
	 */
	public int allDay;
	public int colorIndex;
	public int priority;
	
	/**
	 * Millisecond timestamps held as strings, which formatScheduleTime parses with Long.parseLong.
	 * The end may be null or empty.
	 */
	public String startTimestamp;
	public String endTimestamp;
	
	/**
	 * Obtained with argument 3. onDestroy removes this activity from the controller's static
	 * instances.
	 */
	public ClassUpController noteManager;
	
	/**
	 * The controller's subjects with repeated noteIds dropped, keeping the first of each.
	 */
	public LinkedList<ScheduleNote> subjectList;
	
	public View.OnClickListener shareClickListener = new SubjectListOpenClickListener(this);
	public View.OnClickListener eventClickListener = new EditNoteEventClickListener(this);

	public AdapterView.OnItemClickListener itemClickListener = new NoteItemRemoveListener(this);

	/**
	 * Built while the activity is constructed on the main thread, so the no-argument Handler binds
	 * to the main looper. UploadThread's messages are therefore handled on the UI thread.
	 */
	public ResultHandler uiHandler = new ResultHandler(this);

	/**
	 * Each static getter returns one field of the given activity, and each setter stores its value
	 * and returns that same value.
	 */
	public static ImageButton getEditButton(EditNoteActivity activity) {
		return activity.editButton;
	}

	public static ImageButton getDeleteButton(EditNoteActivity activity) {
		return activity.deleteButton;
	}

	public static NoticeCommentType getCommentType(EditNoteActivity activity) {
		return activity.commentType;
	}

	public static NoticeType getPostType(EditNoteActivity activity) {
		return activity.postType;
	}

	public static String getSubjectId(EditNoteActivity activity) {
		return activity.subjectId;
	}

	public static String getUniqueKey(EditNoteActivity activity) {
		return activity.uniqueKey;
	}

	public static UploadThread getUploadTask(EditNoteActivity activity) {
		return activity.uploadTask;
	}

	public static int getSelectedRow(EditNoteActivity activity) {
		return activity.selectedRow;
	}

	public static boolean isEditable(EditNoteActivity activity) {
		return activity.editable;
	}

	public static GalleryAdapter getImageAdapter(EditNoteActivity activity) {
		return activity.imageAdapter;
	}

	public static int setPendingRequestCode(EditNoteActivity activity, int requestCode) {
		activity.pendingRequestCode = requestCode;
		return requestCode;
	}

	public static int getImageCount(EditNoteActivity activity) {
		return activity.imageCount;
	}

	public static Button getSaveButton(EditNoteActivity activity) {
		return activity.saveButton;
	}

	public static LinkedList getImagePaths(EditNoteActivity activity) {
		return activity.imagePaths;
	}

	public static EditText getContentEditText(EditNoteActivity activity) {
		return activity.contentEditText;
	}

	public static NoteKind getNoteType(EditNoteActivity activity) {
		return activity.noteType;
	}

	public static int getNoteKind(EditNoteActivity activity) {
		return activity.noteKind;
	}

	public static Note getNote(EditNoteActivity activity) {
		return activity.note;
	}

	public static ClassUpController getNoteManager(EditNoteActivity activity) {
		return activity.noteManager;
	}

	public static LoadingDialog getProgressDialog(EditNoteActivity activity) {
		return activity.progressDialog;
	}

	public static NoticeCommentType setCommentType(EditNoteActivity activity, NoticeCommentType type) {
		activity.commentType = type;
		return type;
	}

	public static boolean setDirty(EditNoteActivity activity, boolean dirty) {
		activity.dirty = dirty;
		return dirty;
	}

	public static NoticeType setPostType(EditNoteActivity activity, NoticeType type) {
		activity.postType = type;
		return type;
	}

	public static String setUniqueKey(EditNoteActivity activity, String key) {
		activity.uniqueKey = key;
		return key;
	}

	public static UploadThread setUploadTask(EditNoteActivity activity, UploadThread task) {
		activity.uploadTask = task;
		return task;
	}

	public static boolean setImageChanged(EditNoteActivity activity, boolean changed) {
		activity.imageChanged = changed;
		return changed;
	}

	public static int setImageCount(EditNoteActivity activity, int count) {
		activity.imageCount = count;
		return count;
	}

	public static LoadingDialog setProgressDialog(EditNoteActivity activity, LoadingDialog dialog) {
		activity.progressDialog = dialog;
		return dialog;
	}

	/**
	 * Returns its argument unchanged without touching the activity.
	 */
	public static int echoCount(EditNoteActivity activity, int count) {
		return count;
	}
	
	/**
	 * Static, so it keeps an explicit activity reference instead of an implicit outer one. It
	 * turns the reply of an UploadThread into an activity result.
	 */
	static class ResultHandler extends Handler {
		public final EditNoteActivity activity;
		public String responseBody;

		public ResultHandler(EditNoteActivity activity) {
			this.activity = activity;
		}

		/**
		 * Dismisses the loading dialog first, then either restores the editor after a failure or
		 * parses the JSON body. Notice branches are tried before comment branches, and each
		 * success sets RESULT_OK with a result intent and finishes.
		 */
		@Override
		public void handleMessage(Message msg) {
			ClassUpApplication application = ClassUpApplication.getInstance();

			// On failure the body is an empty string, or null when the thread stored null.
			responseBody = (String) msg.obj;

			// The dialog may be null when no save created it, or already gone, so both are checked
			// before dismissing.
			if (getProgressDialog(activity) != null && getProgressDialog(activity).isShowing())
				getProgressDialog(activity).dismiss();

			// arg1 carries UploadThread.errorFlag, and 1 means every attempt failed. Both types
			// are reset so the next save starts clean, and the save button and the editor that
			// saveBtnPressed disabled are enabled again.
			if (msg.arg1 == 1) {
				setPostType(activity, NoticeType.NoticeNoneType);
				setCommentType(activity, NoticeCommentType.NoticeCommentNoneType);

				getSaveButton(activity).setEnabled(true);
				getContentEditText(activity).setEnabled(true);

				return;
			}

			JSONObject json = null;

			try {
				// A body that is not JSON, or a missing required field, throws JSONException,
				// which the catch handles with the same reset.
				json = new JSONObject(responseBody);

				// Reply to a notice post. It is rebuilt into a NoticeNote that carries the
				// server's id and timestamp.
				if (getPostType(activity) == NoticeType.NoticePostType) {
					String unique_id = json.getString("unique_id");
					String user_id;
					String server_timestamp = json.getString("server_timestamp");
					String subject_id;

					// Optional fields come through as Java null when they are absent or JSON null.
					// Required fields use get with a String cast, so the reply must send them as
					// strings.
					if (json.has("subject_id") && json.get("subject_id") != JSONObject.NULL) {
						subject_id = (String) json.get("subject_id");
					} else {
						subject_id = null;
					}

					user_id = (String) json.get("user_id");

					// Numbers arrive as numeric strings. For example, "1.0" parses to 1.0f and
					// casts to 1, and the cast drops any fraction.
					int notice_type = (int) Float.parseFloat((String) json.get("notice_type"));

					String content;
					String image_key;

					if (json.has("content") && json.get("content") != JSONObject.NULL) {
						content = (String) json.get("content");
					} else {
						content = null;
					}

					if (json.has("image_key") && json.get("image_key") != JSONObject.NULL) {
						image_key = (String) json.get("image_key");
					} else {
						image_key = null;
					}
					int useFacebook = 0;
					if (application.isFacebookLogin)
						useFacebook = 1;

					NoticeNote note;

					// notice_type 0 builds a plain NoticeMemoNote, as the board lists them. Any other
					// value also reads the schedule fields, and the start and end strings fill both
					// pairs of schedule slots in NoticeScheduleNote.
					if (notice_type == 0) {
						// The server timestamp fills both timestamp slots, and the device
						// timestamp comes from the edited note. The comments list is carried over
						// from the edited note, which must be a NoticeNote for the cast.
						note = new NoticeMemoNote(unique_id, server_timestamp, getNote(activity).deviceTimestamp,
								server_timestamp, subject_id, user_id,
								application.userName, application.profileId, useFacebook,
								application.useOwnProfile, 1, notice_type, 5,
								((NoticeNote) getNote(activity)).comments, content, image_key,
								getImageCount(activity));
					} else {
						// These three fields are required only for non-zero notice types.
						// is_all_day is parsed the same way as notice_type.
						String start_timestamp = (String) json.get("start_schedule_timestamp");
						String end_timestamp = (String) json.get("end_schedule_timestamp");
						int is_all_day = (int) Float.parseFloat((String) json.get("is_all_day"));

						note = new NoticeScheduleNote(unique_id, server_timestamp, getNote(activity).deviceTimestamp,
								server_timestamp, subject_id, user_id,
								application.userName, application.profileId, useFacebook,
								application.useOwnProfile, 1, notice_type, 5,
								((NoticeNote) getNote(activity)).comments, content,
								start_timestamp, end_timestamp, start_timestamp, end_timestamp, null, is_all_day, 0,
								null, image_key, getImageCount(activity));
					}

					setPostType(activity, NoticeType.NoticeNoneType);

					// bulletinType goes back with the note so the caller knows which list the note
					// belongs to.
					Intent result = new Intent();
					result.putExtra("note", note);
					result.putExtra("bulletinType", getNoteType(activity));
					activity.setResult(Activity.RESULT_OK, result);

					activity.finish();
				} else if (getPostType(activity) == NoticeType.NoticeDeleteType) {
					// Delete reply. Only the entries directly inside the failed and upload
					// directories named by uniqueKey are deleted. The directories stay, and
					// File.delete leaves any subdirectory that is not empty.
					String result_id = json.getString("unique_id");
					String backupDirPath = application.noticeFailedDir + getUniqueKey(activity) + "/";
					String uploadDirPath = application.noticeUploadDir + getUniqueKey(activity) + "/";
					File backupDir = new File(backupDirPath);
					File uploadDir = new File(uploadDirPath);

					// listFiles returns null when the path is not a readable directory, hence the
					// null check before looping.
					if (backupDir.exists()) {
						File[] children = backupDir.listFiles();

						if (children != null && children.length != 0) {
							for (File file : children)
								file.delete();
						}
					}

					if (uploadDir.exists()) {
						File[] children = uploadDir.listFiles();

						if (children != null && children.length != 0) {
							for (File file : children)
								file.delete();
						}
					}

					Intent result = new Intent();
					result.putExtra("unique_id", result_id);
					result.putExtra("bulletinType", getNoteType(activity));
					activity.setResult(Activity.RESULT_OK, result);

					activity.finish();
				} else if (getCommentType(activity) == NoticeCommentType.NoticeCommentPostType) {
					String unique_id = json.getString("unique_id");
					String user_id;
					String server_timestamp = json.getString("server_timestamp");
					String subject_id;
					String subject_notice_id = json.getString("subject_notice_id");

					if (json.has("subject_id") && json.get("subject_id") != JSONObject.NULL) {
						subject_id = (String) json.get("subject_id");
					} else {
						subject_id = null;
					}

					user_id = (String) json.get("user_id");

					String content;

					if (json.has("content") && json.get("content") != JSONObject.NULL) {
						content = (String) json.get("content");
					} else {
						content = null;
					}

					int useFacebook = 0;
					if (application.isFacebookLogin)
						useFacebook = 1;

					// The content may be null when the reply omits it or sends JSON null.
					ParcelableEntry note = new ParcelableEntry(unique_id, server_timestamp,
							subject_notice_id, subject_id, user_id,
							application.userName, application.profileId, useFacebook,
							application.useOwnProfile, 1, 0, 6, content);

					setCommentType(activity, NoticeCommentType.NoticeCommentNoneType);

					Intent result = new Intent();
					result.putExtra("note", note);
					result.putExtra("bulletinType", getNoteType(activity));
					activity.setResult(Activity.RESULT_OK, result);

					activity.finish();
				} else if (getCommentType(activity) == NoticeCommentType.NoticeCommentDeleteType) {
					String result_id = json.getString("unique_id");

					Intent result = new Intent();
					result.putExtra("unique_id", result_id);
					result.putExtra("bulletinType", getNoteType(activity));
					activity.setResult(Activity.RESULT_OK, result);

					activity.finish();
				}

				// This is also reached after finish(), because finish() does not return from this
				// method. A JSONException prints the trace and then does the same reset.
				setPostType(activity, NoticeType.NoticeNoneType);
				setCommentType(activity, NoticeCommentType.NoticeCommentNoneType);

				getSaveButton(activity).setEnabled(true);
				getContentEditText(activity).setEnabled(true);
			} catch (JSONException e) {
				e.printStackTrace();

				setPostType(activity, NoticeType.NoticeNoneType);
				setCommentType(activity, NoticeCommentType.NoticeCommentNoneType);

				getSaveButton(activity).setEnabled(true);
				getContentEditText(activity).setEnabled(true);
			}
		}
	}

	/**
	 * An inner class, so it reaches the activity's uiHandler through EditNoteActivity.this. It
	 * posts one body to one address and reports the result in a single Message.
	 */
	public class UploadThread extends Thread {
		public String url;
		public String result;
		public int errorFlag;
		public String body;
		/**
		 * When this is 0, JSON content-type and accept headers are added; any other value sends
		 * the body without them.
		 */
		public int useJson;

		public UploadThread(String url, String body, int json) {
			this.url = url;
			result = null;
			errorFlag = 0;
			this.body = body;
			this.useJson = json;
		}

		// Posts the body, retrying up to five more times on failure or an empty response.
		public String postWithRetry(final int index) {
			// Each attempt that fails or returns an empty body calls this method again with index
			// + 1. run starts at 0, so indexes 0 to 5 retry and the call at index 6 sets
			// errorFlag, which makes up to seven attempts in all.
			String response_result = "";

			StringBuilder ResponseData = new StringBuilder();

			HttpURLConnection con = null;

			try {
				String url = this.url;

				// This system property applies to the whole process and turns off connection
				// reuse, so each attempt opens a fresh connection.
				System.setProperty("http.keepAlive", "false");

				con = (HttpURLConnection) new URL(url).openConnection();
				String json = this.body;

				if (con != null) {
					con.setRequestMethod("POST");
					con.setDoInput(true);
					con.setDoOutput(true);
					// Only a one-second connect timeout is set; no read timeout is configured.
					con.setConnectTimeout(1000);
					con.setUseCaches(false);

					if (this.useJson == 0) {
						con.setRequestProperty("Content-Type", "application/json");
						con.setRequestProperty("Accept", "application/json");
					}

					OutputStream os = con.getOutputStream();
					// getBytes without an argument encodes the body in the platform default
					// charset.
					os.write(json.getBytes());
					os.flush();
					os.close();

					// Only HTTP 200 reads the body. Any other status leaves response_result empty,
					// which leads to the same retry as an exception.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
								con.getInputStream()));

						String line;

						while ((line = bufferedReader.readLine()) != null) {
							// A newline is added after every line, so the stored body ends with
							// '\n'.
							ResponseData.append(line + '\n');
						}

						bufferedReader.close();
						response_result = ResponseData.toString();
					}

					con.disconnect();
				}
			} catch (Exception e) {
				// The connection is closed before a possible retry, so each recursive attempt
				// starts fresh.
				if (con != null)
					con.disconnect();

				if (index > 5) {
					this.errorFlag = 1;
				} else {
					return postWithRetry(index + 1);
				}
			}

			// response_result is never null here. An empty string leads to another attempt until
			// index passes 5, and after that the empty string is returned.
			if (response_result == null || response_result.length() == 0) {
				if (index > 5) {
					this.errorFlag = 1;
				} else {
					return postWithRetry(index + 1);
				}
			}

			return response_result;
		}

		/**
		 * Runs the retrying post off the main thread and then hands its result to uiHandler.
		 */
		@Override
		public void run() {
			final int NetworkErrorCode = 1;

			this.result = postWithRetry(0);

			// Marks failure when the result is empty even if postWithRetry did not set the flag.
			// Both the flag and the text travel in the Message.
			if (result == null || result.length() == 0) {
				this.errorFlag = NetworkErrorCode;
			}

			Message msg = new Message();
			msg.arg1 = errorFlag;
			msg.obj = this.result;

			// sendMessage only queues the Message; handleMessage runs later on the main thread.
			EditNoteActivity.this.uiHandler.sendMessage(msg);
		}
	}

	/**
	 * The order matters: the adapter must exist before loadNoteData adds items, and the subject
	 * list must be built before the share text is chosen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_note);

		// The returned controller provides the subject list here and the session maps during a
		// save.
		noteManager = ClassUpController.getInstance(this, 3);
		
		subjectList = new LinkedList<ScheduleNote>();
		
		// Without a note the activity cannot show anything, so it cancels and returns at once to
		// keep later lines from using null.
		note = getIntent().getParcelableExtra("note");
		if (note == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		noteType = NoteKind.MyNoteType;

		// The extra is read as a Serializable and cast to NoteKind.
		if (getIntent().hasExtra("bulletinType")) {
			noteType = (NoteKind) getIntent().getSerializableExtra("bulletinType");
		}
		
		imagePaths = new LinkedList<String>();
		
		// Images are cached on disk, stretched to their views and decoded as RGB_565, which uses
		// two bytes per pixel. The memory cache holds weak references.
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions displayOptions = optionsBuilder.build();
		
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.defaultDisplayImageOptions(displayOptions);
		configBuilder.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration config = configBuilder.build();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		gridView = (GridView) findViewById(R.id.gridGallery);
		gridView.setFastScrollEnabled(true);
		// The adapter is built on the application context rather than on the activity.
		imageAdapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		imageAdapter.multiSelectMode = false;
		// The same list object is shared, so paths that saveScaledImage adds later are visible to
		// the adapter without copying.
		imageAdapter.pendingFiles = imagePaths;
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(imageAdapter);
		
		// Fills the schedule fields and image list from the note before the views read them.
		loadNoteData();
		
		String subject_name = null;
		
		// Repeated subject ids are dropped while keeping the first of each. For example,
		// controller ids A, B, A, C give A, B, C. Each check scans the list built so far.
		if (noteManager.getSubjectCount() != 0) {
			subjectList.add(noteManager.getSubjects().get(0));

			for (int i = 1; i < noteManager.getSubjectCount(); i++) {
				ScheduleNote subject = noteManager.getSubjects().get(i);

				boolean is_same = false;
				for (ScheduleNote prevSubject : subjectList) {
					if (subject.noteId.equals(prevSubject.noteId)) {
						is_same = true;
						break;
					}
				}

				if (!is_same)
					subjectList.add(subject);
			}
			
			// Counting starts at 1. With the list A, B, C, a note whose subjectId is B gets
			// selectedRow 2 and that subject's title. If nothing matches, selectedRow stays 0 and
			// subject_name stays null.
			selectedRow = 0;
			
			if (note.subjectId != null) {
				int count = 1;
				for (ScheduleNote ls : subjectList) {
					if (note.subjectId.equals(ls.noteId)) {
						selectedRow = count;
						subject_name = ls.title;
						break;
					}
					count++;
				}
			}
		}
		
		saveButton = (Button)findViewById(R.id.saveBtn);
		
		// A missing "edit" extra means read-only: edit and delete are hidden, the editor is
		// disabled, and the share and event rows get no click listeners.
		editable = getIntent().getBooleanExtra("edit", false);
		
		editButton = (ImageButton)findViewById(R.id.editBtn);
		deleteButton = (ImageButton)findViewById(R.id.deleteBtn);

		contentEditText = (EditText)findViewById(R.id.contentEdit);

		if (!editable) {
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);

			contentEditText.setEnabled(false);
		}

		shareInfoText = (TextView)findViewById(R.id.shareInfo);
		eventInfoText = (TextView)findViewById(R.id.eventInfo);

		// A subject id that is not in the list shows "@" followed by the Etc string; a note with
		// no subject shows the None string.
		if (note.subjectId != null) {
			String infoText = null;

			if (subject_name == null) {
				infoText = "@" + getString(R.string.Etc);
			} else {
				infoText = "@" + subject_name;
			}

			shareInfoText.setText(infoText);
		} else {
			shareInfoText.setText(getString(R.string.None));
		}

		// Only scheduled notes show time text. formatScheduleTime relies on the startTimestamp
		// that loadNoteData copied.
		if (note.noteType == 1) {
			String infoText = formatScheduleTime();

			eventInfoText.setText(infoText);
		}

		// The pickers started by these listeners return through onActivityResult with request
		// codes 2 and 3.
		if (editable) {
			((RelativeLayout)findViewById(R.id.shareLayout)).setOnClickListener(this.shareClickListener);
			((RelativeLayout)findViewById(R.id.eventLayout)).setOnClickListener(this.eventClickListener);
		}
		
		String prevContent = note.content;

		// Clearing and then appending leaves the field empty when the content is null.
		contentEditText.setText("");
		
		if (prevContent != null) {
			contentEditText.append(prevContent);
		}

		// These listeners are attached after the text is filled, so the initial fill does not
		// reach the watcher.
		contentEditText.setOnFocusChangeListener(new EditNoteFocusListener(this));
		contentEditText.addTextChangedListener(new EditNoteLoggingWatcher(this));
		
		contentEditText.clearFocus();

		findViewById(R.id.tempView).setOnClickListener(new NoteAppendListener(this));

		// For notices the share row and its divider are always hidden. visibility 6 also hides the
		// event and image rows.
		if (noteType == NoteKind.NoticeType) {
			View shareLayout = (RelativeLayout)findViewById(R.id.shareLayout);
			View line2 = findViewById(R.id.line2);

			shareLayout.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);

			if (note.visibility == 6) {
				View eventLayout = (RelativeLayout)findViewById(R.id.eventLayout);
				View line3 = findViewById(R.id.line3);
				View imageLayout = (RelativeLayout)findViewById(R.id.imageLayout);

				eventLayout.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				imageLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A scheduled note must be a TimeTableNote when noteType is MyNoteType and a NoteItem2
	 * otherwise, or the cast throws. Afterwards it scales at most picCount of the paths in the
	 * intent's "all_path" extra.
	 */
	public void loadNoteData() {
		this.noteKind = this.note.noteType;
		this.subjectId = this.note.subjectId;

		// For NoteItem2 there is no location, and the repeat code is 0.
		if (noteKind == 1) {
			if (noteType == NoteKind.MyNoteType) {
				TimeTableNote tn = (TimeTableNote)this.note;

				this.startTimestamp = tn.startDate;
				this.endTimestamp = tn.endDate;
				this.location = tn.repeatType;
				this.colorIndex = tn.repeatFlag;
				this.priority = tn.alert;
				this.allDay = tn.isAllDay;
			} else {
				NoteItem2 note = (NoteItem2)this.note;

				this.startTimestamp = note.startTime;
				this.endTimestamp = note.endTime;
				this.location = null;
				this.colorIndex = 0;
				this.priority = note.alert;
				this.allDay = note.type;
			}
		}

		// Example: with picCount 2 and three paths in "all_path", the first two are listed and
		// scaled, and the third is skipped.
		this.imageCount = this.note.picCount;

		String[] all_path = getIntent().getStringArrayExtra("all_path");

		ArrayList<ItemInfo> imageList = new ArrayList<ItemInfo>();

		int count = 0;

		// A missing "all_path" extra leaves the gallery empty, but imageCount keeps the note's
		// picCount.
		if (all_path != null) {
			for (String sdCardPath : all_path) {
				if (count < this.imageCount) {
					ItemInfo item = new ItemInfo();
					item.title = sdCardPath;
					item.image = this.noteType;
					item.detail = this.note.imageKey;

					imageList.add(item);

					// The post-increment gives each copy the next index, so the files are named
					// noteImages_0, noteImages_1 and so on.
					saveScaledImage(sdCardPath, count++);
				}
			}
		}

		imageAdapter.addItems(imageList);
	}

	/**
	 * Decodes old_path, shrinks it to at most 720 pixels wide while keeping the aspect ratio,
	 * writes a JPEG at quality 90 to the application's files directory as noteImages_i.jpeg, and
	 * appends that path to imagePaths. An earlier file with the same index is overwritten.
	 */
	public void saveScaledImage(String old_path, int i) {
		String new_path;

		Log.d("TAG", "i : " + i);
		ClassUpApplication application = ClassUpApplication.getInstance();

		try {
			new_path = application.filesDir + "/noteImages_" + i + ".jpeg";

			Bitmap source = null;

			// A 32 KB scratch buffer is given for decoding, and the full bitmap is decoded rather
			// than only its bounds.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inInputShareable = true;
			options.inDither = false;
			options.inTempStorage = new byte[32 * 1024];
			options.inPurgeable = true;
			options.inJustDecodeBounds = false;

			File f = new File(old_path);

			FileInputStream ff = null;

			try {
				ff = new FileInputStream(f);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			}

			if (ff != null) {
				try {
					source = BitmapFactory.decodeFileDescriptor(ff.getFD(), null, options);
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					try {
						ff.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

			// A file that could not be opened or decoded ends the method without adding a path, so
			// imagePaths can end up shorter than imageCount.
			if (source == null) {
				return;
			}

			int width = source.getWidth();
			int height = source.getHeight();

			// Integer arithmetic truncates the new height. For example, 1000x333 becomes 720 x
			// (333*720/1000 = 239); an image 720 pixels wide or narrower keeps its size.
			int prevWidth = width;

			int newWidth = 720;

			if (prevWidth > newWidth) {
				width = newWidth;
				height = height * newWidth / prevWidth;
			}

			// Running out of memory while scaling skips this image silently and leaves imageCount
			// unchanged.
			Bitmap resized = null;

			try {
				resized = Bitmap.createScaledBitmap(source, width, height, true);
			} catch (OutOfMemoryError oome) {
				return;
			}

			File file = new File(new_path);

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If opening the output failed, fos is null here; the resulting NullPointerException
			// reaches the outer catch.
			resized.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			imagePaths.add(new_path);
		} catch (NullPointerException e) {
			// Any NullPointerException in the body lands here and lowers imageCount by one,
			// without adding a path.
			this.imageCount--;
		}
	}

	/**
	 * Before offering camera or gallery, it checks that the screen is editable, that imageCount is
	 * 4 or less, and that storage permission is granted.
	 */
	public void addImageBtnPressed(View v) {
		if (!editable)
			return;
		
		// The check is imageCount > 4, so once five images exist no more can be added here.
		if (this.imageCount > 4)
			return;
		
		if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this, EditNotePermissions.STORAGE_PERMISSIONS)) {
			showImageSourceDialog();
		} else {
			if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(this, EditNotePermissions.STORAGE_PERMISSIONS)) {
				EditNotePermissions.EditNoteStoragePermissionRequest req = new EditNotePermissions.EditNoteStoragePermissionRequest(this);

				showWriteStorageRationale(req);
			} else {
				// Permission request code 3 travels through onRequestPermissionsResult. This
				// channel is separate from the activity result codes, so it does not clash with
				// the schedule picker's 3.
				androidx.core.app.ActivityCompat.requestPermissions(this, EditNotePermissions.STORAGE_PERMISSIONS, 3);
			}
		}
	}

	/**
	 * Shows the dialog that points to app settings only after storage has been denied for good and
	 * this is not the first time.
	 */
	public void showStorageSettingsDialog() {
		ClassUpApplication application = ClassUpApplication.getInstance();

		// While the system can still show its rationale, the permission was not permanently
		// denied, so nothing is shown.
		if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.d("TAG", "here~!!");
			return;
		} else if (application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
			// The first permanent denial only records that it happened, and commit writes it at
			// once. Later calls fall through to the dialog.
			application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",
					false);
			application.prefsEditor.commit();

			return;
		}

		// The dialog cannot be cancelled, so the user must choose app settings or "not now".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
		builder.setMessage(getString(R.string.WriteExternalStoragePermissionMessage)
				+ "\n\n"
				+ getString(
						R.string.WriteExternalStoragePermissionDenyNeverAskMessage));
		builder.setPositiveButton(getString(R.string.PermissionAppSettings), new EditNoteAppSettingsClickListener(this));
		builder.setNegativeButton(getString(R.string.PermissionNotNow), new EditNoteDialogNoOpListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Item 0 takes a photo and item 1 picks from the gallery; EditNotePickListener acts on the
	 * chosen index.
	 */
	public void showImageSourceDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

		builder.items(new CharSequence[] {
				getString(R.string.TakePhoto),
				getString(R.string.GetPhoto)
		});
		builder.itemsCallback(new EditNotePickListener(this));
		builder.show();
	}

	/**
	 * Uses the same three steps as showStorageSettingsDialog, with the camera permission and its
	 * own first-time preference flag.
	 */
	public void showCameraSettingsDialog() {
		ClassUpApplication application = ClassUpApplication.getInstance();

		if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
			Log.d("TAG", "here~!!");
			return;
		} else if (application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
			application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", false);
			application.prefsEditor.commit();

			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.CameraPermissionTitle));
		builder.setMessage(getString(R.string.CameraPermissionMessage)
				+ "\n\n"
				+ getString(
						R.string.CameraPermissionDenyNeverAskMessage));
		builder.setPositiveButton(getString(R.string.PermissionAppSettings), new AppSettingsClickListener4(this));
		builder.setNegativeButton(getString(R.string.PermissionNotNow), new EditNoteCancelListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Both buttons receive the pending PermissionRequest so the listeners can continue or stop it,
	 * and the dialog cannot be cancelled.
	 */
	public void showCameraRationale(permissions.dispatcher.PermissionRequest request) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);

		builder.setTitle(getString(R.string.CameraPermissionTitle));
		builder.setMessage(getString(R.string.CameraPermissionMessage));
		builder.setPositiveButton(getString(R.string.PermissionAllow), new CameraPermissionDialogListener4(
				this, request));
		builder.setNegativeButton(getString(R.string.PermissionDeny), new EditNoteCameraPermissionListener(
				this, request));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * The storage version of the rationale dialog, with the same request passed to both buttons.
	 */
	public void showWriteStorageRationale(permissions.dispatcher.PermissionRequest request) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
		builder.setMessage(getString(R.string.WriteExternalStoragePermissionMessage));
		builder.setPositiveButton(getString(R.string.PermissionAllow), new EditNoteStoragePermissionListener(this, request));
		builder.setNegativeButton(getString(R.string.PermissionDeny), new StoragePermissionDialogListener3(this, request));
		builder.setCancelable(false);
		builder.show();
	}

	public void onCameraDenied() {
	}

	public void onStorageDenied() {
	}

	/**
	 * Creates an empty file named with the current timestamp and starts the camera with request
	 * code 0 to write into it.
	 */
	public void launchCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// This is the app's own directory on external storage; it is created if it is absent.
		File directory = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		File file = new File(directory.getAbsolutePath() + "/" + AppUtils.currentTimestamp() + "_noteImage.jpeg");
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The file-scheme Uri is kept for reading the image back after capture, whichever Uri form
		// the camera is given.
		cameraImageUri = Uri.fromFile (file);
		// From API 22 on, the camera receives a FileProvider content Uri under the app's
		// authority; older versions receive the raw file Uri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evvevan.android.fileprovider", file));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}

		// Code 0 sends the capture result to the camera branch of onActivityResult.
		this.startActivityForResult(intent, 0);
	}

	/**
	 * The request codes used here are 2 for the subject picker, 3 for the schedule picker, 0 for
	 * the camera and 1 for the gallery. A cancelled result changes nothing, and each accepted
	 * result sets dirty and swaps edit and delete for save.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A subject result with RESULT_OK must include data carrying "subject", because both are
		// read without a check.
		if (requestCode == 2) {
			if (resultCode == RESULT_CANCELED) {
				return;
			}

			// A missing "selected_row" extra gives -1.
			this.selectedRow = data.getIntExtra("selected_row", -1);

			ScheduleNote item = data.getParcelableExtra("subject");

			String shareText = null;

			// A chosen subject without a noteId means the note is not shared. Both ids are then
			// cleared and the title is shown without "@".
			if (item.noteId != null) {
				// The previous id lets the save reload that subject's sessions and decides whether
				// RESULT_OK is set.
				this.previousSubjectId = this.subjectId;
				this.subjectId = item.noteId;
				shareText = "@" + item.title;
			} else {
				this.previousSubjectId = null;
				this.subjectId = null;
				shareText = item.title;
			}

			shareInfoText.setText(shareText);

			this.dirty = true;
			saveButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else if (requestCode == 3) {
			// The schedule result must include data, although its "schedule" extra may be absent.
			if (resultCode == RESULT_CANCELED) {
				return;
			}

			// A missing draft still marks the note dirty and shows save, but leaves the schedule
			// fields unchanged.
			EventDraft note = data.getParcelableExtra("schedule");

			if (note != null) {
				// Setting noteKind to 1 turns a plain note into a scheduled one, so the save
				// builds a new TimeTableNote.
				this.noteKind = 1;
				this.startTimestamp = note.startMillis;
				this.endTimestamp = note.endMillis;
				Log.d("EditNoteActivity", "onActivityResult : " + this.endTimestamp);

				if (note.allDay == true)
					this.allDay = 1;
				else
					this.allDay = 0;

				this.location = note.tag;
				this.colorIndex = note.repeatType.code;
				this.priority = note.alertType.value;

				String infoText = formatScheduleTime();

				eventInfoText.setText(infoText);
			}

			this.dirty = true;
			saveButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else if (requestCode == 0 || requestCode == 1) {
			// Camera and gallery results are ignored when cancelled, before the note is marked
			// dirty.
			if (resultCode == RESULT_CANCELED)
				return;

			this.dirty = true;
			this.saveButton.setVisibility(View.VISIBLE);
			this.editButton.setVisibility(View.GONE);
			this.deleteButton.setVisibility(View.GONE);

			// The copy is indexed with imageCount before the increment. With two images, the
			// captured one becomes noteImages_2.
			if (requestCode == 0) {
				if (AppUtils.isImageSaved(cameraImageUri, this)) {
					ItemInfo item = new ItemInfo();
					item.title = cameraImageUri.getPath();

					// The path comes from the stored file Uri, not from the result Intent.
					saveScaledImage(cameraImageUri.getPath(), this.imageCount);
					imageAdapter.items.add(item);
					imageAdapter.notifyDataSetChanged();
					imageChanged = true;
					imageCount++;
				}
			} else {
				// Every returned path is added, with no upper limit applied in this branch. A
				// missing "all_path" extra would end the loop with a NullPointerException.
				String[] all_path = data.getStringArrayExtra("all_path");

				ArrayList<ItemInfo> imageList = new ArrayList<ItemInfo>();

				for (String sdCardPath : all_path) {
					ItemInfo item = new ItemInfo();
					item.title = sdCardPath;
					Log.d("TAG", "sdCardPath : " + sdCardPath);

					imageList.add(item);
					// The post-increment gives each picked image the next free index.
					saveScaledImage(sdCardPath, this.imageCount++);
				}

				imageChanged = true;
				imageAdapter.addItems(imageList);
			}
		}
	}
	
	/**
	 * Dismissing the dialog here keeps it from outliving its window after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Takes this activity out of the controller's static instances, which
		// ClassUpController.getInstance was given at start-up.
		ClassUpController.instances.remove(this);
	}

	/**
	 * The grant results are passed to EditNotePermissions.handleResult, which decides what to do
	 * for each request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		EditNotePermissions.handleResult(this, requestCode, grantResults);
	}
	
	/**
	 * Builds the schedule text from startTimestamp, endTimestamp and allDay. startTimestamp must
	 * hold a number, or Long.parseLong throws.
	 */
	public String formatScheduleTime() {
		// An empty or null endTimestamp leaves end_date null.
		Date start_date = new Date(Long.parseLong(startTimestamp));
		Date end_date = null;

		if (endTimestamp != null && endTimestamp.length() != 0)
			end_date = new Date(Long.parseLong(endTimestamp));

		String startDateStr = null;
		String startTimeStr = null;
		String endDateStr = null;
		String endTimeStr = null;
		String timeTxt;

		// All-day schedules show dates only: one date when start and end fall on the same day,
		// otherwise "start ~ end".
		if (this.allDay == 1) {
			startDateStr = AppUtils.formatDate(start_date, 0, -1);
			endDateStr = AppUtils.formatDate(end_date, 0, -1);

			if (startDateStr.equals(endDateStr))
				timeTxt = "" + startDateStr;
			else
				timeTxt = "" + startDateStr + " ~ " + endDateStr;
		} else {
			// Timed schedules format each Date twice: the (0, -1) call gives the string compared
			// as the date, and the (-1, 3) call gives the string used as the time.
			startDateStr = AppUtils.formatDate(start_date, 0, -1);
			startTimeStr = AppUtils.formatDate(start_date, -1, 3);

			if (end_date != null) {
				endDateStr = AppUtils.formatDate(end_date, 0, -1);
				endTimeStr = AppUtils.formatDate(end_date, -1, 3);
			} else {
				endDateStr = null;
				endTimeStr = null;
			}

			Log.d("EditNoteActivity", "startTime : " + startTimeStr + ", endTime : " + endTimeStr);

			// Same day: "date time" when both times match, otherwise "date start ~ end". With no
			// end date, endDateStr is null, so equals is false and the else branch shows only the
			// start date.
			if (startDateStr.equals(endDateStr)) {
				timeTxt = "" + startDateStr;

				if (startTimeStr.equals(endTimeStr)) {
					timeTxt = timeTxt + " " + startTimeStr;
				} else {
					timeTxt = timeTxt + " " + startTimeStr + " ~ " + endTimeStr;
				}
			} else {
				// Different days give "startDate startTime ~ endDate endTime".
				if (end_date != null && endDateStr != null) {
					timeTxt = "" + startDateStr + " " + startTimeStr + " ~ " + endDateStr + " " + endTimeStr;
				} else {
					timeTxt = "" + startDateStr;
				}
			}
		}

		return timeTxt;
	}

	/**
	 * Leaves explicitly with RESULT_CANCELED, whatever has been edited.
	 */
	public void backBtnPressed(View v) {
		this.setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Item 0 is delete and item 1 is cancel; EditNoteMenuListener acts on the choice.
	 */
	public void deleteBtnPressed(View v) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

		builder.items(new CharSequence[]{getString(R.string.Delete), getString(R.string.Cancel)});
		builder.itemsCallback(new EditNoteMenuListener(this));
		builder.show();
	}

	/**
	 * Turns the read-only view into edit mode: the note is marked dirty, the editor gets focus and
	 * save replaces edit and delete.
	 */
	public void editBtnPressed(View v) {
		this.dirty = true;
		contentEditText.requestFocus();
		editButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Saves the edit. MyNoteType notes are written to the local database and returned to the
	 * caller; every other kind is posted on an UploadThread. Images are copied to the folder named
	 * by the final image key.
	 */
	public void saveBtnPressed(View v) {
		ClassUpApplication application = ClassUpApplication.getInstance();

		// When nothing changed, only the keyboard is hidden.
		if (this.dirty) {
			// An empty note with no images is not saved, and this return also skips hiding the
			// keyboard.
			if (imageCount == 0 && contentEditText.getText().length() == 0)
				return;

			// This one timestamp serves as the update time and as the suffix of a new image key.
			String timeString = AppUtils.currentTimestamp();

			String imageKey = this.note.imageKey;
			// The key is captured before it is changed below; saveImagesForKey and the image
			// cleanup compare against it.
			this.previousImageKey = imageKey;

			Log.d("EditNoteActivity", "pic_cnt : " + this.imageCount);

			// Examples: no key and two images gives a new key, userId_timestamp. Key K with zero
			// images gives null. Any added image gives a new key even when K exists. Key K with
			// unchanged images and a count above zero keeps K.
			if (imageKey == null && this.imageCount != 0) {
				imageKey = application.userId + "_" + timeString;
			}

			if (imageKey != null && this.imageCount == 0)
				imageKey = null;

			if (this.imageChanged == true) {
				imageKey = application.userId + "_" + timeString;
			}

			// Notes of MyNoteType never use the network here. They go to table 12 of the timetable
			// database, and the activity finishes with the reloaded note.
			if (noteType == NoteKind.MyNoteType) {
				int useFacebook = application.isFacebookLogin ? 1 : 0;

				TimetableDatabase database = TimetableDatabase.getInstance(this);
				String sortTimestamp = timeString;

				// Scheduled notes sort by their start time and plain notes by the save time.
				if (this.noteKind == 1) {
					sortTimestamp = this.startTimestamp;
				}
				
				// hasContentValue is 1 when the note already has a server timestamp.
				boolean hasContent = this.note.serverTimestamp != null && this.note.serverTimestamp.length() != 0;
				
				int hasContentValue = (hasContent == true) ? 1 : 0;
				
				Note uploaded_note = null;

				// A plain note is written as an ordered list of 32 strings. Numbers are turned
				// into text and empty slots hold null.
				if (this.noteKind == 0) {
					ArrayList<String> data = new ArrayList<String>();
					
					data.add(this.note.uniqueId);
					data.add(this.note.uniqueId);
					data.add(null);
					data.add(timeString);
					data.add(this.note.deviceTimestamp);
					data.add(this.subjectId);
					data.add("" + this.note.userId);
					data.add(application.userName);
					data.add(application.profileId);
					data.add("" + useFacebook);
					data.add("" + application.useOwnProfile);
					data.add(contentEditText.getText().toString());
					data.add(startTimestamp);
					data.add(endTimestamp);
					data.add(startTimestamp);
					data.add(endTimestamp);
					data.add(null);
					data.add("" + allDay);
					data.add("" + colorIndex);
					data.add(location);
					data.add(imageKey);
					data.add("" + imageCount);
					data.add(null);
					data.add(null);
					data.add(null);
					data.add("" + this.note.extraFlag);
					data.add("" + this.note.emoticonId);
					data.add("" + hasContentValue);
					data.add("" + noteKind);
					data.add("1");
					data.add(sortTimestamp);
					data.add("" + priority);

					// Table index 12 is the same one that the reload query below reads from.
					database.insertRow(data, 12);
				} else {
					TimeTableNote tempNote;

					Log.d("EditNoteActivity", "save end_schedule : " + this.endTimestamp + ", start_schedule :" + this.startTimestamp);

					// When the note kept its kind, the TimeTableNote from the intent is changed in
					// place. When it just became scheduled, a new TimeTableNote is built from the
					// note's ids and the edited fields.
					if (this.noteKind == this.note.noteType) {
						tempNote = (TimeTableNote)this.note;
						tempNote.repeatFlag = this.colorIndex;
						tempNote.updateTimestamp = timeString;
						tempNote.userName = application.userName;
						tempNote.profileId = application.profileId;
						tempNote.isFacebook = useFacebook;
						tempNote.useOwnProfile = application.useOwnProfile;
						tempNote.content = contentEditText.getText().toString();
						tempNote.allDayStart = this.startTimestamp;
						tempNote.allDayEnd = this.endTimestamp;
						tempNote.startDate = this.startTimestamp;
						tempNote.endDate = this.endTimestamp;
						tempNote.repeatType = this.location;
						tempNote.isAllDay = this.allDay;
						tempNote.status = hasContentValue;
						tempNote.subjectId = this.subjectId;
						tempNote.dateMillis = sortTimestamp;
						tempNote.alert = this.priority;
						tempNote.picCount = this.imageCount;
						tempNote.imageKey = imageKey;
					} else {
						// The new note keeps the original uniqueId in both id slots, so it
						// replaces the old rows.
						tempNote = new TimeTableNote(this.note.uniqueId, this.note.uniqueId, this.note.serverTimestamp, this.note.deviceTimestamp, timeString, sortTimestamp, this.subjectId, "" + application.userId, application.userName, application.profileId, useFacebook, application.useOwnProfile, this.note.extraFlag, this.note.emoticonId, hasContentValue, this.noteKind, 1, contentEditText.getText().toString(), this.startTimestamp, this.endTimestamp, this.startTimestamp, this.endTimestamp, null, this.allDay, this.colorIndex, this.location, imageKey, this.imageCount, this.note.plainContent, priority);
					}

					// Old rows with this id are removed before the note is written again. The
					// server timestamp is then cleared on the note object.
					database.deleteNote(tempNote.uniqueId);
					tempNote.serverTimestamp = null;

					// Without an end time, one row is written like the plain case, except that the
					// two slots after the three nulls hold "1" and "0".
					if (this.endTimestamp == null || this.endTimestamp.length() == 0) {
						ArrayList<String> data = new ArrayList<String>();

						data.add(this.note.uniqueId);
						data.add(this.note.uniqueId);
						data.add(null);
						data.add(timeString);
						data.add(this.note.deviceTimestamp);
						data.add(this.subjectId);
						data.add("" + this.note.userId);
						data.add(application.userName);
						data.add(application.profileId);
						data.add("" + useFacebook);
						data.add("" + application.useOwnProfile);
						data.add(contentEditText.getText().toString());
						data.add(startTimestamp);
						data.add(endTimestamp);
						data.add(startTimestamp);
						data.add(endTimestamp);
						data.add(null);
						data.add("" + allDay);
						data.add("" + colorIndex);
						data.add(location);
						data.add(imageKey);
						data.add("" + imageCount);
						data.add(null);
						data.add(null);
						data.add(null);
						data.add("1");
						data.add("0");
						data.add("" + hasContentValue);
						data.add("" + this.noteKind);
						data.add("1");
						data.add(sortTimestamp);
						data.add("" + priority);

						database.insertRow(data, 12);
					} else {
						// With an end time, insertScheduleRange receives the start and end, a
						// clone of the note and a fresh timestamp. A failed clone only prints the
						// trace and inserts nothing.
						try {
							NoteUtils.insertScheduleRange(this, tempNote.allDayStart, tempNote.allDayEnd, (Note) tempNote.clone(), AppUtils.currentTimestamp(), 1);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}

				// The controller's grouped sessions are rebuilt around the current time from the
				// database as just written.
				HashMap<String, LinkedList<Note>> groupedSessions = new HashMap<String, LinkedList<Note>>();

				ScheduleLoader.loadNotesAround(this, AppUtils.currentTimestamp(), 1, groupedSessions);
				// The controller's map is cleared and refilled rather than replaced.
				noteManager.getGroupedSessions().clear();
				noteManager.getGroupedSessions().putAll(groupedSessions);

				// The subject map is refilled only when the note now has a subject. The previous
				// subject's sessions are loaded when one is recorded, otherwise the current
				// subject's.
				if (this.subjectId != null) {
					groupedSessions.clear();

					if (previousSubjectId != null) {
						ScheduleLoader.loadNotesAroundSubject(this, previousSubjectId, AppUtils.currentTimestamp(), 1, groupedSessions);
					} else {
						ScheduleLoader.loadNotesAroundSubject(this, this.subjectId, AppUtils.currentTimestamp(), 1, groupedSessions);
					}

					noteManager.getGroupedSessionsAlt().clear();
					noteManager.getGroupedSessionsAlt().putAll(groupedSessions);
				}

				// Subject notes are reloaded only while the application has pending notes.
				if (application.pendingNotes.size() != 0) {
					ScheduleLoader.loadNotesForSubjects(this);
				}

				// Cached entries for this note id are dropped from both span caches so that they
				// are built again.
				application.subjectSpanCache.remove(this.note.uniqueId);
				application.noteSpanCache.remove(this.note.uniqueId);

				String unique_id = this.note.uniqueId;

				// The returned controller is not used here.
				ClassUpController.getInstance(this, 3);

				// Reads back the rows whose id and sort timestamp match what was just written.
				// uploaded_note keeps the last row read and stays null when no row matches.
				Cursor cursor = TimetableDatabase.getInstance(this).db.query(TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns, "unique_id = ? AND sort_timestamp = ?", new String[] { unique_id, sortTimestamp }, null, null, null, null);

				while (cursor.moveToNext()) {
					// Columns are read by position in noteColumns order, and positions 22 to 24
					// are not read. Numeric columns are stored as text and parsed with
					// Integer.parseInt.
					String unique_id2 = cursor.getString(0);
					String server_timestamp = cursor.getString(1);
					String device_timestamp = cursor.getString(2);
					String update_timestamp = cursor.getString(3);
					String user_id = cursor.getString(4);
					String subject_id = cursor.getString(5);
					String user_name = cursor.getString(6);
					String profile_id = cursor.getString(7);
					String sort_timestamp2 = cursor.getString(8);
					int is_public = Integer.parseInt(cursor.getString(9));
					int read_count = Integer.parseInt(cursor.getString(10));
					String content = cursor.getString(11);
					String start_timestamp = cursor.getString(12);
					String end_timestamp = cursor.getString(13);
					String location2 = cursor.getString(14);
					String title = cursor.getString(15);
					String img = cursor.getString(16);
					int pic_cnt = Integer.parseInt(cursor.getString(17));
					int note_kind = Integer.parseInt(cursor.getString(18));
					String imageKey2 = cursor.getString(19);
					String noticeImage = cursor.getString(20);
					int category = Integer.parseInt(cursor.getString(21));
					int repeat_count = Integer.parseInt(cursor.getString(25));
					int is_all_day = Integer.parseInt(cursor.getString(26));
					int use_facebook = Integer.parseInt(cursor.getString(27));

					int note_type = Integer.parseInt(cursor.getString(28));
					int sort_kind = Integer.parseInt(cursor.getString(29));
					String color_id = cursor.getString(30);
					int priority2 = Integer.parseInt(cursor.getString(31));

					String subject_name = "";

					// Looks up the subject title in the controller's static mSubjects; when no id
					// matches, the name stays empty.
					for (ScheduleNote subject : ClassUpController.mSubjects) {
						if (subject.noteId.equals(subject_id)) {
							subject_name = subject.title;
							break;
						}
					}

					String displayContent;

					// Example: subject "Math Class" with content "hw" gives "@Math_Class   hw",
					// with spaces in the name replaced by underscores and three spaces before the
					// content.
					if (subject_name.length() != 0) {
						displayContent = "@" + subject_name.replace(" ", "_") + "   " + content;
					} else {
						displayContent = content;
					}

					// A row with note_type 0 becomes a ParcelableNote2; any other value becomes a
					// TimeTableNote with its schedule and image fields.
					if (note_type == 0) {
						uploaded_note = new ParcelableNote2(unique_id2, server_timestamp,
								device_timestamp, user_id, update_timestamp, color_id,
								subject_id, user_name, profile_id, sort_timestamp2, is_public,
								read_count, repeat_count, is_all_day, use_facebook, note_type,
								sort_kind, content, noticeImage, category, displayContent);
					} else {
						uploaded_note = new TimeTableNote(unique_id2, server_timestamp,
								device_timestamp, user_id, update_timestamp, color_id,
								subject_id, user_name, profile_id, sort_timestamp2, is_public,
								read_count, repeat_count, is_all_day, use_facebook, note_type,
								sort_kind, content, start_timestamp, end_timestamp, location2,
								title, img, pic_cnt, note_kind, imageKey2, noticeImage,
								category, displayContent, priority2);
					}
				}

				// The cursor is closed before the result is used.
				cursor.close();

				Log.d("EditNoteActivity", "mReceiver content : " + uploaded_note.content);

				this.dirty = false;

				String prev_image_key = this.previousImageKey;

				// With no previous key, images are copied under the new key. With a previous key
				// but no new key, the old images are deleted. When both keys exist but differ, the
				// images are copied and then the old ones deleted.
				if (prev_image_key == null || prev_image_key.length() == 0) {
					this.saveImagesForKey(imageKey);
				} else if (imageKey == null || imageKey.length() == 0) {
					ImageUploader.deleteNoteImages(this, this.previousImageKey, 5, note.emoticonId);
				} else {
					if (imageKey.equals(this.previousImageKey)) {
						// 기존과 같은 폴더인 경우 복사해야 할 필요 x

					} else {
						this.saveImagesForKey(imageKey);

						ImageUploader.deleteNoteImages(this, this.previousImageKey, 5, note.emoticonId);
					}
				}

				Intent result = new Intent();
				result.putExtra("note", uploaded_note);

				// RESULT_OK is set only when there was no previous subject or the subject is
				// unchanged. For example, a move from A to B finishes without setResult, so the
				// caller gets the default RESULT_CANCELED.
				if (previousSubjectId != null) {
					if (this.subjectId.equals(previousSubjectId)) {
						setResult(RESULT_OK, result);
					}
				} else {
					setResult(RESULT_OK, result);
				}

				finish();
			} else {
				// Network path. Here result holds the request body, not the reply.
				String result = null;

				// ResultHandler dismisses this dialog when the reply arrives, and onDestroy
				// dismisses it if the activity goes first.
				progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

				String content = this.contentEditText.getText().toString();

				String url;

				// Category 5 (kept in visibility) posts a notice (postType NoticePostType); every other category posts
				// a comment (commentType NoticeCommentPostType). Both fields must be set before
				// the thread starts, because ResultHandler reads them to decide how to parse the
				// reply.
				if (note.visibility == 5) {
					// fileNoticeTags returns a list of user ids, which Gson turns into a JSON
					// array string for the request.
					ArrayList<String> userIdList = NoteUtils.fileNoticeTags(this, content, note.uniqueId, timeString);

					Gson serializer = new Gson();
					String subject_notice_id = this.note.uniqueId;
					String user_id = null;
					String subject_id = this.note.subjectId;
					int is_all_day = this.allDay;
					String start_timestamp = this.startTimestamp;
					String end_timestamp = this.endTimestamp;
					int pic_cnt = this.imageCount;
					String image_key = imageKey;
					int notice_type = 1;
					int category = this.noteKind;
					int is_active = 0;

					// The id list is serialized before postType is set, and the JSON is built
					// right after.
					String user_id_list = serializer.toJson(userIdList);

					commentType = NoticeCommentType.NoticeCommentNoneType;
					postType = NoticeType.NoticePostType;

					JSONObject json = NoteUtils.buildNoticeJson(subject_notice_id, user_id, subject_id,
							content, start_timestamp, end_timestamp, is_all_day, pic_cnt,
							image_key, notice_type, category, is_active, user_id_list);

					// The endpoint path includes the current subjectId.
					url = "https://api.notes.example/subjects/" + this.subjectId + "/post_notice";
					result = json.toString();
				} else {
					postType = NoticeType.NoticeNoneType;
					commentType = NoticeCommentType.NoticeCommentPostType;

					String subject_notice_id = this.note.uniqueId;
					// The comment branch needs the note to be a ParcelableEntry; its extraText
					// supplies the comment id.
					String comment_id = ((ParcelableEntry)note).extraText;
					String subject_id = this.subjectId;
					int is_active = 1;

					JSONObject json = NoteUtils.buildCommentJson(subject_notice_id, comment_id, subject_id, content, is_active);

					url = "https://api.notes.example/subjects/" + this.subjectId + "/post_notice_comment";

					try {
						result = json.toString();
					} catch (ClassCastException e) {

					}
				}

				// Passing 0 makes the thread send JSON headers. The thread starts before the image
				// copy below, and its reply is handled later on the UI thread.
				this.uploadTask = new UploadThread(url, result, 0);
				this.uploadTask.start();

				// Copies the images under the new key while the post is still in progress.
				this.saveImagesForKey(imageKey);

				// The editor stays disabled until ResultHandler enables it again.
				contentEditText.setEnabled(false);
			}
		}

		// Reached on every path except the early return for an empty note.
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.contentEditText.getWindowToken(), 0);
	}

	/**
	 * For each image, it clears the previous key's upload and failed folders, creates folders for
	 * the new key and copies imagePaths[i] into the new failed folder only. With a null previous
	 * key, the old paths end in "null/".
	 */
	public void saveImagesForKey(String imageKey) {
		Log.d("EditNoteActivity", "prev_image_key : " + this.previousImageKey + ", iamge_key : " + imageKey);

		// When the key is unchanged, the files are already in place and nothing is copied.
		if (this.previousImageKey != null && this.previousImageKey.equals(imageKey)) {
			return;
		}

		ClassUpApplication application = ClassUpApplication.getInstance();

		if (this.imageCount > 0) {
			String uploadPathstr;
			String backupDirectoryStr;
			String newUploadPathStr;
			String newBackupDirectoryStr;
			String fileName;

			// Deletion and creation run on every pass. After the first pass the old folders are
			// gone, so their exists checks fail.
			for (int i = 0; i < imageCount; i++) {
				if (noteType == NoteKind.MyNoteType) {
					uploadPathstr = application.noteUploadDir + "" + this.previousImageKey + "/";
					backupDirectoryStr = application.noteFailedDir + "" + this.previousImageKey + "/";
					newUploadPathStr = application.noteUploadDir + "" + imageKey + "/";
					newBackupDirectoryStr = application.noteFailedDir + "" + imageKey + "/";
					fileName = "noteImage";
				} else {
					uploadPathstr = application.noticeUploadDir + "" + this.previousImageKey + "/";
					backupDirectoryStr = application.noticeFailedDir + "" + this.previousImageKey + "/";
					newUploadPathStr = application.noticeUploadDir + "" + imageKey + "/";
					newBackupDirectoryStr = application.noticeFailedDir + "" + imageKey + "/";
					fileName = "noticeImage";
				}

				// deleteRecursively removes a whole folder tree, unlike the child-only cleanup in
				// ResultHandler.
				File uploadPath = new File(uploadPathstr);

				if (uploadPath.exists()) {
					application.deleteRecursively(uploadPath);
				}

				File backupDirectory = new File(backupDirectoryStr);

				if (backupDirectory.exists()) {
					application.deleteRecursively(backupDirectory);
				}

				// mkdirs also creates any missing parent folders.
				File newUploadPath = new File(newUploadPathStr);

				if (!newUploadPath.exists())
					newUploadPath.mkdirs();

				File newBackupDirectory = new File(newBackupDirectoryStr);

				if (!newBackupDirectory.exists())
					newBackupDirectory.mkdirs();

				String old_path;

				// An index missing from imagePaths, left by a scaling step that failed, is skipped
				// without copying.
				try {
					old_path = this.imagePaths.get(i);

					// Example: key K with three images gives K_noteImage.jpeg, K_noteImage_2.jpeg
					// and K_noteImage_3.jpeg; notices use noticeImage in place of noteImage.
					if (i == 0)
						AppUtils.copyFile(old_path, newBackupDirectoryStr + imageKey
								+ "_" + fileName + ".jpeg");
					else
						AppUtils.copyFile(old_path, newBackupDirectoryStr + imageKey + "_" + fileName
								+ "_" + (i + 1) + ".jpeg");
				} catch (IndexOutOfBoundsException e) {

				}
			}
		}
	}
}
