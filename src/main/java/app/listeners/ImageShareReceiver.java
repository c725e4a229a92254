/*
 * On any broadcast, shows a dialog with two text items and ignores the intent's contents. The
 * chosen item goes to an AlertOptionClickListener built with this receiver.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvevan.ClassUp.R;

public class ImageShareReceiver extends BroadcastReceiver {
    public final ImageOverlayView container;

    public ImageShareReceiver(ImageOverlayView container) {
        super();
        this.container = container;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The dialog is built from the overlay view's context, not from the context passed to
        // onReceive.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.container.getContext());
        String[] s = {container.getContext().getString(R.string.timeTableSetting_OnlyImage), container.getContext().getString(R.string.timeTableSetting_ShareOther)};
        builder.items(s);
        builder.itemsCallback(new AlertOptionClickListener(this));
        builder.show();

    }
}
