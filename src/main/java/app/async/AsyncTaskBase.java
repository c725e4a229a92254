/*
 * Empty abstract base class with no members; BitmapSampler extends it.
 */
package app.async;

public abstract class AsyncTaskBase{
}
