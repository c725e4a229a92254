package app.listeners;

import e.a.a.b_2;
import e.a.a.h_2;

/**
 * Dismisses the dialog for any button. The constructor argument is not kept.
 */
public class DismissClickListener3 implements h_2.j_2 {
    public DismissClickListener3(SyncNowClickListener syncNowClickListener) {
    }

    @Override
    public void a(h_2 dialog, b_2 which) {
        dialog.dismiss();
    }
}
