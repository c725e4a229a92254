/*
 * Plain data holder for one popup entry with its title, tag span, count and index.
 */
package app.listeners;

public class PopupItem
{
    public CharSequence title;
    public TagClickableSpan data;
    public int count;
    public int index;
}
