/*
 * Lists the kinds of notice-comment action: none, post, get and delete.
 */
package app.listeners;

public enum NoticeCommentType {
    NoticeCommentNoneType(0),
    NoticeCommentPostType(1),
    NoticeCommentGetType(2),
    NoticeCommentDeleteType(3);

    NoticeCommentType(int value) {}
}
