/*
 * Callback for a click on a tag text, with the view and text.
 */
package com.evvevan.ClassUp;

import android.view.View;

public abstract interface TextTagClickListener {
	abstract public void onTextTagClick(View v,String text);
}
