package app.listeners;

/**
 * Plain mutable holder pairing a CharSequence with start and end ints and a ClickableLinkSpan.
 */
public class SearchSuggestion {
    public CharSequence text;
    public int start;
    public int end;
    public ClickableLinkSpan span;

}
