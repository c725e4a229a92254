/*
 * Replaces the contents of the static ClassUpController.mDayOfWeek list with the given subjects by
 * clearing and refilling it, so the same list object is kept.
 */
package app.listeners;

import java.util.ArrayList;

public class ClearSubjectsRunnable implements Runnable {
    public final ArrayList subjects;
    public ClearSubjectsRunnable(ClassUpController controller,ArrayList subjects) {
        this.subjects = subjects;
    }

    @Override
    public void run() {
        ClassUpController.mDayOfWeek.clear();
        ClassUpController.mDayOfWeek.addAll(subjects);
    }
}
