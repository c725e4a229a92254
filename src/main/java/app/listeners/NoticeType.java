/*
 * Four notice request kinds, given the ints 0 to 3 in declaration order.
 */
package app.listeners;

public enum NoticeType {
    NoticeNoneType(0),
    NoticePostType(1),
    NoticeGetType(2),
    NoticeDeleteType(3);

    NoticeType(int value) {}
}
