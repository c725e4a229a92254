/*
 * Empty class with no members or behavior.
 */
package app.listeners;

public class Reserved {}
