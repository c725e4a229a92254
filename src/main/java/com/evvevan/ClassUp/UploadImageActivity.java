/*
 * Composes a note or notice with attached images. Images come from the launching intent, the
 * camera or a gallery picker; compressImage shrinks each into a numbered JPEG, and the grid
 * adapter lists it. Results from the subject picker and the schedule editor arrive in
 * onActivityResult and update schedule and the two header texts. Saving either writes a personal
 * note to the local database and returns it, or posts a notice form on UploadThread, whose reply
 * reaches ResultHandler, which builds the returned note and finishes. In both cases the compressed
 * images are then copied into folders named after the note's unique id. imageCount and imagePaths
 * are shared by every one of these steps.
 */
package com.evvevan.ClassUp;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import app.listeners.NoteUtils;
import app.listeners.GalleryAdapter;
import app.listeners.CameraPermissionDialogListener;
import app.listeners.ImageUploadDialogClick;
import app.listeners.AppSettingsClickListener;
import app.listeners.PermissionHelper;
import app.listeners.LoadingDialog;
import app.listeners.ItemInfo;
import app.listeners.NoticeType;
import app.listeners.SavedNote;
import app.listeners.ParcelableNote;
import app.listeners.NoteItem2;
import app.listeners.TextSelection;
import app.listeners.BaseActivity;
import app.listeners.TimetableDatabase;
import app.listeners.EventType;
import app.listeners.NoteKind;
import app.listeners.ClassUpController;
import app.listeners.UploadPermissionCancelListener;
import app.listeners.UploadPermissionRetryListener;
import app.listeners.UploadImageDismissListener;
import app.listeners.OpenAppSettingsListener2;
import app.listeners.ParcelableNote2;
import app.listeners.UploadImageTextWatcher;
import app.listeners.SubjectListClickListener;
import app.listeners.AddEventClickListener2;
import app.listeners.UploadImageItemClickListener;
import app.listeners.TimeTableNote;
import app.listeners.ScheduleNote;
import app.listeners.UploadImageChoiceListener;
import app.listeners.AppUtils;
import app.listeners.CameraPermissionListener;
import app.listeners.Note;
import app.listeners.EventDraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageActivity extends BaseActivity {
    /**
     * The three listeners are built in the constructor with this activity. The screen wires the
     * first two to the share and event rows and the third to the image grid.
     */
    public View.OnClickListener shareClickListener;
    public View.OnClickListener eventClickListener;
    public AdapterView.OnItemClickListener gridItemClickListener;

    public TextView shareInfoView;
    public TextView eventInfoView;

    public ImageLoader imageLoader;
    public GridView gridGallery;
    public GalleryAdapter imageAdapter;

    public EditText contentEdit;

    /**
     * Either the schedule passed in the intent or a new EventDraft. It is replaced when the
     * schedule editor returns, and its subject fields are rewritten by the subject picker.
     */
    public EventDraft schedule;
    /**
     * subjectId and subjectName are set only by the subject picker result, apart from subjectId
     * being copied from an incoming schedule. They are written back onto any schedule the editor
     * returns.
     */
    public String subjectId;
    public String subjectName;
    /**
     * An empty value marks a public notice. saveBtnPressed then posts to subjectId's path with
     * isNeedCheck=1. Otherwise it posts to this id with isNeedCheck=0.
     */
    public String noticeSubjectId = "";

    /**
     * outputUri is the file the camera writes into. pendingRequestCode is 0 while a camera request
     * is outstanding and -1 otherwise, and onSaveInstanceState uses it to decide whether outputUri
     * must survive recreation.
     */
    public Uri outputUri;
    public int pendingRequestCode;

    public ResultHandler resultHandler;

    public LinkedList<ScheduleNote> subjects;
    public int selectedRow;

    /**
     * imageCount is the number of accepted images and also the index handed to compressImage for
     * the next file name. imagePaths gets one entry per image that compressImage actually wrote,
     * in order, so it can hold fewer entries than imageCount.
     */
    public int imageCount;
    public LinkedList<String> imagePaths;

    /**
     * NoticePostType while a notice post is in flight. ResultHandler acts on a reply only in that
     * state and then resets the value to NoticeNoneType.
     */
    public NoticeType postType;
    /**
     * MyNoteType, the default, saves locally. Any other value makes saveBtnPressed post a notice
     * to the server.
     */
    public NoteKind bulletinType;

    public LoadingDialog progressDialog;
    public UploadThread uploadThread;
    public Button saveButton;
    public boolean fromEventList;

    public ClassUpController noteStore;

    /**
     * Request code for the storage permission request in addImageBtnPressed. The grant result is
     * routed through onRequestPermissionsResult to PermissionHelper.
     */
    private static final int REQUEST_READ_STORAGE = 10;


    /**
     * The listeners and ResultHandler need this instance, so they are built here rather than in
     * onCreate. ResultHandler is a Handler made with no looper argument, so it delivers to the
     * looper of the thread that constructs the activity.
     */
    public UploadImageActivity() {
        super();
        shareClickListener = new SubjectListClickListener(this);
        eventClickListener = new AddEventClickListener2(this);
        gridItemClickListener = new UploadImageItemClickListener(this);
        resultHandler = new ResultHandler(this);
    }

    /**
     * Static accessors and setters used by ResultHandler and the listener classes, which hold only
     * an activity reference. Each setter returns the value it was given.
     */
    public static int getImageCount(UploadImageActivity activity) {
        return activity.imageCount;
    }

    public static Button getSaveButton(UploadImageActivity activity) {
        return activity.saveButton;
    }

    public static int getSelectedRow(UploadImageActivity activity) {
        return activity.selectedRow;
    }

    public static EventDraft getSchedule(UploadImageActivity activity) {
        return activity.schedule;
    }

    public static NoteKind getBulletinType(UploadImageActivity activity) {
        return activity.bulletinType;
    }

    public static GalleryAdapter getImageAdapter(UploadImageActivity activity) {
        return activity.imageAdapter;
    }

    public static LinkedList getImagePaths(UploadImageActivity activity) {
        return activity.imagePaths;
    }

    public static LoadingDialog getProgressDialog(UploadImageActivity activity) {
        return activity.progressDialog;
    }

    public static NoticeType getPostType(UploadImageActivity activity) {
        return activity.postType;
    }

    public static int setImageCount(UploadImageActivity activity, int imageCount) {
        activity.imageCount = imageCount;
        return imageCount;
    }

    public static int setPendingRequestCode(UploadImageActivity activity, int requestCode) {
        activity.pendingRequestCode = requestCode;
        return requestCode;
    }

    public static NoticeType setPostType(UploadImageActivity activity, NoticeType postType) {
        activity.postType = postType;
        return postType;
    }

    /**
     * Reads the intent extras, sets up the image loader and grid, builds the de-duplicated subject
     * list, and fills the header texts, the images and the text box. Missing extras fall back to
     * defaults: no fromEventList means false, and no bulletinType means MyNoteType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image);
        // noteStore supplies the subject list read below.
        this.noteStore = ClassUpController.getInstance(this, 3);
        ClassUpApplication.getInstance();
        this.imagePaths = new LinkedList();
        this.subjects = new LinkedList();
        this.imageCount = 0;
        this.selectedRow = 0;
        // -1 means no camera request is pending yet.
        this.pendingRequestCode = -1;
        if(this.getIntent().hasExtra("fromEventList")) {
            this.fromEventList = this.getIntent().getBooleanExtra("fromEventList", false);
        }
        this.bulletinType = NoteKind.MyNoteType;
        if(this.getIntent().hasExtra("bulletinType")) {
            this.bulletinType = (NoteKind)this.getIntent().getSerializableExtra("bulletinType");
        }

        if(this.getIntent().hasExtra("notice_subject_id")) {
            this.noticeSubjectId = this.getIntent().getStringExtra("notice_subject_id");
        }

        this.saveButton = (Button) this.findViewById(R.id.saveBtn);
        // Sets up the shared loader: disk caching, images stretched to the view's exact size, and
        // RGB_565 bitmaps, which take 2 bytes per pixel instead of 4. The weak memory cache lets
        // cached bitmaps be reclaimed under memory pressure. Universal Image Loader keeps its
        // first configuration if the singleton was already initialised.
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions displayOptions = optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(displayOptions);
        configBuilder.memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = configBuilder.build();
        this.imageLoader.init(config);
        this.gridGallery = (GridView) this.findViewById(R.id.gridGallery);
        this.gridGallery.setFastScrollEnabled(true);
        this.imageAdapter = new GalleryAdapter(this.getApplicationContext(), this.imageLoader);
        // The grid shows attached images one by one, with no multi-selection.
        this.imageAdapter.multiSelectMode = false;
        this.gridGallery.setOnItemClickListener(this.gridItemClickListener);
        this.gridGallery.setAdapter(this.imageAdapter);
        // A passed-in schedule already names its subject through subjectId. Without one, a fresh
        // event is used.
        this.schedule = this.getIntent().getParcelableExtra("schedule");
        if(this.schedule == null) {
            this.schedule = new EventDraft(this);
        } else {
            this.subjectId = this.schedule.subjectId;
        }

        // Copies the store's subjects while dropping later entries whose noteId matches one
        // already kept, so first-seen order is preserved. For example, ids A, B, A, C become A, B,
        // C. Each candidate is compared against the whole kept list.
        if(this.noteStore.getSubjectCount() != 0) {
            this.subjects.add(this.noteStore.getSubjects().get(0));

            for(int i = 1; i < this.noteStore.getSubjectCount(); ++i) {
                boolean duplicate = false;
                ScheduleNote event = this.noteStore.getSubjects().get(i);
                Iterator subjectIterator = this.subjects.iterator();

                while(subjectIterator.hasNext()) {
                    ScheduleNote existing = (ScheduleNote)subjectIterator.next();
                    if(event.noteId.equals(existing.noteId)) {
                        duplicate = true;
                        break;
                    }
                }

                if(!duplicate) {
                    this.subjects.add(event);
                }
            }
        }

        // The schedule's subjectId holds the subject id. If it matches no listed subject,
        // selectedRow stays 0.
        if(this.schedule.subjectId != null) {
            // index advances in the for header, so the break leaves selectedRow at the matching
            // position.
            int index = 0;

            for(Iterator iterator = this.subjects.iterator(); iterator.hasNext(); ++index) {
                ScheduleNote note = (ScheduleNote)iterator.next();
                if(this.schedule.subjectId.equals(note.noteId)) {
                    this.selectedRow = index;
                    break;
                }
            }
        }

        this.shareInfoView = (TextView) this.findViewById(R.id.shareInfo);
        this.eventInfoView = (TextView) this.findViewById(R.id.eventInfo);
        // A chosen subject shows as "@" plus its title, for example "@Math". With no subject the
        // None string is shown.
        if(this.schedule.subjectId != null) {
            this.shareInfoView.setText("@" + this.schedule.subjectTitle);
        } else {
            this.shareInfoView.setText(this.getString(R.string.None));
        }

        // Only a schedule with a summary gets the formatted date text. formatScheduleText needs
        // startMillis to parse as a long.
        if(this.schedule.summary != null) {
            this.eventInfoView.setText(this.formatScheduleText(this.schedule));
        }

        // A missing requestCode extra reads as 0, which takes the single filePath route. If
        // filePath is null, new File throws NullPointerException inside compressImage, whose catch
        // lowers imageCount. The increment that follows restores it, while the grid still gets the
        // item.
        if(this.getIntent().getIntExtra("requestCode", 0) == 0) {
            String filePath = this.getIntent().getStringExtra("filePath");
            ItemInfo item = new ItemInfo();
            item.title = filePath;
            this.compressImage(filePath, this.imageCount);
            this.imageAdapter.items.add(item);
            this.imageAdapter.notifyDataSetChanged();
            ++this.imageCount;
        } else {
            // Any other requestCode reads a path array. Each path is compressed under the current
            // count, so files are numbered 0, 1, 2 in order. A null array adds nothing.
            String[] allPaths = this.getIntent().getStringArrayExtra("all_path");
            ArrayList items = new ArrayList();
            if(allPaths != null) {
                String[] paths = allPaths;
                int count = allPaths.length;

                for(int idx = 0; idx < count; ++idx) {
                    String path = paths[idx];
                    ItemInfo img = new ItemInfo();
                    img.title = path;
                    items.add(img);
                    this.compressImage(path, this.imageCount);
                    ++this.imageCount;
                }
            }

            this.imageAdapter.addItems(items);
        }

        RelativeLayout shareLayout = (RelativeLayout) this.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(this.shareClickListener);
        RelativeLayout eventLayout = (RelativeLayout) this.findViewById(R.id.eventLayout);
        eventLayout.setOnClickListener(this.eventClickListener);
        this.contentEdit = (EditText) this.findViewById(R.id.contentEdit);
        // A missing content extra becomes an empty string. The watcher is attached after setText,
        // so loading the initial text does not trigger it.
        String content = this.getIntent().getStringExtra("content");
        if(content == null) {
            content = "";
        }

        this.contentEdit.setText(content);
        this.contentEdit.requestFocus();
        this.contentEdit.addTextChangedListener(new UploadImageTextWatcher(this));
    }

    /**
     * Hides the keyboard before finishing so it does not stay up over the previous screen.
     */
    public void backBtnPressed(View view) {
        InputMethodManager ime = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        ime.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
        this.finish();
    }

    /**
     * Creates an empty, uniquely named JPEG in the app's external pictures folder and asks a
     * camera app to write into it. "output" is the key MediaStore.EXTRA_OUTPUT uses.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File photo = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(!photo.exists()) {
            photo.mkdirs();
        }

        File noteImage = new File(photo.getAbsolutePath() + "/" + AppUtils.generateId() + "_noteImage.jpeg");

        try {
            noteImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // outputUri stays a file Uri in both branches, because the result code later reads its
        // path with getPath.
        this.outputUri = Uri.fromFile(noteImage);
        // From API 22 on, the camera receives a content Uri from FileProvider instead of a raw
        // file Uri. The authority must match a provider declared for the app, or getUriForFile
        // throws.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cameraIntent.putExtra("output", FileProvider.getUriForFile(this, "com.evvevan.android.fileprovider", noteImage));
        } else {
            cameraIntent.putExtra("output", Uri.fromFile(noteImage));
        }

        // Marks the camera as pending so onSaveInstanceState keeps outputUri if the activity is
        // recreated while the camera is open.
        this.pendingRequestCode = 0;
        this.startActivityForResult(cameraIntent, 0);
    }

    /**
     * Each branch updates the shared state for one kind of child result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 2 is the subject picker, 0 is the camera, 1 is the gallery picker, and
        // any other code is the schedule editor.
        if(requestCode == 2) {
            if(resultCode == RESULT_OK) {
                String shareInfo = null;
                // The picker's row becomes selectedRow; -1 if it sent none.
                this.selectedRow = data.getIntExtra("selected_row", -1);
                ScheduleNote subject = data.getParcelableExtra("subject");
                // A subject whose noteId is null stands for the "no subject" choice. It clears
                // every subject field, and its title is shown without the "@".
                if(subject.noteId != null) {
                    shareInfo = subject.title;
                    this.subjectName = subject.title;
                    this.subjectId = subject.noteId;
                    this.schedule.subjectTitle = shareInfo;
                    this.schedule.subjectId = this.subjectId;
                    // With the title "Math" (length 4), secondLink covers 0..5, the length of
                    // "@Math". For a schedule event, firstLink starts at 6 and ends at
                    // summary.length(). In this branch summary must be non-null for schedule
                    // events, or length() throws.
                    if(this.schedule.secondLink == null) {
                        this.schedule.secondLink = new TextSelection(0, subject.title.length() + 1);
                    } else {
                        this.schedule.secondLink.start = 0;
                        this.schedule.secondLink.end = subject.title.length() + 1;
                    }

                    if(this.schedule.eventType == EventType.ScheduleEventType) {
                        if(this.schedule.firstLink == null) {
                            this.schedule.firstLink = new TextSelection(subject.title.length() + 2, this.schedule.summary.length());
                        } else {
                            this.schedule.firstLink.start = subject.title.length() + 2;
                            this.schedule.firstLink.end = this.schedule.summary.length();
                        }
                    }

                    shareInfo = "@" + this.schedule.subjectTitle;
                } else {
                    this.subjectName = null;
                    this.subjectId = null;
                    this.schedule.subjectTitle = null;
                    this.schedule.subjectId = null;
                    this.schedule.secondLink = null;
                    if(this.schedule.eventType == EventType.ScheduleEventType) {
                        if(this.schedule.firstLink == null) {
                            // With no subject, firstLink spans the whole summary, from 0 to its
                            // length.
                            this.schedule.firstLink = new TextSelection(0, this.schedule.summary.length());
                        } else {
                            this.schedule.firstLink.start = 0;
                            this.schedule.firstLink.end = this.schedule.summary.length();
                        }
                    }

                    shareInfo = subject.title;
                }

                this.shareInfoView.setText(shareInfo);
            }
        } else if(requestCode == 0 || requestCode == 1) {
            // A cancelled camera or gallery result adds nothing and leaves imageCount unchanged.
            if(resultCode == RESULT_CANCELED) {
                return;
            }

            if(requestCode == 0) {
                // The image is added only if AppUtils confirms the camera wrote the file behind
                // outputUri. That file is then compressed under the next index.
                if(AppUtils.isImageSaved(this.outputUri, this)) {
                    ItemInfo item = new ItemInfo();
                    item.title = this.outputUri.getPath();
                    this.compressImage(this.outputUri.getPath(), this.imageCount);
                    this.imageAdapter.items.add(item);
                    this.imageAdapter.notifyDataSetChanged();
                    ++this.imageCount;
                }
            } else {
                // The gallery result must carry all_path. A null array would throw at length.
                String[] allPaths = data.getStringArrayExtra("all_path");
                ArrayList items = new ArrayList();
                String[] paths = allPaths;
                int count = allPaths.length;

                for(int idx = 0; idx < count; ++idx) {
                    String path = paths[idx];
                    ItemInfo img = new ItemInfo();
                    img.title = path;
                    Log.d("TAG", "sdCardPath : " + path);
                    items.add(img);
                    this.compressImage(path, this.imageCount);
                    ++this.imageCount;
                }

                this.imageAdapter.addItems(items);
            }
        } else if(resultCode != RESULT_CANCELED) {
            // Any other non-cancelled result is taken as the schedule editor. The returned
            // schedule replaces the current one, the picker's subject is reapplied to it, and the
            // event text is redrawn. A missing schedule leaves the text as it was.
            this.schedule = data.getParcelableExtra("schedule");
            if(this.schedule != null) {
                this.schedule.subjectTitle = this.subjectName;
                this.schedule.subjectId = this.subjectId;
                String eventText = this.formatScheduleText(this.schedule);
                this.eventInfoView.setText(eventText);
            }
        }

    }

    /**
     * Dismisses a still-showing loading dialog so its window is not left attached to a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.progressDialog;
        if(dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        ClassUpController.instances.remove(this);
    }

    /**
     * shouldShowRequestPermissionRationale returns false both before the first request and after a
     * "never ask again" denial. The stored flag tells these apart: on the first false, the flag is
     * turned off and nothing is shown. Every later false opens a dialog that points to app
     * settings. A true result only logs.
     */
    public void requestCameraPermission() {
        ClassUpApplication application = ClassUpApplication.getInstance();
        if(androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            Log.d("TAG", "here~!!");
        } else if(application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", false);
            application.prefsEditor.commit();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getString(R.string.CameraPermissionTitle));
            builder.setMessage(this.getString(R.string.CameraPermissionMessage) + "\n\n" + this.getString(R.string.CameraPermissionDenyNeverAskMessage));
            builder.setPositiveButton(this.getString(R.string.PermissionAppSettings), new AppSettingsClickListener(this));
            builder.setNegativeButton(this.getString(R.string.PermissionNotNow), new ImageUploadDialogClick(this));
            // The dialog cannot be dismissed without a button, so one of the two listeners always
            // runs.
            builder.setCancelable(false);
            builder.show();
        }

    }

    /**
     * Same three-way logic as requestCameraPermission, but for storage, with its own first-time
     * flag.
     */
    public void requestStoragePermission() {
        ClassUpApplication application = ClassUpApplication.getInstance();
        if(androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Log.d("TAG", "here~!!");
        } else if(application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", false);
            application.prefsEditor.commit();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getString(R.string.WriteExternalStoragePermissionTitle));
            builder.setMessage(this.getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n" + this.getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage));
            builder.setPositiveButton(this.getString(R.string.PermissionAppSettings), new OpenAppSettingsListener2(this));
            builder.setNegativeButton(this.getString(R.string.PermissionNotNow), new UploadImageDismissListener(this));
            builder.setCancelable(false);
            builder.show();
        }

    }

    /**
     * The button does nothing once imageCount is above 4. At 4 it still opens the chooser, and a
     * gallery pick can then add several images at once.
     */
    public void addImageBtnPressed(View view) {
        if(this.imageCount > 4) {
            return;
        }


        // Without storage permission, the code shows the rationale dialog when the platform asks
        // for one, and otherwise requests permission directly with code 10. With permission
        // already granted, it goes straight to the source chooser.
        if(!permissions.dispatcher.PermissionUtils.hasSelfPermissions(this, PermissionHelper.storagePermissions)) {
            if(permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(this, PermissionHelper.storagePermissions)) {
                PermissionHelper.StoragePermissionRequest request = new PermissionHelper.StoragePermissionRequest(this, null);
                this.showStoragePermissionRationale(request);
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, PermissionHelper.storagePermissions, REQUEST_READ_STORAGE);
            }
        } else {
            this.showImageSourceDialog();
        }

    }

    /**
     * The item order decides the index UploadImageChoiceListener receives: 0 is take photo, 1 is
     * pick from the gallery.
     */
    public void showImageSourceDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(new CharSequence[]{this.getString(R.string.TakePhoto), this.getString(R.string.GetPhoto)});
        builder.itemsCallback(new UploadImageChoiceListener(this));
        builder.show();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs only if the saved state records a pending camera request. It brings back
        // outputUri, which request 0 reads when the camera result arrives at this new instance.
        if(savedInstanceState.getInt("requestCode", -1) == 0) {
            this.outputUri = Uri.parse(savedInstanceState.getString("output"));
            this.pendingRequestCode = savedInstanceState.getInt("requestCode", -1);
        }

    }

    /**
     * Saves outputUri and the request code only while the camera is pending, under the keys that
     * onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(this.pendingRequestCode == 0) {
            if(this.outputUri != null) {
                outState.putString("output", this.outputUri.toString());
            }
            outState.putInt("requestCode", this.pendingRequestCode);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns early, writing nothing, when there are no images and the text is empty. Otherwise it
     * saves a local note or starts a notice post, then copies the compressed images under the new
     * note's id.
     */
    public void saveBtnPressed(View view) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        TimetableDatabase noteDb = TimetableDatabase.getInstance(this);
        String generatedId = AppUtils.generateId();
        // uniqueId joins the user id and a fresh generated id with "_". For user 42 it reads "42_"
        // followed by generatedId. It names the note, its image key and its image files.
        String uniqueId = "" + application.userId + "_" + generatedId;
        String content = this.contentEdit.getText().toString();
        if (this.imageCount == 0 && content.length() == 0) {
            return;
        }

        int isFacebook = application.isFacebookLogin?1:0;
        String subject = this.subjectId;
        String title = null;
        if (this.bulletinType == NoteKind.MyNoteType) {
            String noteText = content;
            // Unless opened from the event list, a note whose subject is found in the store gets
            // that title and three spaces before the text. For example, "Math" and "hello" give
            // "Math   hello". A null subjectId matches nothing and leaves the text alone.
            if (this.fromEventList == false) {
                Iterator subjectIterator = this.noteStore.getSubjects().iterator();

                while(subjectIterator.hasNext()) {
                    ScheduleNote subjectNote = (ScheduleNote)subjectIterator.next();
                    if(subjectNote.noteId.equals(subject)) {
                        title = subjectNote.title;
                        if(title != null) {
                            noteText = title + "   " + content;
                        }
                        break;
                    }
                }
            }
            // A schedule event builds a TimeTableNote with times, repeat and alert. A memo builds
            // a ParcelableNote2 and uses generatedId as startSchedule. Any other type leaves note
            // null. The positional constructor arguments must follow each class's constructor
            // order.
            EventType eventType = this.schedule.eventType;
            String startSchedule = null;
            String startDate = null;
            String endDate = null;
            String tag2 = null;
            boolean allDay = false;
            int alertType = 0;
            int repeatType = 0;
            boolean isScheduleEvent = false;
            Note note = null;
            if(eventType == EventType.ScheduleEventType) {
                startSchedule = this.schedule.startMillis;
                startDate = this.schedule.startMillis;
                endDate = this.schedule.endMillis;
                tag2 = this.schedule.tag;
                allDay = this.schedule.allDay ? true : false;
                repeatType = this.schedule.repeatType.code;
                alertType = this.schedule.alertType.value;
                note = new TimeTableNote(uniqueId, uniqueId, null, generatedId, generatedId, startDate, subject, "" + application.userId, application.userName, application.profileId, isFacebook, application.useOwnProfile, 0, 0, 0, 1, 1, content, startDate, endDate, startDate, endDate, null, allDay ? 1 : 0, repeatType, tag2, uniqueId, this.imageCount, noteText, alertType);
                isScheduleEvent = true;
            } else if(eventType == EventType.MemoEventType) {
                startSchedule = generatedId;
                note = new ParcelableNote2(uniqueId, uniqueId, null, generatedId, generatedId, generatedId, subject, "" + application.userId, application.userName, application.profileId, isFacebook, application.useOwnProfile, 0, 0, 0, 0, 1, content, uniqueId, this.imageCount, noteText);
                isScheduleEvent = false;
            }

            // Both branches build the same 32 positional values for noteDb.insert with code 12.
            // The only value that differs is the schedule flag, "0" here and "1" in the else
            // branch. For memos the date, repeat and alert values stay null or 0. A column order
            // change must be made in both lists.
            if(!isScheduleEvent) {
                ArrayList values = new ArrayList();
                values.add(uniqueId);
                values.add(uniqueId);
                values.add(null);
                values.add(generatedId);
                values.add(generatedId);
                values.add(subject);
                values.add("" + application.userId);
                values.add(application.userName);
                values.add(application.profileId);
                values.add("" + isFacebook);
                values.add("" + application.useOwnProfile);
                values.add(content);
                values.add(startDate);
                values.add(endDate);
                values.add(startDate);
                values.add(endDate);
                values.add(null);
                values.add("" + (allDay ? 1 : 0));
                values.add("" + repeatType);
                values.add(tag2);
                values.add(uniqueId);
                values.add("" + this.imageCount);
                values.add(null);
                values.add(null);
                values.add(null);
                values.add("0");
                values.add("0");
                values.add("0");
                values.add("" + (isScheduleEvent ? 1 : 0));
                values.add("1");
                values.add(startSchedule);
                values.add("" + alertType);
                noteDb.insert(values, 12);
            } else {
                ArrayList values = new ArrayList();
                values.add(uniqueId);
                values.add(uniqueId);
                values.add(null);
                values.add(generatedId);
                values.add(generatedId);
                values.add(subject);
                values.add("" + application.userId);
                values.add(application.userName);
                values.add(application.profileId);
                values.add("" + isFacebook);
                values.add("" + application.useOwnProfile);
                values.add(content);
                values.add(startDate);
                values.add(endDate);
                values.add(startDate);
                values.add(endDate);
                values.add(null);
                values.add("" + (allDay ? 1 : 0));
                values.add("" + repeatType);
                values.add(tag2);
                values.add(uniqueId);
                values.add("" + this.imageCount);
                values.add(null);
                values.add(null);
                values.add(null);
                values.add("0");
                values.add("0");
                values.add("0");
                values.add("" + (isScheduleEvent ? 1 : 0));
                values.add("1");
                values.add(startSchedule);
                values.add("" + alertType);
                noteDb.insert(values, 12);
            }

            // The built note goes back to the caller. finish() only schedules the close, so the
            // image copying after this if/else still runs.
            Intent result = new Intent();
            result.putExtra("note", note);
            this.setResult(RESULT_OK, result);
            this.finish();
        } else {
            // Marks a post as in flight. ResultHandler handles the reply only while postType is
            // NoticePostType.
            this.postType = NoticeType.NoticePostType;
            EventType noticeEventType = this.schedule.eventType;
            String noticeStart = null;
            String noticeEnd = null;
            int noticeType = 0;
            int isAllDay = 0;
            // Only schedule events send times, all-day and notice_type 1. For any other type,
            // noticeStart and noticeEnd stay null, and string concatenation sends them as the text
            // "null".
            if(noticeEventType == EventType.ScheduleEventType) {
                noticeStart = this.schedule.startMillis;
                noticeEnd = this.schedule.endMillis;
                isAllDay = this.schedule.allDay ? 1 : 0;
                noticeType = 1;
            }


            String tags = null;
            // The tags derived from the content are sent as a Gson JSON array string.
            ArrayList imageKeys = NoteUtils.fileNoticeTags(this, content, uniqueId, generatedId);
            Gson serializer = new Gson();
            tags = serializer.toJson(imageKeys);


            String noticeSubject = this.noticeSubjectId;
            // An empty noticeSubjectId puts subjectId in the URL path. notice[subject_id] in the
            // body always carries noticeSubjectId as it is, so it is empty in that case.
            boolean isPublicSubject = "".equals(noticeSubject);
            String targetSubject = isPublicSubject?subject:noticeSubject;
            // The dialog is shown before the thread starts, so ResultHandler can dismiss it
            // whatever the outcome.
            this.progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
            String url = "https://www.notes.example/subjects/" + targetSubject + "/post_notice";
            // user text is form-encoded so it cannot break the request parameters
            String encodedContent = content;
            String encodedTags = tags;
            // UTF-8 support is required on every Java platform, so the catch is not expected to
            // run. If it did, the raw text would be sent.
            try {
                encodedContent = URLEncoder.encode(content, "UTF-8");
                encodedTags = tags == null ? null : URLEncoder.encode(tags, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            String params = "notice[unique_id]=" + uniqueId + "&notice[update_timestamp]=" + generatedId + "&notice[device_timestamp]=" + generatedId + "&notice[subject_id]=" + this.noticeSubjectId + "&notice[user_id]=" + application.userId + "&notice[content]=" + encodedContent + "&notice[start_schedule_timestamp]=" + noticeStart + "&notice[end_schedule_timestamp]=" + noticeEnd + "&notice[is_all_day]=" + isAllDay + "&notice[image_key]=" + uniqueId + "&notice[pic_cnt]=" + this.imageCount + "&notice[status]=0&notice[notice_type]=" + noticeType + "&notice[comments]=0&notice[tags]=" + encodedTags + "&isNeedCheck=" + (isPublicSubject?"1":"0");
            this.uploadThread = new UploadThread(url, params);
            this.uploadThread.start();
            // Blocks a second post while this one runs. ResultHandler re-enables the button on
            // failure.
            this.saveButton.setEnabled(false);
        }

        // For each index, creates the upload and failed folders for this uniqueId, but copies only
        // into the failed folder. Index 0 becomes uniqueId_noteImage.jpeg (or noticeImage). Index
        // 1 becomes uniqueId_noteImage_2.jpeg, so suffixes start at 2.
        if(this.imageCount > 0) {
            for(int idx = 0; idx < this.imageCount; ++idx) {
                String uploadDir = null;
                String imageDir = null;
                String imageNamePrefix = null;
                if(this.bulletinType == NoteKind.MyNoteType) {
                    uploadDir = application.noteUploadDir + "" + uniqueId + "/";
                    imageDir = application.noteFailedDir + "" + uniqueId + "/";
                    imageNamePrefix = "noteImage";
                } else {
                    uploadDir = application.noticeUploadDir + "" + uniqueId + "/";
                    imageDir = application.noticeFailedDir + "" + uniqueId + "/";
                    imageNamePrefix = "noticeImage";
                }

                File uploadFolder = new File(uploadDir);
                if(!uploadFolder.exists()) {
                    uploadFolder.mkdirs();
                }

                File imageFolder = new File(imageDir);
                if(!imageFolder.exists()) {
                    imageFolder.mkdirs();
                }

                // imagePaths can be shorter than imageCount when compressImage failed without
                // lowering the count. Those indices are skipped.
                if(this.imagePaths.size() > idx) {
                    String sourcePath = this.imagePaths.get(idx);

                    if(idx == 0) {
                        AppUtils.copyFile(sourcePath, imageDir + uniqueId + "_" + imageNamePrefix + ".jpeg");
                    } else {
                        AppUtils.copyFile(sourcePath, imageDir + uniqueId + "_" + imageNamePrefix + "_" + (idx + 1) + ".jpeg");
                    }
                }
            }
        }

        // Hides the keyboard whichever branch ran.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
    }


    /**
     * Decodes filePath, narrows it to at most 720 px wide, and writes a quality-90 JPEG to
     * filesDir/noteImages_<imgIdx>.jpeg. Reusing an index overwrites that file. The output path is
     * recorded in imagePaths only after a full write.
     */
    public void compressImage(String filePath, int imgIdx) {
        Log.d("TAG", "i : " + imgIdx);

        ClassUpApplication application = ClassUpApplication.getInstance();
        try {
            String ip = application.filesDir + "/noteImages_" + imgIdx + ".jpeg";
            Bitmap bitmap = null;
            // A 32 KB temporary decode buffer is used. Dithering is off, and the full image is
            // decoded rather than only its bounds.
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inInputShareable = true;
            option.inDither = false;
            option.inTempStorage = new byte[32768];
            option.inPurgeable = true;
            option.inJustDecodeBounds = false;
            File file = new File(filePath);
            FileInputStream fs = null;

            try {
                fs = new FileInputStream(file);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }

            // The stream is closed in finally, after the decode has read from its file descriptor.
            if (fs != null) {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, option);
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // An undecodable or missing file returns here without adding a path, and the caller
            // still counts the image.
            if (bitmap == null) {
                return;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Keeps the aspect ratio with integer math. For example, 1440x1080 becomes 720 wide
            // and 720*1080/1440 = 540 high. Narrower images keep their size.
            if (width > 720) {
                height = 720 * height / width;
                width = 720;
            }

            // Running out of memory while scaling abandons this image without recording a path.
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } catch (OutOfMemoryError ex) {
                return;
            }

            File file2 = new File(ip);
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(file2);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }

            // If the output file could not be opened, out is null and compress throws
            // NullPointerException, which lands in the catch below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            this.imagePaths.add(ip);
        } catch (NullPointerException ex) {
            --this.imageCount;
        }

    }

    public void onUploadStarted() {
    }

    public void onUploadFinished() {
    }

    /**
     * startMillis must be a string holding a long, or parseLong throws. endMillis may be null or
     * empty.
     */
    public String formatScheduleText(EventDraft schedule) {
        // Builds the header text from startMillis and the optional endMillis. Its shape depends on
        // allDay and on whether start and end fall on the same formatted date.
        String text = null;
        ClassUpApplication application = ClassUpApplication.getInstance();
        Date startDate = new Date(Long.parseLong(schedule.startMillis));
        Date endDate = null;
        if(schedule.endMillis != null && schedule.endMillis.length() != 0) {
            endDate = new Date(Long.parseLong(schedule.endMillis));
        }

        // The resource locale supplies month and weekday names. application.language only decides
        // the field order.
        Locale currentLocale = this.getResources().getConfiguration().locale;

        SimpleDateFormat dateFormat;
        // Switches to Korean date order when language is "ko". Month and weekday names follow
        // the current resource locale either way.
        if("ko".equals(application.language)) {
            dateFormat = new SimpleDateFormat("yyyy년 M월 d일 E", currentLocale);
        } else {
            dateFormat = new SimpleDateFormat("E, MMM d, yyyy", currentLocale);
        }

        SimpleDateFormat timeFormat;
        if("ko".equals(application.language)) {
            // Korean order puts the AM/PM marker before the 12-hour time; otherwise it follows the
            // time.
            timeFormat = new SimpleDateFormat("a hh:mm", currentLocale);
        } else {
            timeFormat = new SimpleDateFormat("hh:mm a", currentLocale);
        }

        // All-day events show only dates. A missing end, or an end on the same date, gives one
        // date; otherwise "start ~ end".
        if(schedule.allDay) {
            String startDateText = dateFormat.format(startDate);
            String endDateText = endDate != null ? dateFormat.format(endDate) : null;
            if(endDateText == null || startDateText.equals(endDateText)) {
                text = "" + startDateText;
            } else {
                text = "" + startDateText + " ~ " + endDateText;
            }
        } else {
            String endTimeText = null;
            String startDateText = dateFormat.format(startDate);

            String endDateText;
            String startTimeText = timeFormat.format(startDate);
            if(endDate != null) {
                endDateText = dateFormat.format(endDate);
                endTimeText = timeFormat.format(endDate);
            } else {
                endDateText = null;
            }

            // A timed event ending on the same date gives the date and start time, plus "~ end
            // time" when the times differ, for example "<date> 09:00 AM ~ 10:00 AM". Different
            // dates show both date-time pairs. With no end, only the start date is shown, without
            // a time.
            if(startDateText.equals(endDateText)) {
                text = "" + startDateText;
                if(startTimeText.equals(endTimeText)) {
                    text = text + " " + startTimeText;
                } else {
                    text = text + " " + startTimeText + " ~ " + endTimeText;
                }
            } else if(endDate != null && endDateText != null) {
                text = "" + startDateText + " " + startTimeText + " ~ ";
                text = text + endDateText + " " + endTimeText;
            } else {
                text = "" + startDateText;
            }
        }

        return text;
    }

    /**
     * Hands the grant result, including storage request code 10, to PermissionHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }


    /**
     * A non-cancelable dialog. Its two listeners get the PermissionsDispatcher request, so one
     * continues the request and the other cancels it.
     */
    public void showCameraPermissionRationale(permissions.dispatcher.PermissionRequest permissionRequest)  {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.CameraPermissionTitle));
        builder.setMessage(this.getString(R.string.CameraPermissionMessage));
        builder.setPositiveButton(this.getString(R.string.PermissionAllow), new CameraPermissionDialogListener(this, permissionRequest));
        builder.setNegativeButton(this.getString(R.string.PermissionDeny), new CameraPermissionListener(this, permissionRequest));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same shape as the camera rationale, with storage texts and the upload retry and cancel
     * listeners.
     */
    public void showStoragePermissionRationale(permissions.dispatcher.PermissionRequest permissionRequest) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.WriteExternalStoragePermissionTitle));
        builder.setMessage(this.getString(R.string.WriteExternalStoragePermissionMessage));
        builder.setPositiveButton(this.getString(R.string.PermissionAllow), new UploadPermissionRetryListener(this, permissionRequest));
        builder.setNegativeButton(this.getString(R.string.PermissionDeny), new UploadPermissionCancelListener(this, permissionRequest));
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * An inner class, so run can reach the enclosing activity's resultHandler. It posts
     * requestBody to url and reports the body and an error flag.
     */
    class UploadThread extends Thread {
        public String url;
        public String response;
        public int errorFlag;
        public String requestBody;

        public UploadThread(String url, String params) {
            this.url = url;
            this.response = null;
            this.errorFlag = 0;
            this.requestBody = params;
        }

        /**
         * Each failure, whether an exception, a non-200 status or an empty body, retries by
         * recursion with aTry + 1. Starting from 0, aTry runs 0 through 6, so at most seven POSTs
         * are made, and errorFlag is set only after attempt 6 fails. The return value is the body,
         * or "" when every attempt fails.
         */
        public String postWithRetry(int aTry) {
            String responseText = "";
            StringBuilder html = new StringBuilder();
            HttpURLConnection connection = null;

            try {
                // This system property applies to the whole process, so other HttpURLConnection
                // users lose keep-alive too.
                System.setProperty("http.keepAlive", "false");
                connection = (HttpURLConnection)(new URL(UploadThread.this.url)).openConnection();
                if(connection != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // Only the connect timeout is 1 second. No read timeout is set, so a slow
                    // response can hold an attempt open.
                    connection.setConnectTimeout(1000);
                    connection.setUseCaches(false);
                    OutputStream opstrm = connection.getOutputStream();
                    opstrm.write(UploadThread.this.requestBody.getBytes());
                    opstrm.flush();
                    opstrm.close();
                    // A non-200 status leaves responseText empty, which the check below treats as
                    // a failure.
                    if(connection.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        while(true) {
                            String line = reader.readLine();
                            if(line == null) {
                                reader.close();
                                responseText = html.toString();
                                break;
                            }

                            // Each line is rejoined with "\n", so the body ends with a newline.
                            html.append(line + "\n");
                        }
                    }

                    connection.disconnect();
                }
            } catch (Exception ex) {
                if(connection != null) {
                    connection.disconnect();
                }
                // retries until the sixth attempt has failed
                if(aTry > 5) {
                    this.errorFlag = 1;
                } else {
                    return this.postWithRetry(aTry + 1);
                }
            }

            // Also reached after an exception on the last attempt, where the flag has already been
            // set to 1 and "" is returned.
            if(responseText == null || responseText.length() == 0) {
                if(aTry > 5) {
                    this.errorFlag = 1;
                } else {
                    return this.postWithRetry(aTry + 1);
                }
            }

            return responseText;
        }

        @Override
        public void run() {
            // Runs on the worker thread. The message carries the flag in arg1 and the body in obj
            // to resultHandler, so handleMessage runs on the handler's looper thread, where the
            // views can be touched.
            this.response = this.postWithRetry(0);
            if(this.response == null || this.response.length() == 0) {
                this.errorFlag = 1;
            }

            Message msg = new Message();
            msg.arg1 = this.errorFlag;
            msg.obj = this.response;
            UploadImageActivity.this.resultHandler.sendMessage(msg);
        }
    }

    /**
     * A static class with an explicit activity field. It reaches the activity's state only through
     * the static accessors.
     */
    static class ResultHandler extends Handler {
        public final UploadImageActivity activity;
        public String responseText;

        public ResultHandler(UploadImageActivity activity) {
            this.activity = activity;
        }

        /**
         * Dismisses the loading dialog first in every case. On failure, or on a JSONException, it
         * resets postType and re-enables save, but only if a post was in flight. On success it
         * builds the returned note from the server's JSON and finishes.
         */
        @Override
        public void handleMessage(Message msg) {
            ClassUpApplication application = ClassUpApplication.getInstance();
            this.responseText = (String)msg.obj;
            if(UploadImageActivity.getProgressDialog(this.activity) != null && UploadImageActivity.getProgressDialog(this.activity).isShowing()) {
                UploadImageActivity.getProgressDialog(this.activity).dismiss();
            }

            if(msg.arg1 == 1) {
                if(UploadImageActivity.getPostType(this.activity) == NoticeType.NoticePostType) {
                    UploadImageActivity.setPostType(this.activity, NoticeType.NoticeNoneType);
                    UploadImageActivity.getSaveButton(this.activity).setEnabled(true);
                }

            } else {
                try {
                    // The reply is used only while a notice post is in flight. Any other state
                    // ignores it.
                    JSONObject json = new JSONObject(this.responseText);
                    if(UploadImageActivity.getPostType(this.activity) == NoticeType.NoticePostType) {
                        String uniqueId = json.getString("unique_id");
                        String serverTimestamp = json.getString("server_timestamp");
                        String updateTimestamp = json.getString("update_timestamp");
                        String deviceTimestamp = json.getString("device_timestamp");
                        String subjectId = null;
                        // org.json's NULL equals null, so this test skips both a missing key and
                        // an explicit JSON null.
                        if(json.has("subject_id") && !json.get("subject_id").equals(null)) {
                            subjectId = (String)json.get("subject_id");
                        }

                        String userId = (String)json.get("user_id");
                        int isFacebook = application.isFacebookLogin ? 1 : 0;
                        // status, notice_type, comments and the other numeric fields must arrive
                        // as JSON strings. They go through Float.parseFloat and are truncated, so
                        // "2" and "2.0" both give 2.
                        int status = (int)Float.parseFloat((String)json.get("status"));
                        int noticeType = (int)Float.parseFloat((String)json.get("notice_type"));
                        int comments = (int)Float.parseFloat((String)json.get("comments"));
                        String content = null;
                        if(json.has("content") && !json.get("content").equals(null)) {
                            content = (String)json.get("content");
                        }

                        String imageKey = null;
                        if(json.has("image_key") && !json.get("image_key").equals(null)) {
                            imageKey = (String)json.get("image_key");
                        }

                        int picCnt = 0;
                        if(json.has("pic_cnt") && !json.get("pic_cnt").equals(null)) {
                            picCnt = (int)Float.parseFloat((String)json.get("pic_cnt"));
                        }

                        ParcelableNote note;
                        // notice_type 0 gives a plain SavedNote. Any other value also reads the
                        // schedule start, end and all-day fields and builds a NoteItem2.
                        if(noticeType == 0) {
                            note = new SavedNote(uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, subjectId, userId, application.userName, application.profileId, isFacebook, application.useOwnProfile, status, noticeType, 5, comments, content, imageKey, picCnt);
                        } else {
                            String startSchedule = (String)json.get("start_schedule_timestamp");
                            String endSchedule = (String)json.get("end_schedule_timestamp");
                            int isAllDay = (int)Float.parseFloat((String)json.get("is_all_day"));
                            note = new NoteItem2(uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, subjectId, userId, application.userName, application.profileId, isFacebook, application.useOwnProfile, status, noticeType, 5, comments, content, startSchedule, endSchedule, startSchedule, endSchedule, null, isAllDay, 0, null, imageKey, picCnt);
                        }

                        // postType is cleared before finishing. The caller receives the note and
                        // the bulletinType it launched with.
                        UploadImageActivity.setPostType(this.activity, NoticeType.NoticeNoneType);
                        Intent data = new Intent();
                        data.putExtra("note", note);
                        data.putExtra("bulletinType", UploadImageActivity.getBulletinType(this.activity));
                        this.activity.setResult(RESULT_OK, data);
                        this.activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(UploadImageActivity.getPostType(this.activity) == NoticeType.NoticePostType) {
                        UploadImageActivity.setPostType(this.activity, NoticeType.NoticeNoneType);
                        UploadImageActivity.getSaveButton(this.activity).setEnabled(true);
                    }
                }

            }
        }

    }
}
