/*
 * Holds nothing; PermissionHelper4's request constructors take an instance as an argument.
 */
package app.listeners;

public class Placeholder {
}
