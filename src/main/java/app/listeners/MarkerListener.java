/*
 * Member-less interface; implementing it adds no methods or behaviour.
 */
package app.listeners;

public abstract interface MarkerListener {
}
