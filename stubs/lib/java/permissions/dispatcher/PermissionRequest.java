/*
 * Stand-in for PermissionsDispatcher (permissions.dispatcher). The library is not served by
 * Maven Central here, so this file gives only what the app calls, written from those calls.
 */
package permissions.dispatcher;

/** Handed to a rationale UI: proceed() asks for the permission again, cancel() gives up. */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
