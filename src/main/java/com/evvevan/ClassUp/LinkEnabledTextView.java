/*
 * TextView subclass whose setLinkableText shows the given SpannableString as its text.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinkEnabledTextView extends TextView {
	public LinkEnabledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLinkableText(SpannableString ss) {
		setText(ss);
	}

	/**
	 * The listener argument is not kept anywhere.
	 */
	public void setOnTextLinkClickListener(OnTextLinkClickListener newListener) {

	}


	public static interface OnTextLinkClickListener {

	}
}
