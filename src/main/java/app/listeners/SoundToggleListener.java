/*
 * Saves one alarm toggle from a settings list row to the server. A user without a positive id is
 * sent to the sync screen instead. Otherwise the row's flag and checked state are recorded on the
 * activity and sent in a form-encoded POST on a new thread held by the activity.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SoundSettingActivity;
import com.evvevan.ClassUp.SyncAppActivity;

public class SoundToggleListener implements View.OnClickListener {
    public final SoundSettingActivity.AlarmAdapter host;
    public final int flag;

    public SoundToggleListener(SoundSettingActivity.AlarmAdapter host, int flag) {
        this.host = host;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        ClassUpApplication app = ClassUpApplication.getInstance();
                                    if (app.userId <= 0) {
                                        // The isInvalidUser extra is set to true, and
                                        // FLAG_ACTIVITY_CLEAR_TOP drops any screens above an
                                        // existing sync screen in the back stack.
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isInvalidUser", true);
                                        Intent intent = new Intent(host.activity, SyncAppActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtras(bundle);
                                        host.activity.startActivity(intent);
                                        return;
                                    }
                                    CheckBox chk = (CheckBox) v;
                                    int isOn = 0;
                                    if (chk.isChecked()) {
                                        isOn = 1;
                                    }
                                    SoundSettingActivity.setSelectedIndex(host.activity, flag);
                                    SoundSettingActivity.setAlarmOn(host.activity, chk.isChecked());
                                    String requestUrl = "https://www.service.example/users/" + app.userId + "/update_alarm";
                                    // The flag is read back from the activity just after being
                                    // set, so for flag 2 checked the body is
                                    // "user[flag]=2&user[onOff]=1".
                                    String params = "user[flag]=" + SoundSettingActivity.getSelectedIndex(host.activity) + "&user[onOff]=" + isOn;
                                    // The inner HttpPostThread is created on the activity instance
                                    // and stored there before start is called on it.
                                    SoundSettingActivity.setRequestThread(host.activity, host.activity.new HttpPostThread(requestUrl, params));
                                    SoundSettingActivity.getRequestThread(host.activity).start();
    }
}
