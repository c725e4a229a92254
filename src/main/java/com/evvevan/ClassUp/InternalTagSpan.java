/*
 * Clickable span drawn in color 0xFF8C7D73 without an underline, keeping the paint's text size. On
 * click, it gives its stored string to a TextTagClickListener.
 */
package com.evvevan.ClassUp;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalTagSpan extends ClickableSpan {

	private String clickedSpan;
	TextTagClickListener mtListener;

	public InternalTagSpan(String clickedString, TextTagClickListener listener) {
		clickedSpan = clickedString;
		mtListener = listener;
	}
	
	@Override
	public void onClick(View textView) {	
		// With no listener, the click does nothing.
		if(mtListener != null)
			mtListener.onTextTagClick(textView, clickedSpan);	
	}
	
	@Override 
    public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		
		// Set after super so the default link underline and color are replaced.
		tp.setUnderlineText(false);
		tp.setColor(0xFF8C7D73);
       
    }
	
}
