package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import app.listeners.GalleryAdapter;
import app.listeners.GalleryItemClickListener;
import app.listeners.GalleryLooperThread;
import app.listeners.ItemInfo;

/**
 * The app's own multi-pick gallery, opened with the action "classup.ACTION_MULTIPLE_PICK". It
 * lists the pictures on the device, newest first, lets the user pick up to 5 - "pic_cnt" of them
 * and returns their paths as the String[] extra "all_path".
 */
public class CustomGalleryActivity extends Activity {

    public GridView gridGallery;
    public ImageView imgNoMedia;
    public Button btnGalleryOk;

    public Handler handler;
    public GalleryAdapter galleryAdapter;
    public ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gallery);

        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
        }

        handler = new Handler();
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        galleryAdapter = new GalleryAdapter(getApplicationContext(), imageLoader);
        galleryAdapter.multiSelectMode = true;
        // Pictures already attached to the note count against the limit of five.
        galleryAdapter.mode = getIntent().getIntExtra("pic_cnt", 0);
        gridGallery.setOnItemClickListener(new GalleryItemClickListener(this));
        gridGallery.setAdapter(galleryAdapter);

        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ItemInfo> selected = galleryAdapter.getSelectedItems();
                String[] allPath = new String[selected.size()];
                for (int i = 0; i < allPath.length; i++) {
                    allPath[i] = selected.get(i).title;
                }
                Intent data = new Intent().putExtra("all_path", allPath);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        new GalleryLooperThread(this).start();
    }

    /**
     * The pictures of the device's media store, newest first. The path is the item title; an
     * empty list comes back when the store cannot be read.
     */
    public static ArrayList<ItemInfo> loadImages(CustomGalleryActivity activity) {
        ArrayList<ItemInfo> galleryList = new ArrayList<ItemInfo>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media._ID + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ItemInfo item = new ItemInfo();
                    item.title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    galleryList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return galleryList;
    }

    /**
     * Shows the "no media" picture when the list stayed empty.
     */
    public static void refresh(CustomGalleryActivity activity) {
        if (activity.galleryAdapter.isEmpty()) {
            activity.imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            activity.imgNoMedia.setVisibility(View.GONE);
        }
    }
}
