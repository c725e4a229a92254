/*
 * Draws a dark progress panel in code, with a bold title at its top, a horizontal progress bar in
 * the middle and a count text at the bottom. Callers should set the bar maximum with setMax before
 * updating the text, since setPercent and set100Percent print the stored max next to the value.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class KSBProgressBar extends RelativeLayout {
	TextView title;
	ProgressBar progress;
	TextView percent;
	Context mCfx;
	int max;
	
	public KSBProgressBar(Context context) {
		super(context);
		mCfx = context;
		initialized();
	}
	
	public KSBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCfx = context;
		initialized();
	}
	
	public KSBProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCfx = context;
		initialized();
	}
	
	/**
	 * Called by each constructor after mCfx is set, because the child views are created with that
	 * context.
	 */
	public void initialized() {
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		// Sizes are dp scaled by the application density; at density 2.0 the panel is 300 px tall
		// with 90 px side margins.
		RelativeLayout.LayoutParams lparam1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (150 * singleton.density));
		lparam1.setMargins((int)(45 * singleton.density), 0, (int)(45 * singleton.density), 0);
		lparam1.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout backLayout = new RelativeLayout(mCfx);
		backLayout.setLayoutParams(lparam1);
		backLayout.setBackgroundColor(Color.argb(255, 51, 51, 51));
		
		RelativeLayout.LayoutParams lparam2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lparam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lparam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lparam2.setMargins(0, (int) (10 * singleton.density), 0, 0);
		title = new TextView(mCfx);
		title.setTextColor(Color.WHITE);
		title.setLayoutParams(lparam2);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextSize(20);
		title.setTypeface(null, Typeface.BOLD);	
		
		RelativeLayout.LayoutParams lparam3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lparam3.addRule(RelativeLayout.CENTER_IN_PARENT);
		lparam3.setMargins((int)(10 * singleton.density), 0, (int)(10 * singleton.density), 0);
		progress = new ProgressBar(mCfx, null, android.R.attr.progressBarStyleHorizontal);
		progress.setLayoutParams(lparam3);
	
		RelativeLayout.LayoutParams lparam4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lparam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lparam4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lparam4.setMargins(0, 0, 0, (int) (10 * singleton.density));
		percent = new TextView(mCfx);
		percent.setTextColor(Color.WHITE);
		percent.setLayoutParams(lparam4);
		percent.setBackgroundColor(Color.TRANSPARENT);
		percent.setTextSize(20);
		percent.setTypeface(null, Typeface.BOLD);
		
		// Views are added percent, progress, then title, so later ones draw above earlier ones
		// where they overlap.
		backLayout.addView(percent);
		backLayout.addView(progress);
		backLayout.addView(title);
		
		addView(backLayout);
	}
	
	public void setTitle(String t) {
		title.setText(t);
	}
	
	public void setProgress(int prog) {
		progress.setProgress(prog);
	}
	
	/**
	 * Stored so the count texts can show it; it stays 0 until this is called.
	 */
	public void setMax(int m) {
		max = m;
		progress.setMax(max);
	}
	
	public void setPercent(int p) {
		// With max 20 and p 7 this shows 7 / 20.
		percent.setText(p + " / " + max);
	}
	
	public void set100Percent(int p) {
		// Values above 100 are clamped, so p 130 with max 100 shows 100% / 100%.
		if (p > 100) p = 100;
		percent.setText(p  + "% / " + max + "%");
	}
}
