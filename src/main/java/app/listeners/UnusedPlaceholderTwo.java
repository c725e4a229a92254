/*
 * Empty class with no fields or methods, so it holds nothing.
 */
package app.listeners;

public class UnusedPlaceholderTwo {
}
