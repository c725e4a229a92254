/*
 * Shows the built-in timetable backgrounds in a grid of SimpleDraweeView tiles and reports the
 * tapped one to the caller through the result code. The adapter reads the same backImgs array, so
 * a grid position equals the array index.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Grid of the 11 built-in timetable backgrounds. Tapping one returns its index as the result code;
 * leaving without a tap returns RESULT_OK (-1), which no index equals.
 */
public class DefaultWallpaperActivity extends Activity implements AdapterView.OnItemClickListener{

    /**
     * Order matters because the index is the returned code: the first background gives 0, the same
     * value as RESULT_CANCELED.
     */
    private int[] backImgs = {
            R.drawable.bg_timetable_1,
            R.drawable.bg_timetable_2,
            R.drawable.bg_timetable_3,
            R.drawable.bg_timetable_4,
            R.drawable.bg_timetable_5,
            R.drawable.bg_timetable_6,
            R.drawable.bg_timetable_7,
            R.drawable.bg_timetable_8,
            R.drawable.bg_timetable_9,
            R.drawable.bg_timetable_10,
            R.drawable.bg_timetable_11
    };
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_wallpaper);
        setResult(RESULT_OK);



        GridView defaultGridView = (GridView) findViewById(R.id.defaultGridView);

        defaultGridView.setAdapter(new wallPaperCustomAdapter(this));
        defaultGridView.setOnItemClickListener(this);
    }

    public void backBtnPressed(View v){
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {

        Intent mIntent = new Intent();

        // The position is the result code. backBtnPressed and the system back key return the
        // RESULT_OK set in onCreate.
        setResult(position, mIntent);

        finish();
    }


    public class wallPaperCustomAdapter extends BaseAdapter{

        private Context mCfx;


        public wallPaperCustomAdapter(Context cfx){
            mCfx = cfx;
        }

        @Override
        public int getCount() {
            return backImgs.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ClassUpApplication singleton = ClassUpApplication.getInstance();

            // Tile width is the screen width less 60 density-scaled pixels, split three ways, with
            // a 9:16 height: 1080 px wide at density 3 gives (1080 - 180) / 3 = 300 wide and 300 *
            // 16 / 9 = 533 high.
            int w = (int) (singleton.displayMetrics.widthPixels - 12 * singleton.density *5) /3;
            int h = w * 16 / 9;

            AbsListView.LayoutParams gridParams = new AbsListView.LayoutParams(w, h);

            SimpleDraweeView imageBtn;
            // Only new tiles get gridParams; a recycled convertView keeps the params it was
            // created with, which match because the size is the same for every position.
            if(convertView == null){
                imageBtn = new SimpleDraweeView(mCfx);
                imageBtn.setLayoutParams(gridParams);
            }else {
                imageBtn = (SimpleDraweeView) convertView;
            }

            // The URI has scheme res and the drawable's resource id as its path, which the drawee
            // loads itself.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(backImgs[position]))
                    .build();

            imageBtn.setImageURI(uri);

            return imageBtn;
        }
    }
}
