/*
 * Clickable text span drawn without an underline, in color 0xFFFCB126 and at the noteFont
 * dimension size. When tapped, it hands its stored string to a TextNewClickListener.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalNewSpan extends ClickableSpan{

	private String clickedSpan;
	private Context mCfx;
	TextNewClickListener m_nListener;
	
	public InternalNewSpan(String clickedString, Context cfx, TextNewClickListener listener) {
		clickedSpan = clickedString;
		mCfx = cfx;
		m_nListener = listener;
	}
	
	@Override 
    public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		
		// These overrides follow super, which first applies the default link color and underline.
		tp.setUnderlineText(false);
		tp.setColor(0xFFFCB126);
		int textSize = mCfx.getResources().getDimensionPixelSize(R.dimen.noteFont);
		tp.setTextSize(textSize);

    }
	
	@Override 
	public void onClick(View textView) {
		// A null listener makes the click a no-op.
		if(m_nListener != null)
			m_nListener.onTextNewClick(textView, clickedSpan);	
	}
}
