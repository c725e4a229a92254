/*
 * Empty class that declares no fields or methods.
 */
package app.listeners;

public class UnusedToken {
}
