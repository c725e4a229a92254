/*
 * Callback that receives the clicked view and the link string it reports.
 */
package com.evvevan.ClassUp;

import android.view.View;

public interface TextLinkClickListener {
    public void onTextLinkClick(View view, String link);
}
