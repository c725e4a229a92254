/*
 * Turns the choice in a two-item list dialog into a download call on the owner's container.
 */
package app.listeners;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public class AlertOptionClickListener implements MaterialDialog.ListCallback {

    public final ImageShareReceiver owner;

    public AlertOptionClickListener(ImageShareReceiver imageShareReceiver) {
        this.owner = imageShareReceiver;
    }

    @Override
    public void onSelection(MaterialDialog listDialog, View view, int position, CharSequence charSequence) {
        // Position 0 passes 0, and any other position passes 1.
        if(position == 0) {
            owner.container.downloadImage(0);
        } else {
            owner.container.downloadImage(1);
        }
    }
}
