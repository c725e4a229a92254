/*
 * Callback for a click on a subject-name text, with the view and text.
 */
package com.evvevan.ClassUp;

import android.view.View;

public abstract interface TextSubjectNameClickListener {
	abstract public void onTextSubjectNameClick(View v,String text);
}
