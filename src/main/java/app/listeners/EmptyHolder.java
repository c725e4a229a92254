/*
 * Holds no state; the class has only an empty no-argument constructor.
 */
package app.listeners;

public class EmptyHolder {
    public EmptyHolder() {

    }
}
