/*
 * Confirms a fan letter delete: records the item's id on the activity, shows a loading dialog, and
 * starts a request thread for that item's URL.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.fanLetterActivity;

public class FanLetterDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteAlertClickListener holder;

    public FanLetterDeleteListener(DeleteAlertClickListener deleteAlertClickListener) {
        this.holder = deleteAlertClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fanLetterActivity.setDeleteId(this.holder.owner.activity, this.holder.item.uniqueId);
        fanLetterActivity.setProgressDialog(this.holder.owner.activity, LoadingDialog.showLoadingDialog(this.holder.owner.activity, null, true, null));
        String url = "https://www.notes-service.example/fan_letters/" + this.holder.item.uniqueId;

        // The thread is stored on the activity before it starts, and the id and dialog are set
        // before that, so all three are in place when it runs.
        fanLetterActivity.setNetworkThread(this.holder.owner.activity, this.holder.owner.activity.new RequestThread(url, 1));
        fanLetterActivity.getNetworkThread(this.holder.owner.activity).start();
    }
}
