/*
 * A timetable cell view that stacks up to three centered, bold, white text labels (subject, class
 * and professor) in a vertical column inside a RelativeLayout. The constructor builds the labels
 * with a text size taken from app.mainTable.textSize. The setters fill in each label's text.
 * setVisibilityWithType picks which labels show, and setTextColor and setTextSize restyle all
 * three labels together.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubjectButton extends RelativeLayout{
	
	private TextView subjectName; // 과목명을 표시할 TextView
	private TextView className; // 수업명을 표시할 TextView
	private TextView profName; // 교수명을 표시할 TextView
	
	// 글자 색 팔레트 (setTextColor 의 인덱스로 사용)
	private int[] colors = {
			0xffEF4152, 0xffF2716D, 0xffF6988F, 0xffFFB2BE, 0xffFFD2DA,
			0xffF36F21, 0xffF7965B, 0xffFBBD97, 0xffEC008C, 0xffF3BDE1,
			0xffFFF200, 0xffFFDD00, 0xffFFEB96, 0xffF2EFB4, 0xffF58FCB,
			0xff00A651, 0xff2FB470, 0xff76D17F, 0xff9EE6DB, 0xffB6E8DE,
			0xff662D91, 0xff967ADC, 0xffAC92EC, 0xffC8A8E2, 0xffD3BAE5,
			0xff00AEEF, 0xff00AFFE, 0xff97DDFF, 0xff79D2EA, 0xff99DAEC,
			0xff000000, 0xff323232, 0xff646464, 0xffC8C8C8, 0xffffffff,
	};
	
	// Constructor.
	public SubjectButton(Context context) {
		super(context);
		
		ClassUpApplication app = ClassUpApplication.getInstance();
		
		// Full width and wrapped height, centered in the parent, so the label column sits in the
		// vertical middle of the cell whatever its height.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(rlp);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout);
		
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT );
		
		// One params object is shared by all three labels, giving each a 4-unit side inset scaled
		// by app.density and truncated by the int cast; for example, a density of 1.5 gives 6 px
		// per side.
		margin.setMargins((int)(4*app.density), 0, (int)(4*app.density), 0);

		this.subjectName = new TextView(context);
		this.subjectName.setSingleLine(false);
		// Each label may wrap onto a second line, and the text beyond two lines is cut off.
		this.subjectName.setMaxLines(2);
		this.subjectName.setTextColor(Color.WHITE);
		// TextView.setTextSize(float) reads this as sp, and a later call to setTextSize replaces
		// it.
		this.subjectName.setTextSize(app.mainTable.textSize);
		this.subjectName.setTypeface(null, Typeface.BOLD);
		this.subjectName.setLayoutParams(margin);
		this.subjectName.setGravity(Gravity.CENTER);
		linearLayout.addView(this.subjectName);
		
		this.className = new TextView(context);
		this.className.setSingleLine(false);
		this.className.setMaxLines(2);
		this.className.setTextColor(Color.WHITE);
		this.className.setTextSize(app.mainTable.textSize);
		this.className.setTypeface(null, Typeface.BOLD);
		this.className.setGravity(Gravity.CENTER);
		this.className.setLayoutParams(margin);
		linearLayout.addView(this.className);
		
		this.profName = new TextView(context);
		this.profName.setSingleLine(false);
		this.profName.setMaxLines(2);
		this.profName.setTextColor(Color.WHITE);
		this.profName.setTextSize(app.mainTable.textSize);
		this.profName.setTypeface(null, Typeface.BOLD);
		this.profName.setGravity(Gravity.CENTER);
		this.profName.setLayoutParams(margin);
		linearLayout.addView(this.profName);
    }
	
	
	// setter for this.subjectName
	public void setSubjectTitle(String input) {
		this.subjectName.setText(input);
	}
	
	// setter for this.className
	public void setClassTitle(String input) {
		this.className.setText(input);
	}
	
	// setter for this.profName
	public void setProfName(String input) {
		this.profName.setText(input);
	}
	
	/**
	 * GONE takes hidden labels out of the layout, so the visible ones stay centered. Any textType
	 * other than 0, 1 or 2 (for example 3 or -1) shows all three labels.
	 */
	public void setVisibilityWithType(int textType) {
		// 0 = 과목명/수업명
		if(textType == 0){
			this.subjectName.setVisibility(View.VISIBLE);
			this.className.setVisibility(View.VISIBLE);
			this.profName.setVisibility(View.GONE);
		}
		// 1 = 과목명
		else if(textType == 1){
			this.subjectName.setVisibility(View.VISIBLE);
			this.className.setVisibility(View.GONE);
			this.profName.setVisibility(View.GONE);
		}
		// 2 = 과목명/교수명
		else if(textType == 2){
			this.subjectName.setVisibility(View.VISIBLE);
			this.className.setVisibility(View.GONE);
			this.profName.setVisibility(View.VISIBLE);
		}
		// 그 외 = showAll
		else {
			this.subjectName.setVisibility(View.VISIBLE);
			this.className.setVisibility(View.VISIBLE);
			this.profName.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * color is an index into the 35-entry palette and must be 0 to 34, otherwise
	 * ArrayIndexOutOfBoundsException is thrown; for example, 30 gives opaque black.
	 */
	public void setTextColor(int color){
		this.subjectName.setTextColor(this.colors[color]);
		this.className.setTextColor(this.colors[color]);
		this.profName.setTextColor(this.colors[color]);
	}
	
	/**
	 * This replaces the constructor's size on all three labels, and the int is widened to the
	 * float sp overload.
	 */
	public void setTextSize(int textSize){
		this.subjectName.setTextSize(textSize);
		this.className.setTextSize(textSize);
		this.profName.setTextSize(textSize);
	}
}
