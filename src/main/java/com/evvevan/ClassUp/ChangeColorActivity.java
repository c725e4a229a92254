package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.listeners.ColorPickerAdapter2;

/**
 * The header colour grid of a space: one swatch per gradient (ClassUpApplication.gradientStartColors
 * with its end colour). A tap returns RESULT_OK with the swatch's index in "position", the index
 * NewSpaceActivity and SpaceSettingsActivity read from request 0, like DefaultHeaderActivity does
 * for its headers.
 */
public class ChangeColorActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_color);

        GridView colorGridView = (GridView)findViewById(R.id.colorGridView);
        colorGridView.setAdapter(new ColorPickerAdapter2(this, -1));
        colorGridView.setOnItemClickListener(this);
    }

    public void backBtnPressed(View v) {
        finish();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent();
        mIntent.putExtra("position", position);
        setResult(RESULT_OK, mIntent);
        finish();
    }
}
