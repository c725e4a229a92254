package app.listeners;

import android.view.View;

/**
 * Receives the view and the "@subject" text that was tapped.
 */
public interface OnTagSelectedListener {
    void onTagSelected(View view, String text);
}
