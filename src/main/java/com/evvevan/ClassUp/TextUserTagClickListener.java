/*
 * Callback for a click on a user-tag text, with the view and text.
 */
package com.evvevan.ClassUp;

import android.view.View;

public abstract interface TextUserTagClickListener {
	abstract public void onTextUserTagClick(View v,String text);
}
