/*
 * Clickable text span drawn without an underline, in color 0xFFFCB126 and at the noteFont
 * dimension size. When tapped, it passes its stored string to a TextSubjectNameClickListener.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalNameSpan extends ClickableSpan{
	
	private String nameSpan;
	private Context mCfx;
	TextSubjectNameClickListener m_mListener;
	
	public InternalNameSpan(String clickedString, Context cfx, TextSubjectNameClickListener listener) {
		nameSpan = clickedString;
		mCfx = cfx;
		m_mListener = listener;
	}
	
	@Override 
    public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		
		// super sets the link color and underline first, so these overrides must come after it to
		// take effect.
		tp.setUnderlineText(false);
		tp.setColor(0xFFFCB126);
		int textSize = mCfx.getResources().getDimensionPixelSize(R.dimen.noteFont);
		tp.setTextSize(textSize);
    }
	
	@Override public void onClick(View textView) {
		// With no listener, the click does nothing.
		if(m_mListener != null)
			m_mListener.onTextSubjectNameClick(textView, nameSpan);
	}
}
