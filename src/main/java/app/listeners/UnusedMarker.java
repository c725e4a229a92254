package app.listeners;

/**
 * Placeholder type for the second parameter of the permission request constructors
 */
public class UnusedMarker {
}
