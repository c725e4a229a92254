/*
 * Publishes a loaded subject list as ClassUpController.mSubjects, dedupes it when the controller's
 * root view is 1, and fetches default sessions when refresh is set.
 */
package app.listeners;

import android.util.Log;

import java.util.ArrayList;

public class ReloadSubjectsRunnable implements Runnable {
    public final ClassUpController controller;

    public final ArrayList subjects;
    public final boolean refresh;
    public ReloadSubjectsRunnable(ClassUpController controller,ArrayList subjects,boolean refresh) {
        this.controller = controller;
        this.subjects = subjects;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        Log.d("ClassUpController","reloadAllSubjects size : "+subjects.size());
        // The list is assigned by reference, so dedupeSubjects works on the static list that now
        // holds these subjects.
        ClassUpController.mSubjects = subjects;
        // Deduping runs only while the notes screen is the root view (1).
        if (controller.rootView == 1) {
            controller.dedupeSubjects();
        }
        if (refresh) {
            controller.fetchDefaultSessions();
        }
    }
}
