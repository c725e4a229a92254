/*
 * Lets the user pick a timetable color and sends the choice back to the calling activity as the
 * result code, with an empty Intent. The incoming "color" extra is read as a palette index when it
 * is 35 or less, and as a raw color value when it is above 35. A tap on a grid cell returns that
 * cell's position. A color chosen through the color picker dialog callback is returned shifted by
 * 0x1000000. Going back returns RESULT_OK, which is -1.
 */
package com.evvevan.ClassUp;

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

import app.listeners.BaseActivity;
import app.listeners.ColorPickClick;
import app.listeners.ColorPickerAdapter;
import app.listeners.FileUtils;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

public class timeTableColorEditActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ColorPickerDialogListener {

    public GridView colorGridView;

    public RelativeLayout customColorLayout;
    public ImageView selectImage;
    public TextView customColorTextView;

    public int color;

    /**
     * Static accessor that lets outside code, such as the listeners handed this activity, read the
     * chosen value.
     */
    public static int getColor(timeTableColorEditActivity instance) {
        return instance.color;
    }

    public void backBtnPressed(View v) {
        // RESULT_OK is -1, so it cannot clash with a grid position, which is zero or more.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClassUpApplication app = ClassUpApplication.getInstance();

        if (app.prefs.getBoolean("isBlackTheme", false) == true) {
            setTheme(R.style.AppTheme_Color_Black);
        } else {
            setTheme(R.style.AppTheme_Color);
        }
        setContentView(R.layout.color_edit);

        Intent intent = getIntent();
        this.color = intent.getIntExtra("color", 35);


        customColorLayout = (RelativeLayout) this.findViewById(R.id.customColorLayout);
        selectImage = (ImageView) this.findViewById(R.id.selectImage);
        customColorTextView = (TextView) this.findViewById(R.id.customColorTextView);
        // The swatch is a fifth of the screen width tall; for example, 1080 pixels wide gives 216.
        int w = app.displayMetrics.widthPixels / 5;
        LinearLayout.LayoutParams layout =
                (LinearLayout.LayoutParams) customColorLayout.getLayoutParams();
        layout.height = w;
        customColorLayout.setLayoutParams(layout);

        // Palette index 35 and raw white 0xffffff get black text; every other value gets white.
        if (color == 35 || color == 0xffffff) {
            customColorTextView.setTextColor(Color.BLACK);
        } else {
            customColorTextView.setTextColor(Color.WHITE);
        }
        // The select image is shown only when the current value is a raw color above the palette
        // range.
        if (this.color > 35) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.GONE);
        }

        GradientDrawable shape;
        if (color > 35) {
            shape = FileUtils.makeColorDrawable(color);
        } else {
            // Both gradient stops use the same palette entry, so the swatch is one flat color.
            shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{ClassUpApplication.colorPalette[color],
                            ClassUpApplication.colorPalette[color]});
        }
        shape.setCornerRadius(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            customColorLayout.setBackgroundDrawable(shape);
        } else {
            customColorLayout.setBackground(shape);
        }

        customColorLayout.setOnClickListener(new ColorPickClick(this));

        colorGridView = (GridView) findViewById(R.id.colorGridView);
        colorGridView.setAdapter(new ColorPickerAdapter(this, this.color));
        colorGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The grid position is the palette index, passed back as the result code.
        setResult(position, new Intent());
        finish();
    }

    @Override
    public void onColorSelected(int which, int color) {
        switch (which) {
            case 0: {
                // custom colors are returned offset by 0x1000000
                int idx = color + 16777216 == 0 ? 0 : color;
                setResult(idx + 16777216, new Intent());
                finish();
                break;
            }
        }
    }

    @Override
    public void onDialogDismissed(int which) {
    }
}
