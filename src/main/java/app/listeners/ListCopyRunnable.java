package app.listeners;

import java.util.ArrayList;

public class ListCopyRunnable implements Runnable {
    public final ArrayList list;

    public ListCopyRunnable(ClassUpController c, ArrayList list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Refills the shared mAllTags in place, so existing holders of that list see the new
        // labels.
        ClassUpController.mAllTags.clear();
        ClassUpController.mAllTags.addAll(list);
    }
}
