/*
 * Lets the user name a new space, choose its header, and save it as a row in the spaces table. The
 * header can be a gradient color, a bundled header picture, a camera photo or a gallery photo.
 * changeHeaderBtnPressed starts a picker activity whose request code is the menu index 0–3.
 * onActivityResult updates the shared fields is_pic, color, path and path2; camera and gallery
 * results first go through CropActivity under request code 4. doneBtnPressed reads those fields,
 * moves any chosen images into a folder for the new space and inserts the row.
 */
package com.evvevan.ClassUp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import app.listeners.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class NewSpaceActivity extends AppCompatActivity {

    /**
     * is_pic is 0 while the header is a color and 1 once an image is chosen. color is an index
     * into both ClassUpApplication.gradientStartColors and space_end_colors.
     */
    private int is_pic, color;
    private EditText nameText;
    private RelativeLayout tabLayout;
    private SimpleDraweeView backgroundHeader;
    /**
     * Paths of the wide and square header images produced by the last picker; doneBtnPressed reads
     * them only when is_pic is 1.
     */
    private String path, path2;
    /**
     * File URI handed to the camera, kept here because the request-code-2 branch reads this field
     * rather than the returned intent.
     */
    private Uri output;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_space);

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        is_pic = 0;
        // Starting color index, used both for the first gradient below and as the stored color if
        // the user never picks one.
        color = 65;

        tabLayout =(RelativeLayout)findViewById(R.id.tabLayout);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {ClassUpApplication.gradientStartColors[color], ClassUpApplication.gradientEndColors[color]});
        gd.setCornerRadius(0f);
        tabLayout.setBackgroundDrawable(gd);

        backgroundHeader =(SimpleDraweeView)findViewById(R.id.backgroundHeader);
        nameText =(EditText)findViewById(R.id.nameText);


        // The flag defaults to false, so the info dialog appears only on the first visit; it is
        // committed before the dialog is shown, so dismissing the dialog does not bring it back.
        boolean isFirstCreatInfo = singleton.prefs.getBoolean("isShowFirstCreateInfo", false);
        if(isFirstCreatInfo == false)
        {
            singleton.prefsEditor.putBoolean("isShowFirstCreateInfo", true);
            singleton.prefsEditor.commit();

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(getString(R.string.NewSpace_CreateInfo));
            adb.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            Dialog dialog = adb.create();
            dialog.show();

        }
    }

    public void backBtnPressed(View v)
    {
        finish();
    }

    public void doneBtnPressed(View v)
    {

        ClassUpApplication singleton =  ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);

        String space_name = nameText.getText().toString();
        // With an empty name nothing is saved and the activity stays open.
        if(space_name.length() != 0)
            {
            String timestamp = AppUtils.getTimestamp();
            // Builds a per-user local id, for example userId "42" gives "42_" followed by the
            // timestamp; it also names the space's image folder below.
            String local_id = singleton.userId + "_" + timestamp;

            String image_key = null;

            // Only a picture header needs files: a random UUID keys both images, stored as
            // <key>.jpeg and square_<key>.jpeg under space_dir/<local_id>/.
            if(is_pic == 1) {

                image_key = UUID.randomUUID().toString();
                String local_dir = singleton.space_dir + local_id + "/";
                File local_file = new File(local_dir);
                if (!local_file.exists()) {
                    local_file.mkdirs();
                }

                String file_path = local_dir + image_key + ".jpeg";
                String file_path2 = local_dir + "square_" + image_key + ".jpeg";

                // Takes the temporary files from the last picker (path, path2) and passes them to
                // moveImageFiles with their final names in the space folder.
                singleton.moveImageFiles(path, file_path);
                singleton.moveImageFiles(path2, file_path2);
            }

            // The list is positional, so the order of these adds must match the column labels;
            // unique_id and server_stamp stay null, and Space later falls back to local_id when
            // unique_id is empty.
            ArrayList<CharSequence> spaceData = new ArrayList<CharSequence>();

            spaceData.add("" + local_id);                   //local_id
            spaceData.add(null);                            //unique_id
            spaceData.add("" + space_name);        //name
            spaceData.add(null);                            //server_stamp
            spaceData.add(timestamp);                     //update_stamp
            spaceData.add(timestamp);                     //device_stamp
            spaceData.add("" + singleton.userId);          //user_id
            spaceData.add("" + is_pic);                     //is_pic
            spaceData.add("" + color);                      //color
            spaceData.add(image_key);                       //image_key
            spaceData.add("1");                             //is_noti
            spaceData.add("0");                             //status
            spaceData.add(null);                            //recent_space_note_timestamp

            // 6 selects the spaces table
            dbAdapter.createData(spaceData, 6);

            finish();
        }
    }


    public void changeHeaderBtnPressed(View v)
    {
        // The order of this list fixes which = 0–3, which is also the request code that
        // onActivityResult branches on, so reordering items means changing those branches too.
        String lists[] = {getString(R.string.Colors), getString(R.string.ClassUpHeader), getString(R.string.TakePhoto), getString(R.string.GetPhoto)};
        new MaterialDialog.Builder(this)
                .items(lists)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        Intent intent = null;
                        switch(which){
                            case 0:
                                intent = new Intent(NewSpaceActivity.this, ChangeColorActivity.class);
                                break;
                            case 1:
                                intent = new Intent(NewSpaceActivity.this, DefaultHeaderActivity.class);
                                break;
                            case 2:
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                if (!storageDir.exists()){
                                    storageDir.mkdirs();
                                }
                                // The camera writes to a timestamped file in the public Pictures
                                // folder, which is created first if it is missing.
                                File temp = new File(storageDir.getAbsolutePath() + "/" + AppUtils.getTimestamp() + "_space_header.jpeg");
                                output = Uri.fromFile(temp);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                                break;
                            case 3: //get photo
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                // Wraps the content request in a system chooser, so the user can
                                // pick which app supplies the image.
                                intent = Intent.createChooser(intent, "Select Photo");
                                break;
                        }
                        startActivityForResult(intent, which);
                    }
                }).show();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // Cancelled or failed results are ignored, leaving the current header and fields
        // unchanged.
        if(resultCode == RESULT_OK)
        {

            if(requestCode == 0)
            {
                is_pic = 0;
                // The position extra defaults to 0, and clearing the header image lets the new
                // gradient behind it show.
                int position = data.getIntExtra("position",0);
                color = position;

                backgroundHeader.setImageURI((Uri)null);

                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {ClassUpApplication.gradientStartColors[position], ClassUpApplication.gradientEndColors[position]});
                gd.setCornerRadius(0f);
                tabLayout.setBackground(gd);
            }
            else if(requestCode  == 1)
            {

                is_pic = 1;
                // The position indexes two parallel six-item arrays of header and calendar
                // drawables, so it must be in 0–5; the same index picks the wide image and its
                // square companion.
                int position = data.getIntExtra("position", 0);

                int backImgs[] = new int[]{R.drawable.bg_header_1, R.drawable.bg_header_2, R.drawable.bg_header_3, R.drawable.bg_header_4, R.drawable.bg_header_5, R.drawable.bg_header_6};

                Uri uri = new
                        Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(backImgs[position]))
                        .build();
                backgroundHeader.setImageURI(uri);


                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backImgs[position]);
                int calendar_backImgs[] = new int[]{R.drawable.bg_calendar_1, R.drawable.bg_calendar_2, R.drawable.bg_calendar_3, R.drawable.bg_calendar_4, R.drawable.bg_calendar_5, R.drawable.bg_calendar_6};
                Bitmap cal_bitmap = BitmapFactory.decodeResource(getResources(), calendar_backImgs[position]);

                // Both bitmaps are written as full-quality JPEGs into space_dir as temporary
                // files, so they follow the same move-on-save route as cropped photos.
                String filePath = singleton.space_dir + AppUtils.getTimestamp() + "_temp.jpeg";
                String filePath2 = singleton.space_dir + AppUtils.getTimestamp() + "_temp_square.jpeg";

                //Save rectangle
                File rFile = new File(filePath);
                OutputStream rOut;

                try {
                    rOut = new FileOutputStream(rFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If either file cannot be opened the method returns early, and path and path2
                    // keep their earlier values.
                    return;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, rOut);
                try {
                    rOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //Save square
                File rFile2 = new File(filePath2);
                OutputStream rOut2;

                try {
                    rOut2 = new FileOutputStream(rFile2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

                cal_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, rOut2);

                try {
                    rOut2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                path = filePath;
                path2 = filePath2;

            }
            else if(requestCode == 2){
                // Asks the media scanner to index the new photo, then sends its file path to
                // CropActivity under request code 4.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                mediaScanIntent.setData(output);
                this.sendBroadcast(mediaScanIntent);

                Intent intent = new Intent(this, CropActivity.class);
                intent.setData(Uri.parse(AppUtils.getRealPath(this,output)));
                startActivityForResult(intent, 4);
            }
            else if(requestCode == 3){
                Intent intent = new Intent(this, CropActivity.class);
                // A gallery pick is turned from its content URI into a file path by
                // AppUtils.getRealPath before cropping.
                intent.setData(Uri.parse(AppUtils.getRealPath(this,data.getData())));
                startActivityForResult(intent, 4);
            }
            else if(requestCode == 4){
                is_pic = 1;
                path = data.getStringExtra("path");
                path2 = data.getStringExtra("path2");
                Log.d("TAG", "path : " + path);
                backgroundHeader.setImageURI(Uri.parse("file://" + path));

            }
        }


    }

}
