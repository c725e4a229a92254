package app.listeners;

/**
 * The access token the compiler passes to PermissionHelper5.GetAccountsPermissionRequest's
 * constructor when it is called from outside; LoginActivity passes null and the constructor drops it.
 */
public final class LoginPermissionAccess {
}
