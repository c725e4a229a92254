/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.evvevan.ClassUp.model;

public class Empty {
}
