/*
 * Two kinds of note, personal note and notice, each declared with an integer code.
 */
package app.listeners;

public enum NoteKind {
    MyNoteType(0),
    NoticeType(1);

    NoteKind(int i) {
    }
}
