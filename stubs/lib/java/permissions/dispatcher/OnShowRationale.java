/*
 * Stand-in for PermissionsDispatcher (permissions.dispatcher). The library is not served by
 * Maven Central here, so this file gives only what the app calls, written from those calls.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marker only: the dispatcher classes that act on it are in the app's sources. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}
