/*
 * Holds an InternalURLSpan together with its text and its start and end offsets.
 */
package com.evvevan.ClassUp;

public class Hyperlink {
    InternalURLSpan span;
    CharSequence textSpan;
    int start;
    int end;
}
