/*
 * Holds a user tag's text, its span object and its start and end offsets.
 */
package com.evvevan.ClassUp;

public class UserTag{
	CharSequence textSpan = null;
	InternalUserTagSpan span = null;
	int start = 0;
	int end = 0;
}
