package app.listeners;

/**
 * Runs after the timetable loader has finished a load: marks the timetables as loaded.
 */
public class TimetableRefreshRunnable implements Runnable {
    public final ClassUpController controller;

    public TimetableRefreshRunnable(ClassUpController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.setTimetablesLoaded(true);
    }
}
