package app.listeners;

import android.view.View;

public class ItemSelectListener implements e.a.a.h_2.g_2 {
    public final EventInputClickListener owner;
    public ItemSelectListener(EventInputClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean a(e.a.a.h_2 listDialog, View itemView, int index, CharSequence cs) {
        // The picked row index sets both the alert and its label, so the two must line up.
        owner.activity.schedule.selectAlert(index);
        owner.activity.alarmInfo.setText(owner.activity.alarmOptions[index]);
        return true;
    }
}
