/*
 * Shows a timetable preview in which the user picks a highlight color and a background (a solid
 * color, a bundled wallpaper, a camera photo or a gallery image), then saves it through a
 * background task. onCreate takes its starting state from shared preferences or intent extras. It
 * then chooses a thumbnail bitmap and a URI for the Fresco view from per-id directories, files in
 * filesDir, a remote download or a bundled drawable. onActivityResult applies each picker's result
 * and updates mBitmap, the Fresco view and the thumbnail. Camera and gallery images go to an
 * ImageCropLoader kept on the application object, which the done and back handlers read and
 * onDestroy releases.
 */
package com.evvevan.ClassUp;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import permissions.dispatcher.PermissionRequest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.listeners.AppSettingsOpenListener2;
import app.listeners.AppUtils;
import app.listeners.BackgroundImageLoader;
import app.listeners.BackgroundSaveTask;
import app.listeners.BackgroundSaveTask2;
import app.listeners.BaseActivity;
import app.listeners.CameraPermissionDialogListener5;
import app.listeners.CameraPermissionDialogListener6;
import app.listeners.ImageCropLoader;
import app.listeners.ImageDownloadCallback2;
import app.listeners.ImageDownloadHandler2;
import app.listeners.LoadingDialog;
import app.listeners.LoginResultHandler;
import app.listeners.PermissionDialogClickListener;
import app.listeners.PermissionPromptListener;
import app.listeners.PreviewCancelListener;
import app.listeners.PreviewColorEditClickListener;
import app.listeners.PreviewDismissListener;
import app.listeners.PreviewPermissions;
import app.listeners.PreviewSettingAppSettingsClickListener;
import app.listeners.PreviewSettingClickListener;
import app.listeners.PreviewSettingItemClickListener;
import app.listeners.PreviewSettingNoOpClickListener;
import app.listeners.PreviewSettingNoOpListener;
import app.listeners.TimetableEntry;


import com.facebook.drawee.view.SimpleDraweeView;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holds the preview's state in public fields. The listener classes constructed with this activity
 * and the static accessors below read and write those fields.
 */
public class PreviewSettingActivity extends BaseActivity {
    public ImageButton menuBtn, changeWallpaperBtn, editBtn;
    public TextView nameTitle;
    public ImageView thumbnailImg;
    public int highlightColor;
    public Uri imageCaptureUri;
    /**
     * updateColors tints every view listed here, so each id must be present in the preview_setting
     * layout.
     */
    public int[] dayViewIds = {R.id.tDay_2, R.id.tDay_3, R.id.tDay_4, R.id.tDay_5, R.id.tDay_6, R.id.tDay_7, R.id.tDay_1};
    /**
     * Stays at -1 until takePhoto sets it to CAMERA, and the instance state is saved only while it
     * equals CAMERA.
     */
    public int currentRequestCode = -1;
    public View view;

    /**
     * Starts true for the main timetable, becomes false when the intent carries extras, and is set
     * true again by any accepted color, wallpaper, camera or gallery pick.
     */
    public boolean isEdited;

    /**
     * True unless the intent carries at least one extra other than the removed Facebook key;
     * together with a null mTimetableEntry it sends back presses into the save path.
     */
    public boolean isMainTimetable;

    public Bitmap mBitmap; // 배경화면
    /**
     * onActivityResult sets 0 for a solid color, 2 for a camera or gallery photo and 3 for the
     * grid wallpapers. onCreate tests only its low two bits, and values 1 and 3 there select the
     * two bundled drawable sets.
     */
    public int backgroundWallpaperType;
    public SimpleDraweeView backgroundDraweeView;
    /**
     * Slot 0 holds 0, so wallpaper index i maps to imageArray[i + 1]; for example, grid index 0
     * gives bg_timetable_12.
     */
    public int[] imageArray;

    /**
     * For these three codes the picker returns its selection in resultCode, so RESULT_OK (-1)
     * means no selection and the handler returns early.
     */
    public static final int COLOR_REQUEST = 0;
    public static final int BACKGROUND_REQUEST = 1;
    public static final int GRID_REQUEST = 2;

    /**
     * Request codes for the camera intent and the gallery result, handled together in the last
     * branch of onActivityResult.
     */
    public static final int CAMERA = 3;
    public static final int GALLERY = 4;

    public LoadingDialog loadingDialog;

    public TimetableEntry mTimetableEntry;
    public String uniqueId;

    /**
     * Index of the chosen palette color or wallpaper, read back from the timetable entry's
     * backgroundNumber.
     */
    public int colorIndex;
    public int animType;

    public Handler handler = new LoginResultHandler(this);

    /**
     * Each static accessor from here down reads or writes exactly one field of the given activity,
     * for code that holds an activity reference.
     */
    public static int getAnimType(PreviewSettingActivity activity) {
        return activity.animType;
    }

    public static Bitmap getBackground(PreviewSettingActivity activity) {
        return activity.mBitmap;
    }

    public static int getBackgroundType(PreviewSettingActivity activity) {
        return activity.backgroundWallpaperType;
    }

    public static SimpleDraweeView getBackgroundView(PreviewSettingActivity activity) {
        return activity.backgroundDraweeView;
    }

    public static int getMainColor(PreviewSettingActivity activity) {
        return activity.highlightColor;
    }

    public static String getServerId(PreviewSettingActivity activity) {
        return activity.uniqueId;
    }

    public static ImageView getThumbnail(PreviewSettingActivity activity) {
        return activity.thumbnailImg;
    }

    public static TimetableEntry getTimetable(PreviewSettingActivity activity) {
        return activity.mTimetableEntry;
    }

    public static int getWallpaperIndex(PreviewSettingActivity activity) {
        return activity.colorIndex;
    }

    public static boolean isBackgroundChanged(PreviewSettingActivity activity) {
        return activity.isEdited;
    }

    public static boolean isFromScratch(PreviewSettingActivity activity) {
        return activity.isMainTimetable;
    }

    public static void setAnimType(PreviewSettingActivity activity, int value) {
        activity.animType = value;
    }

    public static void setBackground(PreviewSettingActivity activity, Bitmap value) {
        activity.mBitmap = value;
    }

    public static void setRequestCode(PreviewSettingActivity activity, int value) {
        activity.currentRequestCode = value;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Writing the URI and request code lets a screen that is recreated while the camera app is
        // in front still find the photo file when the result arrives.
        if (currentRequestCode == CAMERA) {
            if (imageCaptureUri != null)
                outstate.putString("output", imageCaptureUri.toString());
            outstate.putInt("requestCode", currentRequestCode);
        }
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only a pending camera request and mirrors the keys written in
        // onSaveInstanceState; getInt falls back to -1 when the key is missing.
        if (savedInstanceState.getInt("requestCode", -1) == CAMERA) {
            imageCaptureUri = Uri.parse(savedInstanceState.getString("output"));
            currentRequestCode = savedInstanceState.getInt("requestCode", -1);
        }
    }


    /**
     * Drops the application's crop loader reference before finishing so that a later screen does
     * not pick up this screen's image.
     */
    public void backBtnPressed(View view) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.imageCropLoader = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only a main timetable built from scratch must save before leaving. The crop loader's
        // bitmap, if any, replaces mBitmap. With no bitmap an alert is shown, otherwise a loading
        // dialog appears and BackgroundSaveTask runs on a new thread.
        if (isMainTimetable && this.mTimetableEntry == null) {
            ImageCropLoader config = ClassUpApplication.getInstance().imageCropLoader;
            if (config != null) {
                mBitmap = config.bitmap;
            }
            if (mBitmap == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Image does not exist.");
                builder.setPositiveButton(getString(R.string.Ok), new PreviewCancelListener(this));
                builder.show();
            } else {
                loadingDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
                new Thread(new BackgroundSaveTask(this)).start();
            }
        } else {
            // imageCropLoader lives on the application object and outlives this screen, so it is
            // cleared before finishing.
            ClassUpApplication app = ClassUpApplication.getInstance();
            app.imageCropLoader = null;
            finish();
        }
    }

    /**
     * Works like the save path of onBackPressed, but runs BackgroundSaveTask2 and uses
     * PreviewDismissListener for the no-image alert. onDestroy dismisses the loading dialog if it
     * is still showing.
     */
    public void doneBtnPressed(View view) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        ImageCropLoader config = app.imageCropLoader;
        if (config != null) {
            mBitmap = config.bitmap;
        }
        if (mBitmap == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Image does not exist.");
            builder.setPositiveButton(getString(R.string.Ok), new PreviewDismissListener(this));
            builder.show();
        } else {
            loadingDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
            new Thread(new BackgroundSaveTask2(this)).start();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the crop loader when one exists but leaves the reference on the application
        // object; only the back handlers set it to null.
        ClassUpApplication app = ClassUpApplication.getInstance();
        ImageCropLoader config = app.imageCropLoader;
        if (config != null) {
            config.release();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void requestCameraPermission() {
        ClassUpApplication application = ClassUpApplication.getInstance();

        // shouldShowRequestPermissionRationale is false both before the first request and after
        // "never ask again", so this branch only logs.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            Log.d("TAG", "here~!!");
        } else {
            // A stored flag tells the two false cases apart. The first call only flips
            // isFirstCameraPermissionNeverAsk to false with a synchronous commit. Every later call
            // shows the dialog that points to the app settings.
            if (application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
                application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", false);
                application.prefsEditor.commit();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.CameraPermissionTitle));
                builder.setMessage(getString(R.string.CameraPermissionMessage) + "\n\n" + getString(R.string.CameraPermissionDenyNeverAskMessage));
                builder.setPositiveButton(getString(R.string.PermissionAppSettings), new PreviewSettingAppSettingsClickListener(this));
                builder.setNegativeButton(getString(R.string.PermissionNotNow), new PreviewSettingNoOpClickListener(this));
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    public void requestStoragePermission() {
        ClassUpApplication application = ClassUpApplication.getInstance();

        // Same flow as requestCameraPermission, with the storage permission and its own
        // isFirstWriteExternalStoragePermissionNeverAsk flag.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Log.d("TAG", "here~!!");
        } else {
            if (application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
                application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", false);
                application.prefsEditor.commit();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
                builder.setMessage(getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n" + getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage));
                builder.setPositiveButton(getString(R.string.PermissionAppSettings), new AppSettingsOpenListener2(this));
                builder.setNegativeButton(getString(R.string.PermissionNotNow), new PreviewSettingNoOpListener(this));
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Passes the PermissionRequest to both button listeners so either one can act on the pending
     * request. A dialog that cannot be cancelled forces the user to choose a button.
     */
    public void showStoragePermissionRationale(PermissionRequest dialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
        builder.setMessage(getString(R.string.WriteExternalStoragePermissionMessage));
        builder.setPositiveButton(getString(R.string.PermissionAllow), new PermissionPromptListener(this, dialog));
        builder.setNegativeButton(getString(R.string.PermissionDeny), new PermissionDialogClickListener(this, dialog));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Camera counterpart of showStoragePermissionRationale, with its own listener classes for
     * allow and deny.
     */
    public void showCameraPermissionRationale(PermissionRequest dialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.CameraPermissionTitle));
        builder.setMessage(getString(R.string.CameraPermissionMessage));
        builder.setPositiveButton(getString(R.string.PermissionAllow), new CameraPermissionDialogListener5(this, dialog));
        builder.setNegativeButton(getString(R.string.PermissionDeny), new CameraPermissionDialogListener6(this, dialog));
        builder.setCancelable(false);
        builder.show();
    }

    public void showImageSourceDialog() {
        // The item order (colors, wallpaper, take photo, get photo) is the position order that
        // PreviewSettingItemClickListener receives.
        CharSequence[] charSequenceArray = {getString(R.string.Colors), getString(R.string.ClassUpWallpaper), getString(R.string.TakePhoto), getString(R.string.GetPhoto)};
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(charSequenceArray);
        builder.itemsCallback(new PreviewSettingItemClickListener(this));
        builder.show();
    }

    /**
     * If getExternalFilesDir returns null, no camera intent is started and currentRequestCode is
     * left unchanged.
     */
    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File parent = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (parent != null) {
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The timestamped name gives each capture its own file. A failed createNewFile is only
            // printed, and the camera is still launched.
            String filename = AppUtils.getTimeStamp() + "_background.jpeg";
            String path = parent.getAbsolutePath() + "/" + filename;
            File photo = new File(path);
            try {
                photo.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageCaptureUri = Uri.fromFile(photo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Uri photoUri = FileProvider.getUriForFile(this, "com.evvevan.android.fileprovider", photo);
                intent.putExtra("output", photoUri);
            } else {
                intent.putExtra("output", Uri.fromFile(photo));
            }
            currentRequestCode = CAMERA;
            startActivityForResult(intent, CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The color index arrives as resultCode. For example, 12 maps to colorPalette[12], and 40
        // (above 35) goes through AppUtils.getCustomColor.
        if (requestCode == COLOR_REQUEST) { // color selection
            if (resultCode == RESULT_OK) {
                return;
            }
            highlightColor = resultCode;
            updateColors();

        } else if (requestCode == BACKGROUND_REQUEST) { // background selection
            // Solid-color backgrounds are shown as a 1x1 bitmap filled with the chosen color,
            // which the Fresco view scales to fill its area.
            if (resultCode == RESULT_OK) {
                return;
            }
            isEdited = true;
            backgroundWallpaperType = 0;
            colorIndex = resultCode;
            // figures out what color

            mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            int colorResult = resultCode > 35 ? AppUtils.getCustomColor(resultCode) : ClassUpApplication.colorPalette[resultCode];
            canvas.drawColor(colorResult);

            // saves the color bitmap to a temp file
            String bitmapString = app.filesDir + "/background_temp.jpeg";
            AppUtils.saveBitmap(bitmapString, mBitmap);
            Uri uri = Uri.parse("file://" + bitmapString);

            // removing if exists on fresco
            AppUtils.evictFromCache(uri);

            // setting actual image
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setImageRequest(ImageRequest.fromUri(uri));
            builder.setOldController(backgroundDraweeView.getController());
            builder.setAutoPlayAnimations(false);
            AbstractDraweeController controller = builder.build();
            backgroundDraweeView.setController(controller);

            thumbnailImg.setImageBitmap(mBitmap);
        } else if (requestCode == GRID_REQUEST) { // grid selection
            // Grid picks set type 3 and show the same set onCreate uses for type 3; Fresco loads
            // the drawable by resource id, and the thumbnail uses the decoded bitmap.
            if (resultCode == RESULT_OK) {
                return;
            }
            backgroundWallpaperType = 3;
            colorIndex = resultCode;
            isEdited = true;
            imageArray = new int[]{0, R.drawable.bg_timetable_12, R.drawable.bg_timetable_13, R.drawable.bg_timetable_14, R.drawable.bg_timetable_15, R.drawable.bg_timetable_16, R.drawable.bg_timetable_17, R.drawable.bg_timetable_7, R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the bounds so that inSampleSize can be computed
                // against AppUtils.getMaxImageSize. A returned size of 0 skips sampling and
                // decodes at full size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(this.getResources(), imageArray[resultCode + 1], options);

                int heightWidth = AppUtils.getMaxImageSize();
                if (heightWidth != 0) {
                    options.inSampleSize = AppUtils.calculateInSampleSize(options, heightWidth, heightWidth);
                }
                options.inJustDecodeBounds = false;

                mBitmap = BitmapFactory.decodeResource(this.getResources(), imageArray[resultCode + 1], options);
                // getting bitmap from name files
                ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(imageArray[resultCode + 1]).build();

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setImageRequest(request);
                builder.setOldController(backgroundDraweeView.getController());
                builder.setAutoPlayAnimations(false);
                AbstractDraweeController controller = builder.build();
                backgroundDraweeView.setController(controller);

                thumbnailImg.setImageBitmap(mBitmap);
            } catch (OutOfMemoryError e) {
                // keeps the previous background when decoding runs out of memory
            }
        } else {
            // This branch sets type 2 and index 0. A cancelled capture or an empty gallery result
            // returns first, so these values and the old loader are kept.
            if ((requestCode == CAMERA && resultCode == RESULT_CANCELED) || (requestCode == GALLERY && data == null)) {
                return;
            }
            // The old loader is released and cleared before a new one is made, so only one crop
            // loader is held on the application at a time.
            if (app.imageCropLoader != null) {
                app.imageCropLoader.release();
                app.imageCropLoader = null;
            }
            // Type 2 with index 0 marks a photo background regardless of its source.
            backgroundWallpaperType = 2;
            colorIndex = 0;
            if (requestCode == CAMERA) {
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                isEdited = true;

                String filePath = AppUtils.getRealPath(this, imageCaptureUri);
                app.imageCropLoader = new ImageCropLoader(this, filePath, backgroundDraweeView, thumbnailImg);
                Handler mHandler = new Handler();
                // The loader's load task runs on the main thread one second after the result is
                // handled.
                mHandler.postDelayed(app.imageCropLoader.createLoadTask(), 1000);
            } else if (requestCode == GALLERY) {
                if (data == null) {
                    return;
                }
                isEdited = true;
                // The gallery path keeps the returned URI and gives the loader
                // background_temp.jpeg in filesDir as its output path.
                imageCaptureUri = data.getData();
                String path = app.filesDir + "/background_temp.jpeg";
                app.imageCropLoader = new ImageCropLoader(this, imageCaptureUri, path, backgroundDraweeView, thumbnailImg);

                Handler mHandler = new Handler();
                mHandler.postDelayed(app.imageCropLoader.createLoadTask(), 1000);
            }
            Log.d("TAG", "output : " + imageCaptureUri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_setting);
        ClassUpApplication app = ClassUpApplication.getInstance();

        // injects all values
        isEdited = true;
        // Defaults for the main timetable come from preferences: color index 35 and server id "0"
        // when those keys are missing.
        highlightColor = app.prefs.getInt("main_color", 35);
        uniqueId = app.prefs.getString("main_server_id", "0");
        isMainTimetable = true;
        backgroundWallpaperType = 3;

        // gets from intent data
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Removing this key first means an intent carrying only that key still opens the main
            // timetable.
            b.remove("_fbSourceApplicationHasBeenSet");
            Log.d("TAG", "here~");
            if (b.keySet().size() != 0) {

                if (b.containsKey("timeTable")) {
                    mTimetableEntry = b.getParcelable("timeTable");
                    Log.d("TAG", "here~!!");
                }

                // getInt returns 0 when the key is missing, so an intent with other extras but no
                // highlightColor starts from palette color 0.
                highlightColor = b.getInt("highlightColor");

                isMainTimetable = false;
                isEdited = false;
                uniqueId = b.getString("unique_id");
            }
        }
        // A parcelled timetable entry overrides the id, color and background fields taken from
        // preferences or extras.
        if (mTimetableEntry != null) {
            uniqueId = mTimetableEntry.code;
            highlightColor = mTimetableEntry.color;
            backgroundWallpaperType = mTimetableEntry.backgroundType;
            colorIndex = mTimetableEntry.backgroundNumber;
            animType = mTimetableEntry.backgroundExtensionType;
        }

        // The main timetable has no back button, so it is left by the system back press, which
        // runs the save path when no entry was passed.
        if (isMainTimetable) {
            Log.d("TAG", "here~!!>??");
            ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
            backBtn.setVisibility(View.GONE);
        }


        menuBtn = (ImageButton) findViewById(R.id.menuBtn);
        nameTitle = (TextView) findViewById(R.id.nameTitle);
        editBtn = (ImageButton) findViewById(R.id.editBtn);
        changeWallpaperBtn = (ImageButton) findViewById(R.id.changeWallpaperBtn);

        backgroundDraweeView = (SimpleDraweeView) findViewById(R.id.backgroundImage);
        thumbnailImg = (ImageView) findViewById(R.id.thumbnailImg);

        // Assigned before updateColors runs, because updateColors also sets this view's
        // background.
        view = findViewById(R.id.colorView);
        if (this.highlightColor > 35) {
            view.setBackgroundColor(AppUtils.getCustomColor(this.highlightColor));
        } else {
            view.setBackgroundColor(ClassUpApplication.colorPalette[this.highlightColor]);
        }

        RelativeLayout defaultColorBtn = (RelativeLayout) findViewById(R.id.firstCell);
        defaultColorBtn.setOnClickListener(new PreviewSettingClickListener(this));
        RelativeLayout customColorBtn = (RelativeLayout) findViewById(R.id.secondCell);
        customColorBtn.setOnClickListener(new PreviewColorEditClickListener(this));

        updateColors();

        // The mask keeps the low two bits, so types 1 and 5 use the first set, 3 and 7 the second,
        // and 0 and 2 decode no drawable here.
        if ((backgroundWallpaperType & 3) == 1) { // 3이 아니라 1!
            // Decoding the first wallpaper up front leaves a bitmap in place if the indexed decode
            // below runs out of memory.
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_timetable_1);
            imageArray = new int[]{0, R.drawable.bg_timetable_1, R.drawable.bg_timetable_2, R.drawable.bg_timetable_3, R.drawable.bg_timetable_4, R.drawable.bg_timetable_5, R.drawable.bg_timetable_6, R.drawable.bg_timetable_7, R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};// getting bitmap from name files
            // Out-of-range indexes fall back to the first wallpaper; for example, colorIndex 11
            // gives 12, which is not below the length 12, so it becomes 0.
            if ((colorIndex + 1) >= imageArray.length) {
                colorIndex = 0;
            }
            try {
                mBitmap = BitmapFactory.decodeResource(this.getResources(), imageArray[colorIndex + 1]);
            } catch (OutOfMemoryError e) {
                // keeps the first wallpaper when decoding runs out of memory
            }
        } else if ((backgroundWallpaperType & 3) == 3) {
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_timetable_12);
            imageArray = new int[]{0, R.drawable.bg_timetable_12, R.drawable.bg_timetable_13, R.drawable.bg_timetable_14, R.drawable.bg_timetable_15, R.drawable.bg_timetable_16, R.drawable.bg_timetable_17, R.drawable.bg_timetable_7, R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};// getting bitmap from name files
            if ((colorIndex + 1) >= imageArray.length) {
                colorIndex = 0;
            }
            try {
                mBitmap = BitmapFactory.decodeResource(this.getResources(), imageArray[colorIndex + 1]);
            } catch (OutOfMemoryError e) {
                // keeps the first wallpaper when decoding runs out of memory
            }
        }

        // listFiles returns null for a missing directory, which the checks below handle. A file in
        // timetableFailedDir takes priority over timetableUploadDir for the thumbnail, and the
        // first entry of an unordered listing is used.
        File localBg = new File(app.timetableFailedDir + uniqueId + "/");
        File cloudBg = new File(app.timetableUploadDir + uniqueId + "/");

        File[] localFiles = localBg.listFiles();
        File[] cloudFiles = cloudBg.listFiles();

        // 파일 있으면 bitmap 에 saving
        if (localFiles != null && localFiles.length > 0) {
            Log.d("PreviewSettingActivity", "preview background timestamp null failed");
            mBitmap = loadBackgroundFile(localFiles[0]);
        } else if (cloudFiles != null && cloudFiles.length > 0) {
            Log.d("PreviewSettingActivity", "preview background timestamp null uploaded");
            mBitmap = loadBackgroundFile(cloudFiles[0]);
        }

        String backgroundTimestamp = mTimetableEntry != null ? mTimetableEntry.backgroundTimestamp : null;
        Uri currentUri = null;

        // backgroundTimestamp null 일때
        if (backgroundTimestamp == null) {
            Log.d("PreviewSettingActivity", "background timestamp null");
            File folder = new File(app.filesDir + "/");
            String[] listString = folder.list();
            if (listString != null && listString.length > 0) {
                Log.d("PreviewSettingActivity", "here!!2");
                for (String filename : listString) {
                    Log.d("PreviewSettingActivity", "here!!3 " + filename);
                    // name has background_
                    if (filename.contains("background_")) {
                        // Names that contain an extra underscore split into more than two parts
                        // and are skipped.
                        String[] nameParts = filename.split("_");

                        // background, id
                        if (nameParts.length == 2) {
                            // id matches
                            if (nameParts[1].split(".jpeg")[0].equals(uniqueId)) {
                                mBitmap = loadBackgroundFile(new File(app.filesDir + "/" + filename));
                                currentUri = Uri.parse("file://" + app.filesDir + "/" + filename);
                            }
                        }
                    }
                }
            }
            // backgroundTimestamp not null
        } else {
            Log.d("PreviewSettingActivity", "background timestamp not null");
            String[] cloudFileNames = cloudBg.list();
            // When both directories are empty the image is downloaded. Types 1 and 3 use the
            // bundled-wallpaper folders with index + 1, and other types use the per-id file named
            // by timestamp, as a gif when animType is nonzero.
            if ((cloudFileNames == null || cloudFileNames.length == 0) && (localFiles == null || localFiles.length == 0)) {
                Log.d("PreviewSettingActivity", "background timestamp not null all zero");
                String defaultUrl;
                if ((backgroundWallpaperType & 3) == 1) {
                    defaultUrl = "https://storage.example/timetable_background/default_wallpaper/" + "bg_timetable_" + (colorIndex + 1) + ".jpg";
                } else if ((backgroundWallpaperType & 3) == 3) {
                    defaultUrl = "https://storage.example/timetable_background/default_wallpaper/v2/" + "bg_timetable_" + (colorIndex + 1) + ".jpg";
                } else {
                    if (animType == 0) { // static image
                        defaultUrl =
                                "https://storage.example/" + "timetable_background/" + uniqueId + "/" + uniqueId + "_" + backgroundTimestamp + "_background_timetable.jpeg";
                    } else {
                        defaultUrl =
                                "https://storage.example/" + "timetable_background/" + uniqueId + "/" + uniqueId + "_" + backgroundTimestamp + "_background_timetable.gif";
                    }
                }

                ImageDownloadHandler2 handler = new ImageDownloadHandler2(this, defaultUrl, 3, uniqueId, backgroundTimestamp);
                handler.callback = new ImageDownloadCallback2(this);
                handler.load();

            } else {
                if (localFiles != null && localFiles.length > 0) {
                    Log.d("PreviewSettingActivity", "background timestamp not null failed not zero");
                    // A four-part name is read as id, timestamp, then the rest; for example
                    // "abc_200_background_timetable.jpeg" gives a timestamp of 200. An id that
                    // contains an underscore changes the part count, and the file is then ignored.
                    String[] failedFileDetail = localFiles[0].getName().split("_");
                    if (failedFileDetail.length == 4) {
                        // Long.parseLong throws NumberFormatException if either value is not
                        // numeric.
                        long timestamp = Long.parseLong(backgroundTimestamp);
                        long failedTimestamp = Long.parseLong(failedFileDetail[1]);
                        // The local file is kept when it is at least as new. For example, entry
                        // timestamp 100 against file timestamp 200 loads the file, while 300
                        // against 200 downloads.
                        if (Long.valueOf(timestamp).compareTo(Long.valueOf(failedTimestamp)) <= 0) {
                            mBitmap = loadBackgroundFile(localFiles[0]);
                        } else { // gt면 download
                            String defaultUrl;
                            int typeBg;
                            if ((backgroundWallpaperType & 3) == 1) {
                                defaultUrl = "https://storage.example/timetable_background/default_wallpaper/" + "bg_timetable_" + (colorIndex + 1) + ".jpg";
                                // typeBg is 2 for still images and 3 only for the animated per-id
                                // gif.
                                typeBg = 2;
                            } else if ((backgroundWallpaperType & 3) == 3) {
                                defaultUrl = "https://storage.example/timetable_background/default_wallpaper/v2/" + "bg_timetable_" + (colorIndex + 1) + ".jpg";
                                typeBg = 2;
                            } else {
                                if (animType == 0) {
                                    defaultUrl =
                                            "https://storage.example/" + "timetable_background/" + uniqueId + "/" + uniqueId + "_" + backgroundTimestamp + "_background_timetable.jpeg";
                                    typeBg = 2;
                                } else {
                                    defaultUrl =
                                            "https://storage.example/" + "timetable_background/" + uniqueId + "/" + uniqueId + "_" + backgroundTimestamp + "_background_timetable.gif";
                                    typeBg = 3;
                                }
                            }
                            ImageDownloadHandler2 handler = new ImageDownloadHandler2(this, defaultUrl, typeBg, uniqueId, backgroundTimestamp);
                            handler.callback = new BackgroundImageLoader(this);
                            handler.load();
                        }
                    }
                } else {
                    // Reached when the upload directory has files and the failed directory has
                    // none, so the first uploaded file is loaded.
                    mBitmap = loadBackgroundFile(cloudBg.listFiles()[0]);
                }
            }
            // With a timestamp, the URI is never taken from the filesDir scan and is chosen only
            // by the checks below.
            currentUri = null;
        }

        String streamFilePath;
        String uploadedFilePath;
        String imageDir;
        // These are the exact file names expected for this timestamp; with a null timestamp the
        // concatenation inserts the text "null" into the name.
        if (animType == 0) { // if photo
            imageDir = app.timetableFailedDir + uniqueId + "/";
            streamFilePath = imageDir + uniqueId + "_" + backgroundTimestamp + "_background_timetable.jpeg";
            imageDir = app.timetableUploadDir + uniqueId + "/";
            uploadedFilePath = imageDir + uniqueId + "_" + backgroundTimestamp + "_background_timetable.jpeg";
        } else {
            imageDir = app.timetableFailedDir + uniqueId + "/";
            streamFilePath = imageDir + uniqueId + "_" + backgroundTimestamp + "_background_timetable.gif";
            imageDir = app.timetableUploadDir + uniqueId + "/";
            uploadedFilePath = imageDir + uniqueId + "_" + backgroundTimestamp + "_background_timetable.gif";
        }

        // is streamFilePath in the failed-upload dir
        if (new File(streamFilePath).exists()) {
            currentUri = Uri.parse("file://" + streamFilePath);
        }
        // is uploadedFilePath in the uploaded dir
        if (new File(uploadedFilePath).exists()) {
            currentUri = Uri.parse("file://" + uploadedFilePath);
        }
        // is localFiles available
        if (currentUri == null) {
            if (localFiles != null && localFiles.length > 0) {
                String absolutePathName = localFiles[0].getAbsolutePath();
                if (new File(absolutePathName).exists()) {
                    currentUri = Uri.parse("file://" + absolutePathName);
                }
            }
            // is cloudfiles available
            if (cloudFiles != null && cloudFiles.length > 0) {
                String absolutePathName = cloudFiles[0].getAbsolutePath();
                if (new File(absolutePathName).exists()) {
                    currentUri = Uri.parse("file://" + absolutePathName);
                }
            }
        }
        // if null
        if (currentUri == null) {
            // With no file found, the view shows bundled bg_timetable_12 without animation.
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_timetable_12).build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setImageRequest(request);
            builder.setOldController(backgroundDraweeView.getController());
            builder.setAutoPlayAnimations(false);
            AbstractDraweeController controller = builder.build();
            backgroundDraweeView.setController(controller);

        } else {

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setImageRequest(ImageRequest.fromUri(currentUri));

            // Autoplay is on so a gif background animates in the preview.
            builder.setAutoPlayAnimations(true);
            AbstractDraweeController controller = builder.build();
            backgroundDraweeView.setController(controller);

        }
        // The thumbnail shows whatever mBitmap the steps above left, which can be null when no
        // branch loaded a bitmap.
        thumbnailImg.setImageBitmap(mBitmap);
    }

    /**
     * Writes mBitmap as a side effect and returns it. opt stays true when the file is missing or
     * cannot be opened, and bundled bg_timetable_12 is loaded instead.
     */
    public Bitmap loadBackgroundFile(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inInputShareable = true;
        options.inDither = false;
        // Lends the decoder a 32 KB scratch buffer instead of letting it allocate its own.
        options.inTempStorage = new byte[32 * 1024];
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        boolean opt = true;

        if (file.exists()) {
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(file);
                opt = false;
            } catch (FileNotFoundException | RuntimeException e) {
                // falls back to the default wallpaper below
            }

            if (!opt) {
                try {
                    if (fs != null) {
                        // decodeFileDescriptor returns null for data it cannot decode, which
                        // replaces mBitmap with null. Out of memory, by contrast, keeps the
                        // previous bitmap.
                        mBitmap = BitmapFactory.decodeFileDescriptor(
                                fs.getFD(), null, options);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    // keeps the previous bitmap
                } finally {
                    // The stream is closed in finally so the descriptor is freed whether decoding
                    // succeeds, throws an IOException or runs out of memory.
                    try {
                        if (fs != null) {
                            fs.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (opt) {
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_timetable_12);
        }

        return mBitmap;
    }

    /**
     * Must run after onCreate has found the views, since it dereferences every button, the title,
     * the day labels and view.
     */
    public void updateColors() {
        // Resets the icons on each call so the tint below is applied to fresh drawables.
        menuBtn.setImageResource(R.drawable.ic_menu);
        changeWallpaperBtn.setImageResource(R.drawable.ic_change_wallpaper);
        editBtn.setImageResource(R.drawable.ic_nb_setting);

        // Values above 35 are custom colors, and 0 to 35 index colorPalette; a negative index
        // would throw.
        int resultColor = this.highlightColor > 35 ? AppUtils.getCustomColor(this.highlightColor) : ClassUpApplication.colorPalette[this.highlightColor];

        // From API 21 a color filter tints the icons. Older versions wrap each drawable with
        // DrawableCompat, tint it and set it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuBtn.setColorFilter(resultColor, PorterDuff.Mode.SRC_IN);
            changeWallpaperBtn.setColorFilter(resultColor, PorterDuff.Mode.SRC_IN);
            editBtn.setColorFilter(resultColor, PorterDuff.Mode.SRC_IN);
        } else {
            Drawable wrappedDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_menu));
            DrawableCompat.setTint(wrappedDrawable, resultColor);
            menuBtn.setImageDrawable(DrawableCompat.unwrap(wrappedDrawable));

            wrappedDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_change_wallpaper));
            DrawableCompat.setTint(wrappedDrawable, resultColor);
            changeWallpaperBtn.setImageDrawable(DrawableCompat.unwrap(wrappedDrawable));

            wrappedDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_nb_setting));
            DrawableCompat.setTint(wrappedDrawable, resultColor);
            editBtn.setImageDrawable(DrawableCompat.unwrap(wrappedDrawable));
        }

        nameTitle.setTextColor(resultColor);
        // Every id in dayViewIds must exist in preview_setting, or findViewById returns null and
        // setTextColor throws.
        for (int i = 0; i < dayViewIds.length; i++) {
            TextView dayText = (TextView) findViewById(dayViewIds[i]);
            dayText.setTextColor(resultColor);
        }
        view.setBackgroundColor(resultColor);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on to PreviewPermissions with the request code, which handles
        // them for this activity.
        PreviewPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void onCameraPermissionDenied() {

    }

    public void onStoragePermissionDenied() {

    }

}
