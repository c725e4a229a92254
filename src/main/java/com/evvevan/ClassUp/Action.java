/*
 * Declares two string action constants, both prefixed with "classup.".
 */
package com.evvevan.ClassUp;

public class Action {
	public static final String ACTION_PICK = "classup.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "classup.ACTION_MULTIPLE_PICK";
}
