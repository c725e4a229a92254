/*
 * Callback for a click on a "new" text view, with that view and text.
 */
package com.evvevan.ClassUp;

import android.view.View;

public abstract interface TextNewClickListener {
	abstract public void onTextNewClick(View v,String text);
}
