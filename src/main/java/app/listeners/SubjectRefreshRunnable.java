package app.listeners;

/**
 * Runs after the subject loader has finished a load: marks the subjects as loaded.
 */
public class SubjectRefreshRunnable implements Runnable {
    public final ClassUpController controller;

    public SubjectRefreshRunnable(ClassUpController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.setSubjectsLoaded(true);
    }
}
