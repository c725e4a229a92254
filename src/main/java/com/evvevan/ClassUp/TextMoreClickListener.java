/*
 * Callback for a click on a "more" text view, with that view and text.
 */
package com.evvevan.ClassUp;

import android.view.View;

public abstract interface TextMoreClickListener  {
	abstract public void onTextMoreClick(View v,String text);
}
