/*
 * Receives search results and keeps a reference to the query listener that started the search.
 */
package app.listeners;

public class SearchResultCallback implements SearchHelper.SearchCallback {

    public final SearchQueryListener owner;

    public SearchResultCallback(SearchQueryListener owner) {
        this.owner = owner;
    }


}
