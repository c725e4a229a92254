/*
 * Holds a tagged span's start and end positions, its text and its InternalTagSpan.
 */
package com.evvevan.ClassUp;

public class SharpTag {

    int start;
    int end;
    CharSequence textSpan;
    InternalTagSpan span;
}
