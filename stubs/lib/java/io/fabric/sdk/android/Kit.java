/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android). The library is not served by Maven
 * Central here, so this file gives only what the app calls, written from those calls.
 */
package io.fabric.sdk.android;

/** A feature module handed to {@link Fabric#with}. */
public abstract class Kit {
}
