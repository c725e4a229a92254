/*
 * Color picker screen that returns the chosen color through the activity result code instead of
 * intent extras. onCreate reads the current color value and the widget-list flag from the
 * launching intent, paints and sizes the custom-color box, and wires up the preset grid. A grid
 * tap returns the tapped position, and a custom pick from the color picker dialog returns the
 * value offset by 16777216. Back returns RESULT_OK with no selection.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.ColorGridAdapter;
import app.listeners.FileUtils;
import app.listeners.TextColorClickListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

public class widgetTextColorEditActivity extends BaseActivity implements OnItemClickListener, ColorPickerDialogListener{
	private RelativeLayout customColorLayout;
	private ImageView selectImage;
	private TextView customColorTextView;
	private GridView colorGridView;
	private int color;
	private boolean widgetList;

	/**
	 * Both static getters read fields that onCreate sets, so they are only meaningful after
	 * onCreate has run.
	 */
	public static boolean isWidgetList(widgetTextColorEditActivity activity) {
		return activity.widgetList;
	}

	public static int getColor(widgetTextColorEditActivity activity) {
		return activity.color;
	}

	public void backBtnPressed(View v) {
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
		setContentView(R.layout.color_edit);
		ClassUpApplication app = ClassUpApplication.getInstance();

		// The default is 35 when no extra is passed. Values above the preset range (40 in
		// widget-list mode, 35 otherwise) are drawn as custom colors through FileUtils, and lower
		// values index the preset color arrays.
		color = getIntent().getIntExtra("color", 35);
		widgetList = getIntent().getBooleanExtra("WidgetList", false);
		customColorLayout = (RelativeLayout)findViewById(R.id.customColorLayout);
		selectImage = (ImageView)findViewById(R.id.selectImage);
		customColorTextView = (TextView)findViewById(R.id.customColorTextView);
		// The custom box is one fifth of the screen width tall, for example 1080 / 5 = 216 pixels.
		int width = app.displayMetrics.widthPixels/5;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customColorLayout.getLayoutParams();
		layoutParams.height = width;
		customColorLayout.setLayoutParams(layoutParams);
		int imgVisibility;
		// The label is black only for these exact values and white for all others, so it stays
		// readable on the box.
		if(widgetList)
			customColorTextView.setTextColor((color == 34||color == 16777215) ? Color.BLACK : Color.WHITE);
		else
			customColorTextView.setTextColor((color == 35||color == 16777215 ) ? Color.BLACK : Color.WHITE);

		// The select marker appears only when the current color is a custom one.
		if(widgetList)
			imgVisibility = (color > 40) ? View.VISIBLE : View.GONE;
		else
			imgVisibility = (color > 35) ? View.VISIBLE: View.GONE;
		selectImage.setVisibility(imgVisibility);

		GradientDrawable boxDrawable;
		if(widgetList)
		{
			if(color > 40)
				boxDrawable = FileUtils.createColorDrawable(color); 
			else
				boxDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ClassUpApplication.themeColors[color],ClassUpApplication.themeColors[color]});
		}
		else
		{
			if(color > 35)
				boxDrawable = FileUtils.createColorDrawable(color); 
			else
				boxDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ClassUpApplication.gradientStartColors[color],ClassUpApplication.gradientStartColors[color]});
		}
		boxDrawable.setCornerRadius(0);
		// setBackground needs API 16, so older devices fall back to the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			customColorLayout.setBackground(boxDrawable);
		else
			customColorLayout.setBackgroundDrawable(boxDrawable);
		customColorLayout.setOnClickListener(new TextColorClickListener(this));
		((TextView)findViewById(R.id.title)).setText(getString(R.string.ChangeColor));
		colorGridView = (GridView)findViewById(R.id.colorGridView);
		// The adapter gets 1 in widget-list mode and 0 otherwise.
		int wbg = widgetList ? 1 : 0;
		colorGridView.setAdapter(new ColorGridAdapter(this, color, wbg));
		colorGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The result code is the grid position itself, so the caller reads the selection from
		// resultCode.
		setResult(position, new Intent());
		finish();
	}

	@Override
	public void onColorSelected(int category, int number) {
		// Other categories are ignored, and the activity stays open.
		if(category==0)
		{
			// custom colors are returned offset by 0x1000000; black is returned as 16777216
			int num = number+16777216;
			if(num ==0)
				num = 16777216;
			setResult(num, new Intent());
			finish();
		}
	}

	@Override
	public void onDialogDismissed(int color) {
	}

}
