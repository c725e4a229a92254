/*
 * Shows six bundled header backgrounds in a grid and returns the chosen index to the caller. A tap
 * sets the singleton's isBackgroundChanged flag and puts the grid position in the result under
 * "position", which indexes backImgs. The adapter sizes each cell from the screen width and loads
 * the drawable into a SimpleDraweeView through a res: URI.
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

public class DefaultHeaderActivity extends Activity implements AdapterView.OnItemClickListener{

    /**
     * Grid positions follow this order, so the returned index only has meaning against this array.
     */
    private int[] backImgs = new int[]{
            R.drawable.bg_header_1, R.drawable.bg_header_2, R.drawable.bg_header_3,
            R.drawable.bg_header_4, R.drawable.bg_header_5, R.drawable.bg_header_6
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_header);

        GridView defaultGridView = (GridView)findViewById(R.id.defaultGridView);
        defaultGridView.setAdapter(new headerCustomAdapter(this));
        defaultGridView.setOnItemClickListener(this);
    }

    public void backBtnPressed(View v) {
        finish();
    }

    public void onItemClick(AdapterView<?> parent,final View view,int position, long id) {
        ClassUpApplication.getInstance().isBackgroundChanged = true;

        Intent mIntent = new Intent();
        mIntent.putExtra("position", position);
        setResult(RESULT_OK, mIntent);

        finish();
    }

    public class headerCustomAdapter extends BaseAdapter{
        private Context mCfx;

        public headerCustomAdapter(Context cfx){
            mCfx = cfx;
        }

        public int getCount(){
            return backImgs.length;
        }

        public Object getItem( int position){
            return position;
        }

        public long getItemId(int position){
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ClassUpApplication singleton = ClassUpApplication.getInstance();

            int screenWidth = singleton.displayMetrics.widthPixels;
            float increment = 12.0f * singleton.density;
            // The layout allows five 12dp gaps for three columns. For example, a 1080px-wide
            // screen at density 3 gives an increment of 36, so (1080 - 180) / 3 = 300 wide and 300
            // * 9 / 16 = 168 high, a 16:9 cell.
            int itemWidth = (int) (screenWidth - increment * 5.0f) / 3;
            int itemHeight = itemWidth * 9 / 16;

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
            SimpleDraweeView imageBtn = null;

            if (convertView == null) {
                imageBtn = new SimpleDraweeView(mCfx);
                imageBtn.setLayoutParams(params);
            } else {
                // A recycled view keeps the layout params it was given when it was first created.
                imageBtn = (SimpleDraweeView)convertView;
            }

            // Fresco loads a res: URI whose path is the drawable's resource id.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(backImgs[position]))
                    .build();
            imageBtn.setImageURI(uri);

            return imageBtn;
        }
    }

}
