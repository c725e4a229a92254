/*
 * Lets the user choose a background and a theme color for the timetable passed in the intent,
 * shows a preview, and stores the choice when done. onCreate shows the first bundled image. The
 * two cells open child screens or a source list. onActivityResult turns each result into
 * selectedBitmap, resultType and resultValue, and updates the preview. For camera and gallery
 * picks, an ImageCropLoader kept on the application object supplies the bitmap and source path.
 * doneBtnPressed writes the image file, inserts database rows and returns to ClassUpActivity.
 * pendingRequestCode and imageUri survive recreation only while a camera capture is pending.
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

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;


import com.facebook.drawee.view.SimpleDraweeView;

import app.listeners.AppSettingsClickListener5;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.CameraPermissionDialogListener7;
import app.listeners.CameraPermissionDialogListener8;
import app.listeners.ImageCropLoader;
import app.listeners.NoOpDialogClickListener;
import app.listeners.NoteDatabase;
import app.listeners.OpenColorEditListener;
import app.listeners.SelectBackgroundClickListener;
import app.listeners.SelectBackgroundItemClickListener;
import app.listeners.SelectBackgroundPermissionHelper;
import app.listeners.StoragePermissionCancelListener;
import app.listeners.StoragePermissionRetryListener;
import app.listeners.TimetableEntry;
import app.listeners.ClassUpController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <pre>
 * SelectBackgroundActivity
 *
 * 클래스 업에서 사용할 시간표의 새 테마(배경)을 선택하는 액티비티입니다.
 * </pre>
 */
public class SelectBackgroundActivity extends BaseActivity {

    /**
     * Header controls and preview views, found in onCreate. updateColors tints them, and
     * onActivityResult replaces the images shown in backgroundView and thumbnailView.
     */
    public ImageButton menuButton;
    public TextView titleView;
    public ImageButton editButton;
    public ImageButton changeWallpaperButton;
    public SimpleDraweeView backgroundView;
    public ImageView thumbnailView;
    public View colorView;

    /**
     * 시간표에 지정될 배경 아이디입니다.
     */
    public int[] backgroundResIds = {0, R.drawable.bg_timetable_12, R.drawable.bg_timetable_13, R.drawable.bg_timetable_14, R.drawable.bg_timetable_15, R.drawable.bg_timetable_16, R.drawable.bg_timetable_17, R.drawable.bg_timetable_7,  R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};
    /**
     * 요일 텍스트 뷰 아이디 배열입니다.
     */
    public int[] dayViewIds = {R.id.tDay_2, R.id.tDay_3, R.id.tDay_4, R.id.tDay_5, R.id.tDay_6, R.id.tDay_7, R.id.tDay_1};

    /**
     * 시간표 객체입니다.
     */
    public TimetableEntry timeTable;
    /**
     * 선택한 배경화면 비트맵입니다.
     */
    public Bitmap selectedBitmap;
    /**
     * 액티비티 헬퍼 객체입니다.
     */
    public ClassUpController activityHelper;
    /**
     * 현재 테마 색 번호입니다.
     */
    public int themeColor;
    /**
     * 결과값의 타입입니다.
     */
    public int resultType;
    /**
     * 결과값입니다.
     */
    public int resultValue;
    /**
     * 사용자가 카메라로 촬영한 이미지 자장위치의 Uri입니다.
     */
    public Uri imageUri;
    /**
     * 현재 요청된 요청 코드입니다.
     */
    public int pendingRequestCode = -1;

    /**
     * Exposes resultValue, which is 0 after onCreate and afterwards holds the color number or
     * image index from the latest handled result.
     */
    public static int getResultValue(SelectBackgroundActivity activity) {
        return activity.resultValue;
    }

    /**
     * Sets the request code that onSaveInstanceState keeps; it is kept only when the code is 3,
     * the camera capture.
     */
    public static void setRequestCode(SelectBackgroundActivity activity, int value) {
        activity.pendingRequestCode = value;
    }

    /**
     * Reads the timetable from the intent, builds the header, and shows the first bundled
     * background. Every view field must be assigned before updateColors runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_setting);



        // This activity is removed from ClassUpController.instances again in onDestroy, and
        // doneBtnPressed marks subjects as loaded through this helper.
        activityHelper = ClassUpController.getInstance(this, 3);

        // Defaults of type 3 with value 0 describe the first bundled image, because case 2 maps
        // value 0 to backgroundResIds[1], bg_timetable_12, which is the image shown at the end of
        // onCreate.
        themeColor = 35;
        resultType = 3;
        resultValue = 0;

        // The intent must carry extras, because getExtras() is dereferenced directly. The parceled
        // timetable's color becomes the starting theme color.
        timeTable = this.getIntent().getExtras().getParcelable("timeTable");
        if(timeTable != null) {
            themeColor = timeTable.color;
        }

        menuButton = (ImageButton) findViewById(R.id.menuBtn);
        titleView = (TextView) findViewById(R.id.nameTitle);
        editButton = (ImageButton) findViewById(R.id.editBtn);
        changeWallpaperButton = (ImageButton) findViewById(R.id.changeWallpaperBtn);
        backgroundView = (SimpleDraweeView) findViewById(R.id.backgroundImage);
        thumbnailView = (ImageView) findViewById(R.id.thumbnailImg);
        colorView = findViewById(R.id.colorView);

        // Numbers above 35 are custom colors resolved by AppUtils.customColor, and 0 to 35 index
        // colorPalette. For example, 12 reads colorPalette[12], while 40 calls customColor(40).
        if(themeColor > 35){
            colorView.setBackgroundColor(AppUtils.customColor(themeColor));
        }
        else{
            colorView.setBackgroundColor(ClassUpApplication.colorPalette[themeColor]);
        }

        ((RelativeLayout)findViewById(R.id.firstCell)).setOnClickListener(new SelectBackgroundClickListener(this));
        ((RelativeLayout)findViewById(R.id.secondCell)).setOnClickListener(new OpenColorEditListener(this));

        updateColors();

        // The decoded bitmap feeds the thumbnail and is what doneBtnPressed compresses if nothing
        // else is chosen. Fresco draws the large view from the same resource, and setOldController
        // lets it reuse the drawee's current controller.
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_timetable_12);
        ImageRequest req = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_timetable_12).build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(req);
        builder.setOldController(backgroundView.getController());
        AbstractDraweeController ctrl = builder.build();
        backgroundView.setController(ctrl);
        thumbnailView.setImageBitmap(selectedBitmap);
    }

    /**
     * 이전으로 버튼을 눌렀을 때 호출되는 메소드입니다.
     * @param sender the source of the event. (Unused in this method)
     */
    public void backBtnPressed(View sender) {
        // Clearing imageCropLoader keeps a pending photo from this screen from being used by a later
        // doneBtnPressed.
        ClassUpApplication application = ClassUpApplication.getInstance();
        if (application.imageCropLoader != null) {
            application.imageCropLoader.release();
        }
        application.imageCropLoader = null;
        finish();
    }

    /**
     * 완료 버튼을 눌렀을 때 호출되는 메소드입니다.
     * 선택된 배경을 저장하고 시간표를 쟁신합니다.
     * @param sender the source of the event. (Unused in this method)
     */
    public void doneBtnPressed(View sender) {
        // Runs in this order: pick the bitmap, check the user, write the image file, delete the
        // source photo, insert the timetable rows, set the sync flag, then return to the main
        // screen. Nothing is stored when the user id is invalid or the output file cannot be
        // opened.
        String timetableTableName, verifiedFilePath, extension;
        String timeStamp, folderName;

        ClassUpApplication application = ClassUpApplication.getInstance();
        // When a camera or gallery loader exists, its bitmap replaces the color or bundled bitmap
        // as the image that gets saved.
        if(application.imageCropLoader != null){
            selectedBitmap = application.imageCropLoader.bitmap;
        }

        // A user id of zero or below sends the user to SyncAppActivity with isInvalidUser set,
        // before any folder or row is created.
        if(application.userId <= 0) {
            Bundle bd = new Bundle();
            bd.putBoolean("isInvalidUser", true);
            Intent intent = new Intent(this, SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bd);
            startActivity(intent);
            return;
        }

        FileOutputStream out = null;
        NoteDatabase db = NoteDatabase.getInstance(this);
        // The same folderName and timeStamp appear in the file path and in several column values
        // below, which links the stored row to its image file.
        folderName = AppUtils.getFolderName();
        timeStamp = AppUtils.getTimeStamp();

        // The file goes into timetableFailedDir/folderName/. The result of mkdirs is not checked,
        // so a failure only shows up when the file is opened.
        timetableTableName = application.timetableFailedDir + folderName + "/";
        File timetableFolder = new File(timetableTableName);
        if (!timetableFolder.exists()) {
            timetableFolder.mkdirs();
        }

        extension = null;
        try {
            // The extension is taken from the last dot, so "/a/b.GIF" gives ".GIF". With no
            // imageCropLoader or no filePath the NullPointerException is swallowed and extension
            // stays null, which takes the JPEG branch.
            extension = application.imageCropLoader.filePath.substring(application.imageCropLoader.filePath.lastIndexOf("."));
        }catch (NullPointerException e){
        }

        // GIF picks copy the original file byte for byte, so its animation is kept, since a Bitmap
        // holds only one frame. Every other case compresses selectedBitmap.
        if (".gif".equalsIgnoreCase(extension)) {
            verifiedFilePath = application.timetableFailedDir + folderName + "/"+ folderName + "_" + timeStamp + "_background_timetable.gif";
            File GifFile = new File(verifiedFilePath);
            //noinspection ResultOfMethodCallIgnored
            AppUtils.copyFile(application.imageCropLoader.filePath, GifFile.getAbsolutePath());
        } else {
            // Long.parseLong requires timeStamp to be all digits and drops leading zeros, so
            // "0123" would become _123_ in the JPEG name. The GIF name uses the raw string.
            verifiedFilePath = application.timetableFailedDir + folderName + "/"+ folderName +  "_" + Long.parseLong(timeStamp) + "_background_timetable.jpeg";
            File imageFile = new File(verifiedFilePath);
            try {
                // If the file cannot be opened, the method returns before any database row is
                // written, leaving the user on this screen.
                out = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            // Quality 100 is the highest JPEG quality. A pure color pick writes its 1x1 bitmap
            // here like any other image.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Deletes the loader's source file after its contents were copied or compressed. Without a
        // loader, the NullPointerException is swallowed.
        try {
            verifiedFilePath = application.imageCropLoader.filePath;
            File deleteFile = new File(verifiedFilePath);
            //noinspection ResultOfMethodCallIgnored
            deleteFile.delete();
        }catch (NullPointerException e){
        }

        // Positional values for db.insert, so their order must match what insert expects. There
        // are 38 entries: timeStamp sits at positions 2, 3 and 34, position 1 is null, and the
        // last four are resultType, resultValue and "0" after timeStamp.
        ArrayList<CharSequence> values = new ArrayList<>();
        values.add(folderName);
        values.add(null);
        values.add(timeStamp);
        values.add(timeStamp);
        values.add(timeTable.title);
        values.add(""+timeTable.startDay);
        values.add(""+timeTable.endDay);
        values.add(""+timeTable.startHour);
        values.add(""+timeTable.endHour);
        values.add(""+timeTable.startMinute);
        values.add(""+timeTable.endMinute);
        values.add(""+timeTable.tableType);
        values.add(""+timeTable.isLine);
        // The picked themeColor is stored, not timeTable.color, so a change made through request 0
        // is saved.
        values.add(""+themeColor);
        values.add(""+timeTable.isScroll);
        values.add(""+timeTable.lessonMinutes);
        values.add(""+timeTable.pauseMinutes);
        values.add(""+timeTable.isZero);
        values.add(""+timeTable.lineAlpha);
        values.add(""+timeTable.viewType);
        values.add("1");
        values.add("1");
        values.add(""+timeTable.subjectTextColor);
        values.add(""+timeTable.textSize);
        values.add(""+timeTable.isLunch);
        values.add(""+timeTable.lunchAfterPeriod);
        values.add(""+timeTable.lunchMinutes);
        values.add(""+timeTable.isDinner);
        values.add(""+timeTable.dinnerAfterPeriod);
        values.add(""+timeTable.dinnerMinutes);
        values.add(""+timeTable.isShowStartTime);
        values.add(""+timeTable.isShowEndTime);
        values.add(""+timeTable.subjectAlpha);
        values.add(""+timeTable.dtTextSize);
        values.add(timeStamp);
        // For example, bundled image index 4 stores "3" and "4", pure color 12 stores "0" and
        // "12", and a photo stores "2" and "0".
        values.add(""+resultType);
        values.add(""+resultValue);
        values.add("0");

        db.insert(values, 1);

        // Passes the stored main_server_id, or "0" when none has been saved.
        db.updateServerId(application.prefs.getString("main_server_id", "0"), 0, false);
        // This second insert takes day and hour bounds from the timetable and uses
        // timeTable.color, not the picked themeColor. folderName appears among the values.
        db.insert(AppUtils.toValueList("35","35","35","70","35","35","1","" + timeTable.startDay, "" + timeTable.endDay,"70","35","35","1","" + timeTable.startDay, "" + timeTable.endDay,"" + timeTable.startDay, "" + timeTable.endDay, ""+timeTable.startHour, ""+timeTable.endHour,"0","0","0","0","70","6","35","" + timeTable.color,"1","" + timeTable.startDay, "" + timeTable.endDay, ""+timeTable.startHour, ""+timeTable.endHour,"0","0","0","0","70","6","35","" + timeTable.color,"1","" + timeTable.startDay, "" + timeTable.endDay, ""+timeTable.startHour, ""+timeTable.endHour,"0","0","0","0","70","6","35","" + timeTable.color,"1",folderName,"35","" + timeTable.startDay,"" + timeTable.endDay,"" + timeTable.startHour,"" + timeTable.endHour,"0","0","0","0","70","6","35","" + timeTable.color,"1","1","1","1","2","3","2","3"), 5);

        // commit writes the flag synchronously before the activity switch below.
        application.prefsEditor.putBoolean("IsCanBackgroundSync", true);
        application.prefsEditor.commit();

        // Dropping the loader keeps a later doneBtnPressed from reusing this photo's bitmap and
        // path.
        application.imageCropLoader = null;

        activityHelper.setSubjectsLoaded(true);

        Intent timeTableActIntent = new Intent(this, ClassUpActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to a ClassUpActivity already in the task, finishing
        // the activities above it, this one included, and hands it the intent instead of creating
        // a new one.
        timeTableActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(timeTableActIntent);
    }

    /**
     * 하위 화면에서 돌아왔을 때 선택된 테마 색이나 배경을 반영합니다.
     * resultType   resultValue
     *       0        색 번호        순수 색 배경일 경우
     *       2          0           사진으로 선택할 경우
     *       3        이미지 번호    기본 이미지로 선택할 경우
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For requests 0 to 2, the child screen returns its choice in resultCode itself, so
        // RESULT_OK (-1) means nothing was chosen and any other code is a color number or image
        // index. For example, resultCode 5 on request 2 loads backgroundResIds[6],
        // bg_timetable_17.
        super.onActivityResult(requestCode, resultCode, data);
        Uri tempUri;
        ClassUpApplication app = ClassUpApplication.getInstance();

        switch (requestCode){
            case 0:
                if(resultCode == RESULT_OK){
                    return;
                }
                // A theme color only retints the header. The background and resultType stay
                // unchanged until doneBtnPressed stores themeColor.
                themeColor = resultCode;
                updateColors();
                break;

            case 1:
                if(resultCode == RESULT_OK){
                    return;
                }
                resultType = 0;
                resultValue = resultCode;

                // A 1x1 bitmap filled with the chosen color becomes selectedBitmap, and
                // doneBtnPressed later compresses it to JPEG.
                selectedBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(selectedBitmap);
                int pureColor;
                if(resultCode > 35){
                    pureColor = AppUtils.customColor(resultCode);
                }else{
                    pureColor = ClassUpApplication.colorPalette[resultCode];
                }
                canvas.drawColor(pureColor);

                // Every color pick, and the gallery destination, uses the same temp path.
                // evictImageCache drops Fresco's cached image for this URI; otherwise the previous
                // picture stored under it could be shown again.
                String strPath = app.filesDir + "/background_temp.jpeg";
                AppUtils.saveBitmap(strPath, selectedBitmap);
                tempUri = Uri.parse("file://" + strPath);
                AppUtils.evictImageCache(tempUri);

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setImageRequest(ImageRequest.fromUri(tempUri));
                builder.setOldController(backgroundView.getController());
                builder.setAutoPlayAnimations(false);
                AbstractDraweeController ctrl = builder.build();
                backgroundView.setController(ctrl);
                thumbnailView.setImageBitmap(selectedBitmap);
                break;

            case 2:
                if(resultCode == RESULT_OK){
                    return;
                }
                resultType = 3;
                resultValue = resultCode;

                // Two-pass decode. The first pass reads only the bounds, then
                // calculateInSampleSize picks a subsampling for a square of the screen width. A
                // width of 0 leaves inSampleSize at its default of 1. The +1 skips the 0 at index
                // 0, so valid values run from 0 to 10.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(
                    getResources(), backgroundResIds[resultCode + 1],
                    options
                );

                int screenWidth = AppUtils.getScreenWidth();
                if(screenWidth != 0){
                    options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenWidth);
                }

                options.inJustDecodeBounds = false;
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundResIds[resultCode + 1], options);

                ImageRequest req = ImageRequestBuilder.newBuilderWithResourceId(backgroundResIds[resultCode + 1]).build();
                builder = Fresco.newDraweeControllerBuilder();
                builder.setImageRequest(req);
                builder.setOldController(backgroundView.getController());
                builder.setAutoPlayAnimations(false);
                ctrl = builder.build();
                backgroundView.setController(ctrl);
                thumbnailView.setImageBitmap(selectedBitmap);
                break;

            default:
                // A cancelled capture or an empty gallery pick returns first, so an earlier photo
                // and its loader are kept. Other photo requests set type 2 with value 0.
                if ((requestCode == 3 && resultCode == RESULT_CANCELED) || (requestCode == 4 && data == null)) {
                    return;
                }
                // Any photo result is recorded as type 2 with value 0 before its loader is built.
                resultType = 2;
                resultValue = 0;

                // The previous loader is released and cleared so that only the new photo's loader
                // stays on the application object.
                if (app.imageCropLoader != null) {
                    app.imageCropLoader.release();
                    app.imageCropLoader = null;
                }

                if (requestCode == 3) {
                    if (resultCode == RESULT_CANCELED) {
                        return;
                    }

                    // The broadcast asks the media scanner to index the captured file at imageUri.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(imageUri);
                    this.sendBroadcast(mediaScanIntent);

                    // imageUri is the file Uri set by launchCamera, or restored in
                    // onRestoreInstanceState after recreation. It is turned into a path for the
                    // loader.
                    String pathName = AppUtils.getRealPath(this, imageUri);
                    app.imageCropLoader  = new ImageCropLoader(this,  pathName, backgroundView, thumbnailView);

                    // The load task runs one second later on this thread's Handler. The loader was
                    // constructed with backgroundView and thumbnailView.
                    new Handler().postDelayed(app.imageCropLoader.createLoadTask(), 1000);
                }
                else if (requestCode == 4) {
                    if(data == null){
                        return;
                    }

                    // The gallery's Uri is read through the loader into the shared temp path, the
                    // same file that pure color picks use.
                    imageUri = data.getData();
                    String destination = app.filesDir + "/background_temp.jpeg";
                    app.imageCropLoader = new ImageCropLoader(this, imageUri, destination, backgroundView, thumbnailView);

                    new Handler().postDelayed(app.imageCropLoader.createLoadTask(), 1000);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases any pending loader while leaving the application's reference in place.
        // backBtnPressed and doneBtnPressed are the places that clear it.
        ClassUpApplication application = ClassUpApplication.getInstance();
        ImageCropLoader imageCropLoader = application.imageCropLoader;
        if (imageCropLoader != null) {
            imageCropLoader.release();
        }

        // The instance is removed from the static ClassUpController.instances list before the
        // activity is torn down.
        ClassUpController.instances.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores camera state after recreation, so case 3 can still find the photo at imageUri.
        // Codes other than 3 were never saved, so they read back as -1.
        super.onRestoreInstanceState(savedInstanceState);

        pendingRequestCode = savedInstanceState.getInt("requestCode", -1);
        if (pendingRequestCode == 3) {
            String uriString = savedInstanceState.getString("output");
            imageUri = Uri.parse(uriString);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // State is saved only while a camera capture is pending. The Uri is kept as a string and
        // parsed back on restore.
        if (pendingRequestCode == 3) {
            if (imageUri != null) {
                savedInstanceState.putString("output", imageUri.toString());
            }
            savedInstanceState.putInt("requestCode", pendingRequestCode);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are handed to SelectBackgroundPermissionHelper together with this
        // activity.
        SelectBackgroundPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 메뉴 버튼 따위의 요소의 색상을 업데이트 해줍니다.
     */
    public void updateColors() {
        // The icons are reset first. On Lollipop and later, a SRC_IN color filter paints every
        // opaque pixel with topColor. Older versions instead swap in tinted wrapped drawables.
        menuButton.setImageResource(R.drawable.ic_menu);
        changeWallpaperButton.setImageResource(R.drawable.ic_change_wallpaper);
        editButton.setImageResource(R.drawable.ic_nb_setting);
        int color = themeColor;
        Resources res;
        int topColor;
        // Uses the same split as onCreate: above 35 is a custom color, and 0 to 35 is a palette
        // index.
        if(color > 35){
            topColor = AppUtils.customColor(color);
        }
        else{
            topColor = ClassUpApplication.colorPalette[color];
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            menuButton.setColorFilter(topColor, PorterDuff.Mode.SRC_IN);
            changeWallpaperButton.setColorFilter(topColor, PorterDuff.Mode.SRC_IN);
            editButton.setColorFilter(topColor, PorterDuff.Mode.SRC_IN);
        }
        else{
            res = getResources();
            Drawable originDrawable = res.getDrawable(R.drawable.ic_menu);
            Drawable wrappedDrawable = DrawableCompat.wrap(originDrawable);
            DrawableCompat.setTint(wrappedDrawable, topColor);
            menuButton.setImageDrawable(DrawableCompat.unwrap(wrappedDrawable));

            originDrawable = res.getDrawable(R.drawable.ic_change_wallpaper);
            wrappedDrawable = DrawableCompat.wrap(originDrawable);
            DrawableCompat.setTint(wrappedDrawable, topColor);
            changeWallpaperButton.setImageDrawable(DrawableCompat.unwrap(wrappedDrawable));

            originDrawable = res.getDrawable(R.drawable.ic_nb_setting);
            wrappedDrawable = DrawableCompat.wrap(originDrawable);
            DrawableCompat.setTint(wrappedDrawable, topColor);
            editButton.setImageDrawable(DrawableCompat.unwrap(wrappedDrawable));
        }

        titleView.setTextColor(topColor);
        // All seven day labels are tinted, so each id in dayViewIds must exist in preview_setting,
        // because findViewById is cast and used without a null check.
        for(int i=0; i<dayViewIds.length; i++){
            ((TextView)findViewById(dayViewIds[i])).setTextColor(topColor);
        }
        colorView.setBackgroundColor(topColor);
    }

    /**
     * When a rationale should be shown, the method only logs. Otherwise the first call just turns
     * the stored flag (default true) to false, and every later call shows a dialog offering app
     * settings. For example, the first call writes false and shows nothing, while the second call
     * opens the dialog.
     */
    public void checkCameraPermission() {
        ClassUpApplication application = ClassUpApplication.getInstance();

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Log.d("TAG", "here~!!");
            return;
        }
        else {
            boolean isFirstCameraPermissionNeverAsk = application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true);
            if(isFirstCameraPermissionNeverAsk) {
                application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", false);
                application.prefsEditor.commit();
            }
            else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String strTmp;
                strTmp = getString(R.string.CameraPermissionTitle);
                builder.setTitle(strTmp);

                strTmp = getString(R.string.CameraPermissionMessage)+"\n\n"+getString(R.string.CameraPermissionDenyNeverAskMessage);
                builder.setMessage(strTmp);


                strTmp = getString(R.string.PermissionAppSettings);
                builder.setPositiveButton(strTmp, new AppSettingsClickListener5(this));

                strTmp = getString(R.string.PermissionNotNow);
                builder.setNegativeButton(strTmp, new NoOpDialogClickListener(this));

                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Follows the same flow as checkCameraPermission for storage, with its own stored flag, so the
     * two permissions are counted separately.
     */
    public void checkWriteStoragePermission() {
        ClassUpApplication application = ClassUpApplication.getInstance();

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d("TAG", "here~!!");
            return;
        }
        else {
            boolean isFirstWriteExternalStoragePermissionNeverAsk = application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            if(isFirstWriteExternalStoragePermissionNeverAsk) {
                application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", false);
                application.prefsEditor.commit();
            }
            else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String strTmp;

                strTmp = getString(R.string.WriteExternalStoragePermissionTitle);
                builder.setTitle(strTmp);
                strTmp = getString(R.string.WriteExternalStoragePermissionMessage)+"\n\n"+getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage);
                builder.setMessage(strTmp);

                strTmp = getString(R.string.PermissionAppSettings);
                builder.setPositiveButton(strTmp, new AppSettingsClickListener5(this));


                strTmp = getString(R.string.PermissionNotNow);
                builder.setNegativeButton(strTmp, new NoOpDialogClickListener(this));

                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    public void onCameraReady() {
    }

    public void onStorageReady() {
    }

    /**
     * 카메라 권한 설정이 필요하다는 다이얼로그를 띄우는 메소드입니다.
     * @param request 허용/거부 시 전달되는 권한 요청
     */
    public void showCameraPermissionDialog(final PermissionRequest request) {
        // The dialog cannot be dismissed without a choice, so one of the two listeners always gets
        // the PermissionRequest to proceed or cancel it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String strTmp;
        strTmp = getString(R.string.CameraPermissionTitle);
        builder.setTitle(strTmp);

        strTmp = getString(R.string.CameraPermissionMessage);
        builder.setMessage(strTmp);

        strTmp = getString(R.string.PermissionAllow);
        builder.setPositiveButton(strTmp, new CameraPermissionDialogListener8(this, request));


        strTmp = getString(R.string.PermissionDeny);
        builder.setNegativeButton(strTmp, new CameraPermissionDialogListener7(this, request));


        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 저장소 권한 설정이 필요하다는 다이얼로그를 띄우는 메소드입니다.
     * @param request 허용/거부 시 전달되는 권한 요청
     */
    public void showWriteStoragePermissionDialog(final PermissionRequest request) {
        // Like the camera dialog, it is not cancelable, and both buttons hand the
        // PermissionRequest to the storage listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String strTmp;
        strTmp = getString(R.string.WriteExternalStoragePermissionTitle);
        builder.setTitle(strTmp);

        strTmp = getString(R.string.WriteExternalStoragePermissionMessage);
        builder.setMessage(strTmp);

        strTmp = getString(R.string.PermissionAllow);
        builder.setPositiveButton(strTmp, new StoragePermissionRetryListener(this, request));


        strTmp = getString(R.string.PermissionDeny);
        builder.setNegativeButton(strTmp, new StoragePermissionCancelListener(this, request));

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 배경 선택을 위해 선택할 수 있는 리스트를 보여주는 다이얼로그를 보여주는 메소드입니다.
     */
    public void showPhotoSourceDialog() {
        // The item order defines the positions that the callback receives: 0 is colors, 1 is the
        // bundled wallpapers, 2 is the camera, and 3 is the gallery.
        CharSequence[] strArray = new CharSequence[]{getString(R.string.Colors), getString(R.string.ClassUpWallpaper), getString(R.string.TakePhoto), getString(R.string.GetPhoto)};

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(strArray);
        builder.itemsCallback(new SelectBackgroundItemClickListener(this));
        builder.show();

    }

    /**
     * 카메라를 실행하는 함수입니다.
     */
    public void launchCamera() {
        // Creates an empty file in the app's Pictures directory for the camera to fill. When
        // external storage is unavailable, getExternalFilesDir returns null and nothing is
        // launched.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File appDataDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (appDataDirectory == null) {
            return;
        }
        if (!appDataDirectory.exists()) {
            appDataDirectory.mkdirs();
        }

        // For example, a timestamp T gives Pictures/T_background.jpeg. A failure in createNewFile
        // is only logged.
        final File app_img = new File(appDataDirectory.getAbsolutePath() + "/" + AppUtils.getTimeStamp() + "_background.jpeg");
        try {
            app_img.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = Uri.fromFile(app_img);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evvevan.android.fileprovider", app_img));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        // The code is stored before launching, so onSaveInstanceState can keep imageUri if the
        // activity is recreated while the camera is open.
        pendingRequestCode = 3;
        startActivityForResult(intent, pendingRequestCode);
    }

}
