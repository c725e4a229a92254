/*
 * Shows a five-column grid of 146 sticker images, numbered 1 to 146 and loaded from drawables
 * named "stil_" plus the number. When the intent carries a server_id other than "0", the chosen
 * number, or 0 from the default button, is saved for the matching subject through updateSticker;
 * otherwise the number goes back to the caller as the result code and the "emoticon_id" extra.
 * Back always returns RESULT_OK with an empty intent.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.listeners.BaseActivity;
import app.listeners.TimetableDatabase;
import app.listeners.ClassUpController;
import app.listeners.ScheduleNote;
import app.listeners.AppUtils;

public class stickerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public GridView gridView;
    /**
     * Stays null when no usable extras arrive; null or "0" selects the return-to-caller mode.
     */
    public String serverId;
    public ClassUpController dataManager;
    
    public void backBtnPressed(View v) {
        // RESULT_OK is -1, so the caller can tell a plain back press from a sticker result, which
        // is always 0 or more.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
    
    public void defaultBtnPressed(View v) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase store = TimetableDatabase.getInstance(this);
        
        // The default button stores sticker number 0, so 0 means no sticker for that subject.
        if (serverId != null && !serverId.equals("0")) {
            // update sticker db
            String mainServerId = app.prefs.getString("main_server_id", "0");
            int viewType = 1;

            // The first subject whose noteId equals serverId, whose text24 equals the main server
            // id and whose text1 is empty supplies num7; if none matches, viewType stays 1.
            for (ScheduleNote note : dataManager.getSubjects()) {
                if (serverId.equals(note.noteId) && mainServerId.equals(note.text24)) {
                    if (note.text1 == null || note.text1.length() == 0) {
                        viewType = note.num7;
                        break;
                    }
                }
            }
            String date = AppUtils.currentDateString();
            store.updateSticker(serverId, mainServerId, 0, date, viewType);
        } else {
            Intent intent = new Intent();
            intent.putExtra("emoticon_id", 0); 
            // Here 0 is also RESULT_CANCELED, so the caller gets the canceled code together with
            // emoticon_id 0.
            setResult(0, intent);
        }
        finish();
    }
    
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_list);
        dataManager = ClassUpController.getInstance(this,3);

        Intent i = getIntent();
        Bundle extras = i.getExtras(); 
        if (extras != null) {
            // This key is removed before the size check, so extras holding only it count as empty
            // and serverId stays null.
            extras.remove("_fbSourceApplicationHasBeenSet");
            if (extras.keySet().size() != 0) {
                serverId = extras.getString("server_id");
            }
        } 
        
        gridView = (GridView) findViewById(R.id.stickerGridView);
        gridView.setAdapter(new StickerAdapter(this));
        gridView.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase store = TimetableDatabase.getInstance(this);
    
        if (serverId != null && !serverId.equals("0")) {
            // update sticker db
            String mainServerId = app.prefs.getString("main_server_id", "0");

            int viewType = 1;

            // Same subject search as in defaultBtnPressed; both methods must keep the same
            // matching rules.
            for (ScheduleNote note : dataManager.getSubjects()) {
                if (serverId.equals(note.noteId) && mainServerId.equals(note.text24)) {
                    if (note.text1 == null || note.text1.length() == 0) {
                        viewType = note.num7;
                        break;
                    }
                }
            }
            String date = AppUtils.currentDateString();
            // Grid positions start at 0 but sticker numbers start at 1, since 0 means default;
            // tapping the first cell stores 1.
            store.updateSticker(serverId, mainServerId, position + 1, date, viewType);
        } else {
            Intent intent = new Intent();
            intent.putExtra("emoticon_id", position + 1); 
            // The result code equals the sticker number, so tapping the third cell returns 3, both
            // as the code and as emoticon_id.
            setResult(position + 1, intent);
        }
        finish();
    }
    
    public class StickerAdapter extends BaseAdapter {
        
        public Context context;
        
        public StickerAdapter(Context context) { //context를 매개변수로 받는 생성자를 만들고 멤버변수 context에 메개변수로 받은 context를 넣어준다.
            this.context=context;
        }
 
        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer; the grid has no backing data list.
            return position;
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }
 
        @Override
        public int getCount() {
            // The fixed count must match the drawables stil_1 through stil_146, since getView
            // looks up each one by name.
            return 146;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassUpApplication app = ClassUpApplication.getInstance();
            // Cells are a fifth of the screen width, so a 1080 px wide screen gives 216 px
            // squares; the icon is 32 dp, which at density 3 is 96 px, centred in the cell.
            int cellSize = app.displayMetrics.widthPixels / 5;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(cellSize, cellSize);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (32 * app.density), (int) (32 * app.density));
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams2.setMargins(0, 0, 0, 0);
            
            RelativeLayout layout;
            
            // A reused cell already holds the ImageView as child 0, so only new cells build it.
            if (convertView == null) {
                layout = new RelativeLayout(context);
                layout.setLayoutParams(layoutParams);
                
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams2);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(Color.TRANSPARENT);

                layout.addView(imageView);
            } else {
                layout = (RelativeLayout) convertView;
            }

            ImageView view = (ImageView) layout.getChildAt(0);
            // When a cell is reused, the bitmap of the sticker it showed before is recycled before
            // the new one is set; the cast holds because this adapter only ever sets bitmaps.
            if (view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap() != null) {
            	((BitmapDrawable) view.getDrawable()).getBitmap().recycle();
            }
            // getIdentifier resolves "stil_" plus the sticker number at run time, so position 0
            // loads stil_1 from this package's drawables.
            view.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("stil_" + (position + 1), "drawable", getPackageName())));
            return layout;
    
        }
    }
}
