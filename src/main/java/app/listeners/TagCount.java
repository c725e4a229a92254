/*
 * Mutable pair of a tag string and its count.
 */
package app.listeners;

public class TagCount {
    public int count;
    public String tag;

    public TagCount(String tag, int count, String template) {
        this.tag = tag;
        this.count = count;
    }
}
