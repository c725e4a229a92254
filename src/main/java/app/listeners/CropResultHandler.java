/*
 * Receives the crop worker's completion message and closes any progress dialog. It then returns
 * the two result paths to the caller of the crop screen as an OK result and finishes that screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvevan.ClassUp.CropActivity;

/**
 * CropActivity 에서 Result 콜백 Handler
 */
public class CropResultHandler extends Handler {

    public final CropActivity activity;

    public CropResultHandler(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The null and visibility checks mean dismiss is only called on a dialog that exists and
        // is showing.
        if (CropActivity.getProgressDialog(activity) != null && CropActivity.getProgressDialog(activity).isShowing()) {
            CropActivity.getProgressDialog(activity).dismiss();
        }

        final Bundle data = msg.getData();
        // If either key is absent, getString yields null and the extra is stored as null.
        final String path = data.getString("path");
        final String path2 = data.getString("path2");

        //CropActivity로부터 전송된 메세지를 Result로 설정해준다.
        final Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("path2", path2);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
