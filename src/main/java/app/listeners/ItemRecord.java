/*
 * A plain mutable holder for an index, label, detail string and count, all set by the constructor.
 */
package app.listeners;

public class ItemRecord {
    public int count;
    public String detail;
    public int index;
    public String label;

    public ItemRecord(int index, String label, String detail, int count) {
        this.index = index;
        this.label = label;
        this.detail = detail;
        this.count = count;
    }
}
