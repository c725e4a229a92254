/*
 * Callback that receives a view and the string value selected in it.
 */
package app.listeners;

import android.view.View;

public interface OnValueSelectedListener {
    void onValueSelected(View view, String value);
}
