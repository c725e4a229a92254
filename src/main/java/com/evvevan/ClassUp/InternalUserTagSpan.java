/*
 * Clickable span drawn in color 0xFFFCB126 without an underline, keeping the paint's text size. On
 * click, it gives its stored string to a TextUserTagClickListener.
 */
package com.evvevan.ClassUp;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalUserTagSpan extends ClickableSpan{

	private String clickedSpan;
	TextUserTagClickListener mutListener;
	
	public InternalUserTagSpan(String clickedString, TextUserTagClickListener listener){
		clickedSpan = clickedString;
		mutListener = listener;
	}
	
	@Override
	public void onClick(View textView){
		// With no listener, the click does nothing.
		if(mutListener != null)
			mutListener.onTextUserTagClick(textView, clickedSpan);
	}
	
	@Override
	public void updateDrawState(TextPaint tp){
		super.updateDrawState(tp);
		
		// Set after super so the default link underline and color are replaced.
		tp.setUnderlineText(false);
		tp.setColor(0xFFFCB126);
	}
}
