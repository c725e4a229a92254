/*
 * Empty class with no fields or methods in the listeners package.
 */
package app.listeners;

public class Placeholder3 {}
