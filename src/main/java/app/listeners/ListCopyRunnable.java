package app.listeners;

import java.util.ArrayList;

public class ListCopyRunnable implements Runnable {
    public final ArrayList list;

    public ListCopyRunnable(ClassUpController c, ArrayList list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Refills the shared mAllEvents in place, so existing holders of that list see the new
        // labels.
        ClassUpController.mAllEvents.clear();
        ClassUpController.mAllEvents.addAll(list);
    }
}
