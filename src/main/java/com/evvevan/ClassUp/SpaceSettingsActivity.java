/*
 * Shows a four-row settings list for spaces and sends each tapped row to a dialog or to another
 * activity. The sort order and default-position flag are read from shared preferences in onCreate
 * and held in fields. They are written back only by saveBtnPressed, so leaving through
 * backBtnPressed drops any sort change. Header-image choices use startActivityForResult with the
 * dialog index as request code. onActivityResult then stores a color index, writes bundled header
 * bitmaps into app.space_dir, or sends a camera or gallery picture through CropActivity (request
 * 4), whose returned files are moved into the same two header paths.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import app.listeners.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SpaceSettingsActivity extends AppCompatActivity {
    /**
     * Sort index picked in the sorting dialog: 0 for recent post, 1 for name. It defaults to 0
     * when the preference is absent and is only persisted by saveBtnPressed.
     */
    int sortType;
    /**
     * Loaded from preferences, passed to DialogListAdapter for display, and written back on save;
     * nothing in this class assigns it after onCreate.
     */
    boolean defaultSpacePosition;

    private ListView settingLists;
    /**
     * Caches a row's subviews so getView runs findViewById once per inflated row; the holder rides
     * on the row view through setTag/getTag.
     */
    static class ViewHolder {
        RelativeLayout sectionView;
        ImageView imageView;
        TextView titleLbl;
        ImageView accessory;
        SwitchCompat settingSwitch;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_settings);
        // Restores the camera target Uri when the activity is recreated while the camera app is in
        // front; without it output would be null when the request 2 result arrives.
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable("output");
        }
        ClassUpApplication app = ClassUpApplication.getInstance();
        sortType = app.prefs.getInt("spaceSortType", 0);

        defaultSpacePosition = app.prefs.getBoolean("DefaultSpacePosition", false);

        settingLists = (ListView) findViewById(R.id.settingLists);
        // The adapter's row positions are the same numbers the click switch below branches on.
        settingCustomAdapter adapter = new settingCustomAdapter(this);
        settingLists.setAdapter(adapter);
        settingLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View v, int position,
                    long id) {
                final ClassUpApplication app = ClassUpApplication.getInstance();

                // Positions follow settingCustomAdapter.getView: 0 header image, 1 sorting, 2 hide
                // default spaces, 3 recover/resync.
                switch(position) {
                    case 0:
                    {

                        CharSequence[] headerOptions = {getString(R.string.Colors), getString(R.string.ClassUpHeader), getString(R.string.TakePhoto), getString(R.string.GetPhoto)};
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(SpaceSettingsActivity.this)
                                .items(headerOptions)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        Intent intent=null;
                                        switch (which) {
                                            case 0:
                                                intent = new Intent(SpaceSettingsActivity.this, ChangeColorActivity.class);
                                                break;
                                            case 1:
                                                intent = new Intent(SpaceSettingsActivity.this, DefaultHeaderActivity.class);
                                                break;
                                            case 2:
                                                // The camera is told to write the full photo to a
                                                // timestamped file in the public Pictures directory.
                                                // The result intent is not read for request 2; the
                                                // photo is found again through output.
                                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                                if (!storageDir.exists())
                                                    storageDir.mkdirs();

                                                File file = new File(storageDir.getAbsolutePath()+"/"+ AppUtils.getTimestamp()+"_space_header.jpeg");
                                                output = Uri.fromFile(file);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(file));
                                                break;
                                            case 3:
                                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                                intent.setType("image/*");
                                                // The chooser wraps the GET_CONTENT request, and the
                                                // picked image's Uri comes back in data.getData()
                                                // for request 3.
                                                intent = Intent.createChooser(intent, "Select Photo");
                                                break;
                                        }
                                        // The dialog index doubles as the request code, so
                                        // onActivityResult depends on this order: 0 colors, 1
                                        // preset header, 2 camera, 3 gallery. Reordering headerOptions
                                        // breaks that mapping.
                                        startActivityForResult(intent, which);
                                    }
                                });
                        MaterialDialog dialog = builder.build();
                        dialog.show();
                        break;
                    }
                    case 1:
                    {
                        final CharSequence[] orderList = {getString(R.string.TableAlertView_OrderRecentPost), getString(R.string.TableAlertView_OrderName), getString(R.string.TableAlertView_DefaultSpacePosition)};

                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.list_dialog, null);
                        final ListView aList = (ListView)dialogView.findViewById(R.id.listView);
                        // The list height is sized to fit all rows at 44dp each: with density 2.0
                        // and three options that is 2.0 * 44 * 3 = 264 pixels.
                        aList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (app.density * 44 * orderList.length)));
                        aList.setAdapter(new DialogListAdapter(SpaceSettingsActivity.this, orderList, 0, 0, sortType, defaultSpacePosition));

                        AlertDialog.Builder adb = new AlertDialog.Builder(SpaceSettingsActivity.this);
                        adb.setView(dialogView);
                        final AlertDialog ad= adb.create();
                        aList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Rows 0 and 1 set sortType to that index and close the dialog; a
                                // tap on row 2 is ignored by this listener, and the dialog stays
                                // open.
                                if(position!=2) {
                                    sortType = position;
                                    ad.dismiss();
                                }
                            }
                        });
                        ad.show();
                        break;
                    }
                    case 2:
                    {
                        Intent intent = new Intent(SpaceSettingsActivity.this, HideDefaultActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 3:
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(SpaceSettingsActivity.this);
                        // The message is forced to black text, matching the white window
                        // background set on the dialog below.
                        adb.setMessage(Html.fromHtml("<font color='#000000'>"+ getString(R.string.SpaceSettings_SpaceReSync) + "</font >"));
                        adb.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK only raises the application-wide isReSync flag and closes
                                // this screen; no resync work runs in this class.
                                ClassUpApplication.getInstance().isReSync = true;
                                SpaceSettingsActivity.this.finish();
                                dialog.cancel();
                            }
                        });
                        adb.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        Dialog ad1 = adb.create();

                        ad1.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
                        ad1.show();
                        break;
                    }

                }
            }
        });
    }

    /**
     * Leaves without saving, so an edited sortType is discarded.
     */
    public void backBtnPressed(View view) {
        finish();
    }

    /**
     * Writes both fields with commit(), which saves synchronously before the activity finishes.
     */
    public void saveBtnPressed(View view) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putInt("spaceSortType", sortType);
        app.prefsEditor.putBoolean("DefaultSpacePosition", defaultSpacePosition);
        app.prefsEditor.commit();
        finish();
    }

    public class settingCustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public settingCustomAdapter(Context context) {
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Fixed at four rows, which must stay in step with the four cases of the click switch
            // in onCreate.
            return 4;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.note_setting_data_row, parent, false);

                holder.sectionView = (RelativeLayout) convertView.findViewById(R.id.sectionView);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.titleLbl = (TextView) convertView.findViewById(R.id.titleLbl);
                holder.accessory = (ImageView) convertView.findViewById(R.id.accessory);
                holder.settingSwitch = (SwitchCompat) convertView.findViewById(R.id.settingSwitch);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so every optional view is hidden first; otherwise the accessory
            // shown for row 2 could reappear on a reused row at another position.
            holder.settingSwitch.setVisibility(View.GONE);
            holder.sectionView.setVisibility(View.GONE);
            holder.accessory.setVisibility(View.GONE);

            String title="";
            int resId = R.drawable.ic_circle_settings_header;
            if(position==0) {
                title = getString(R.string.ChangeHeaderImage);
                resId = R.drawable.ic_circle_settings_header;
            } else if(position ==1) {
                title = getString(R.string.SpaceSettings_SortingSpaces);
                resId = R.drawable.ic_circle_settings_sorting;
            } else if(position==2) {
                title = getString(R.string.HideDefaultSpaces);
                resId = R.drawable.ic_circle_settings_minus;
                holder.accessory.setVisibility(View.VISIBLE);
            } else {
                title = getString(R.string.RecoverAllYourData);
                resId = R.drawable.ic_circle_settings_recover;
            }

            holder.titleLbl.setText(title);
            holder.imageView.setImageResource(resId);
            return convertView;
        }
    }

    /**
     * File Uri the camera was asked to write to; set in dialog case 2 and read back for request
     * code 2.
     */
    Uri output;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves output so onCreate can restore it if the activity is destroyed while the camera
        // runs.
        outState.putParcelable("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ClassUpApplication app = ClassUpApplication.getInstance();
        // Cancelled or failed results fall through untouched and the screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // ChangeColorActivity returns the chosen color as "position"; storing it as
                // MainSpaceHeaderColor replaces the -1 that marks an image header.
                int position = data.getIntExtra("position",0);
                app.prefsEditor.putInt("MainSpaceHeaderColor", position);
                app.prefsEditor.commit();
                finish();
            } else if (requestCode == 1) {
                // -1 in MainSpaceHeaderColor marks the header as an image rather than a color; the
                // same marker is written for cropped photos in request 4.
                app.prefsEditor.putInt("MainSpaceHeaderColor", -1);
                app.prefsEditor.commit();
                int position = data.getIntExtra("position",0);
                 // position indexes both arrays in parallel, so position 2 selects bg_header_3 for
                 // the wide header and bg_calendar_3 for the square one. A position outside 0..5
                 // would throw ArrayIndexOutOfBoundsException.
                 int[] backSquareImgs = new int[]{R.drawable.bg_calendar_1, R.drawable.bg_calendar_2, R.drawable.bg_calendar_3, R.drawable.bg_calendar_4, R.drawable.bg_calendar_5, R.drawable.bg_calendar_6};
                int [] imgRes = new int[]{R.drawable.bg_header_1, R.drawable.bg_header_2, R.drawable.bg_header_3, R.drawable.bg_header_4, R.drawable.bg_header_5, R.drawable.bg_header_6};

                // The wide image is written as a quality-100 JPEG to bg_header_main.jpeg in
                // app.space_dir, the path request 4 also writes, so the latest choice replaces the
                // header.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), imgRes[position]);
                File file = new File(app.space_dir + "bg_header_main.jpeg");


                OutputStream outStream = null;

                try {
                    outStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Square variant, saved to bg_header_main_square.jpeg, the same path the cropped
                // square image is moved to in request 4.
                Bitmap bm_square = BitmapFactory.decodeResource(getResources(), backSquareImgs[position]);
                File file_square = new File(app.space_dir + "bg_header_main_square.jpeg");
                OutputStream outStream_square = null;
                try {
                    outStream_square = new FileOutputStream(file_square);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bm_square.compress(Bitmap.CompressFormat.JPEG, 100, outStream_square);
                try {
                    outStream_square.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Like the color branch, this closes the screen straight away, skipping the Save
                // button.
                finish();
            } else if (requestCode == 2) {
                // Asks the media scanner to index the new photo so it shows up in the device
                // gallery.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(output);
                this.sendBroadcast(mediaScanIntent);
                Intent picLocator = new Intent(this, CropActivity.class);
                // CropActivity receives the photo as a Uri built from the file-system path that
                // AppUtils.getRealPath resolves, and request code 4 routes its result to the last
                // branch.
                picLocator.setData(Uri.parse(AppUtils.getRealPath(this, output)));
                startActivityForResult(picLocator, 4);
            } else if (requestCode == 3) { // select photo
                Intent picLocator = new Intent(this, CropActivity.class);
                // The gallery result's content Uri goes through the same getRealPath conversion
                // before cropping.
                picLocator.setData(Uri.parse(AppUtils.getRealPath(this, data.getData())));
                startActivityForResult(picLocator, 4);
            } else if (requestCode == 4) {
                // isBackgroundChanged is set on the application object for other screens to read,
                // and MainSpaceHeaderColor is reset to -1 so the cropped image counts as the
                // header rather than a color.
                app.isBackgroundChanged = true;
                app.prefsEditor.putInt("MainSpaceHeaderColor", -1);
                app.prefsEditor.commit();
                // CropActivity returns two file paths; "path" goes to the wide header file and
                // "path2" to the square one, both via app.moveImageFiles.
                String path = data.getStringExtra("path");
                String path2 = data.getStringExtra("path2");

                app.moveImageFiles(path, app.space_dir + "bg_header_main.jpeg");
                app.moveImageFiles(path2, app.space_dir + "bg_header_main_square.jpeg");

                finish();
            }
        }
    }
}
