/*
 * Handles a choice in the widget line color dialog: it stores the chosen color index, paints the
 * line color button with that color and closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpTableWidgetConfigure;

public class TableWidgetColorClickListener implements DialogInterface.OnClickListener {
    public final ClassUpTableWidgetConfigure configure;

    public TableWidgetColorClickListener(ClassUpTableWidgetConfigure configure) {
        this.configure = configure;
    }

    public void onClick(DialogInterface dialog, int item) {
        // The stored index is one-based, so item 0 is stored as 1 and reads back colors[0].
        ClassUpTableWidgetConfigure.setColorIndex(configure, item + 1);
        configure.lineColorBtn.setBackgroundColor(ClassUpTableWidgetConfigure.getColors(configure)[ClassUpTableWidgetConfigure.getColorIndex(configure) - 1]);
        dialog.dismiss();
    }
}
