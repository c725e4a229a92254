/*
 * Plain holder for one list item's image kind, title, detail and selection flag; new items start
 * unselected.
 */
package app.listeners;

public class ItemInfo {
    public NoteKind image;
    public String title, detail;
    public boolean selected;

    public ItemInfo() {
        this.selected = false;
    }
}
