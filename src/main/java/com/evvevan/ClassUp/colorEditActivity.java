/*
 * Lets the user choose a color, either a preset index from a grid or a custom value from a picker
 * dialog, and applies it according to the "server_id" extra read in onCreate. With no id the
 * choice goes back to the caller as the result code; "-1" and "-2" store it in preferences as the
 * lunch or dinner color under the main server id; any other id updates that subject's row through
 * NoteDatabase.updateSubjectColor. Values up to 110 are indexes into the app's gradient tables and
 * larger values are encoded custom colors, so both paths share one int field. onCreate must run
 * first, since it sets color and scheduleStore.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import app.listeners.BaseActivity;
import app.listeners.ColorPickClickListener;
import app.listeners.ColorPickerAdapter2;
import app.listeners.ClassUpController;
import app.listeners.NoteDatabase;
import app.listeners.ScheduleNote;
import app.listeners.FileUtils;

public class colorEditActivity extends BaseActivity implements AdapterView.OnItemClickListener, ColorPickerDialogListener {
    public GridView colorGridView;
    public RelativeLayout customColorLayout;
    public TextView customColorTextView;
    public ImageView selectImage;

    public String serverId;
    public int color;
    public ClassUpController scheduleStore;

    /**
     * Static accessor for the activity's current color, either a preset index or an encoded custom
     * value.
     */
    public static int getSelectedColor(colorEditActivity activity) {
        return activity.color;
    }

    /**
     * Finishes without calling setResult, so the caller receives Android's default
     * RESULT_CANCELED.
     */
    public void backBtnPressed(View view) {
        this.finish();
    }

    /**
     * Unlike backBtnPressed, the system back key reports RESULT_OK with an empty intent, so the
     * caller cannot tell which color was chosen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClassUpApplication classUpApp = ClassUpApplication.getInstance();
        boolean isBlackTheme = classUpApp.prefs.getBoolean("isBlackTheme", false);
        if (isBlackTheme) {
            this.setTheme(R.style.AppTheme_Color_Black);
        } else {
            this.setTheme(R.style.AppTheme_Color);
        }
        this.setContentView(R.layout.color_edit);
        // Gets the shared controller whose getSubjects list the click handlers search; onDestroy
        // removes this activity from ClassUpController.instances.
        this.scheduleStore = ClassUpController.getInstance(this, 3);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            extras.remove("_fbSourceApplicationHasBeenSet");
            if (extras.containsKey("server_id")) {
                this.serverId = extras.getString("server_id");
            }
            if (extras.containsKey("color")) {
                this.color = extras.getInt("color");
            }
        }

        // A missing or zero color falls back to index 72, so index 0 is never the starting
        // selection.
        if (this.color == 0) {
            this.color = 72;
        }

        this.customColorLayout = (RelativeLayout) findViewById(R.id.customColorLayout);
        this.selectImage  = (ImageView) findViewById(R.id.selectImage);
        this.customColorTextView  = (TextView) findViewById(R.id.customColorTextView);

        // The custom swatch's height is one fifth of the screen width, for example 1080 px wide
        // gives 216 px.
        int landHeight = classUpApp.displayMetrics.widthPixels / 5;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.customColorLayout.getLayoutParams();
        params.height = landHeight;
        this.customColorLayout.setLayoutParams(params);

        // 16777215 is 0xFFFFFF, the value onColorSelected stores for opaque white (0xFFFFFFFF +
        // 0x1000000); it and index 110 get black text, and every other color gets white.
        if(color == 110 || color == 16777215) {
            customColorTextView.setTextColor(Color.BLACK);
        } else {
            customColorTextView.setTextColor(Color.WHITE);
        }

        // The selection mark on the custom swatch shows only when the current color is a custom
        // value above 110.
        if(this.color > 110) {
            this.selectImage.setVisibility(ImageView.VISIBLE);
        } else {
            this.selectImage.setVisibility(ImageView.GONE);
        }

        GradientDrawable gradient;
        if(this.color > 110) {
            gradient = FileUtils.gradientForColor(this.color);
        } else {
            // Values up to 110 index gradientStartColors and gradientEndColors directly, so the
            // color must lie within those arrays' bounds.
            gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {ClassUpApplication.gradientStartColors[this.color], ClassUpApplication.gradientEndColors[this.color]});
        }

        gradient.setCornerRadius(0.f);

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.customColorLayout.setBackgroundDrawable(gradient);
        } else {
            this.customColorLayout.setBackground(gradient);
        }
        // The activity implements ColorPickerDialogListener; a color picked with request code 0 is
        // handled in onColorSelected.
        this.customColorLayout.setOnClickListener(new ColorPickClickListener(this));

        this.colorGridView = (GridView) findViewById(R.id.colorGridView);

        // The adapter receives the current color so the grid can reflect the existing choice.
        ColorPickerAdapter2 adapter = new ColorPickerAdapter2(this, this.color);
        this.colorGridView.setAdapter(adapter);

        this.colorGridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClassUpController.instances.remove(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        ClassUpApplication classUpApp = ClassUpApplication.getInstance();
        NoteDatabase db = NoteDatabase.getInstance(this);

        // The main server id is part of every preference key and subject match below; it defaults
        // to "0" when unset.
        String mainServerId = classUpApp.prefs.getString("main_server_id", "0");

        if(this.serverId == null || this.serverId.length() == 0) {
            Intent intent = new Intent();

            // The grid position itself is the result code, so the caller reads the chosen preset
            // index from resultCode rather than from the intent.
            this.setResult(position, intent);
        } else if ("-1".equals(this.serverId) || "-2".equals(this.serverId)) {
            if ("-1".equals(this.serverId)) {
                // The key is the main server id plus a suffix, for example main id "5" gives
                // "5_lunchColor".
                classUpApp.prefsEditor.putInt(mainServerId + "_lunchColor", position);
            } else {
                classUpApp.prefsEditor.putInt(mainServerId + "_dinnerColor", position);
            }

            // commit writes synchronously, so the value is stored before finish runs.
            classUpApp.prefsEditor.commit();
        } else {
            // The defaults mean a subject that is not found is updated with mode 1; mode 0 is used
            // only when the matching subject has num7 0 and a null text1.
            int flag = 1;
            String remoteId = null;
            List<ScheduleNote> currentArray = scheduleStore.getSubjects();
            for(ScheduleNote subject : currentArray) {
                // A subject matches only if noteId equals the server id and text24 equals the main
                // server id; the first match wins.
                if(subject.noteId.equals(this.serverId) && subject.text24.equals(mainServerId)) {
                    flag = subject.num7;
                    remoteId = subject.text1;
                    break;
                }
            }

            String currentDatetime = FileUtils.currentDatetime();

            if(flag == 0 && remoteId == null) {
                //신규추가
                db.updateSubjectColor(this.serverId, mainServerId, position, 0, currentDatetime);
            } else {
                // Any other case, including no matching subject, passes mode 1.
                db.updateSubjectColor(this.serverId, mainServerId, position, 1, currentDatetime);
            }
        }

        // Each branch closes the screen after applying the grid choice.
        this.finish();
    }

    @Override
    public void onColorSelected(int requestCode, int colorCode) {
        // Only request code 0 is handled; any other code leaves the activity open and changes
        // nothing.
        if(requestCode == 0) {
            int color = colorCode;
            // strips an opaque alpha byte; opaque black becomes 0x1000000 so it is not read as unset
            if(color + 0x1000000 == 0x0) color = 0;
            // For opaque colors this removes the alpha byte, for example 0xFF336699 becomes
            // 0x336699 (3368601), which is above 110 and so is read as a custom value.
            color = color + 0x1000000;
            ClassUpApplication classUpApp = ClassUpApplication.getInstance();
            NoteDatabase db = NoteDatabase.getInstance(this);

            String mainServerId = classUpApp.prefs.getString("main_server_id", "0");

            if(this.serverId == null || this.serverId.length()==0) {
                Intent intent = new Intent();

                // The encoded custom color is returned as the result code, just as onItemClick
                // returns the grid position.
                this.setResult(color, intent);
            } else if ("-1".equals(this.serverId) || "-2".equals(this.serverId)){
                if ("-1".equals(this.serverId)) {
                    classUpApp.prefsEditor.putInt(mainServerId + "_lunchColor", color);
                } else {
                    classUpApp.prefsEditor.putInt(mainServerId + "_dinnerColor", color);
                }
                classUpApp.prefsEditor.commit();
            } else {
                // Same subject lookup and mode choice as in onItemClick, but with the encoded
                // custom color.
                int flag = 1;
                String remoteId = null;
                List<ScheduleNote> currentArray = scheduleStore.getSubjects();
                for(ScheduleNote subject : currentArray) {
                    if(subject.noteId.equals(this.serverId) && subject.text24.equals(mainServerId)) {
                        flag = subject.num7;
                        remoteId = subject.text1;
                        break;
                    }
                }

                String currentDatetime = FileUtils.currentDatetime();

                if(flag == 0 && remoteId == null) {
                    //신규추가
                    db.updateSubjectColor(this.serverId, mainServerId, color, 0, currentDatetime);
                } else {
                    db.updateSubjectColor(this.serverId, mainServerId, color, 1, currentDatetime);
                }
            }

            // Finishes only after a request-code-0 selection has been applied.
            this.finish();
        }

    }

    /**
     * Closing the picker without a selection does nothing, and the grid stays open.
     */
    @Override
    public void onDialogDismissed(int requestCode) {

    }
}
