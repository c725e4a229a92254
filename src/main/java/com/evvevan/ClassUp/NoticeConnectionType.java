/*
 * Four notice request kinds, each tied to a fixed integer code that getValue returns.
 */
package com.evvevan.ClassUp;

enum NoticeConnectionType {
    NoticeNoneType(0),
    NoticePostType(1),
    NoticeGetType(2),
    NoticeDeleteType(3);

    private int value;

    NoticeConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
