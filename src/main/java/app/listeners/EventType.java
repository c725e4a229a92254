package app.listeners;

/**
 * Lists three event kinds; the constructor argument is not stored.
 */
public enum EventType {
    MemoEventType(0),
    ScheduleEventType(1),
    WebEventType(2);

    EventType(int value) {}
}
