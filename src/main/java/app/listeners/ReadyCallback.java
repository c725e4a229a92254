/*
 * Empty interface with no methods, so implementers take on no contract here.
 */
package app.listeners;

public interface ReadyCallback
{
}
