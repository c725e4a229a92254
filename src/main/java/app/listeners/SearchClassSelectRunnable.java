/*
 * Posted by the class search screen's response handler. It moves the result list's selection to
 * just after its header view, then marks the search as no longer active.
 */
package app.listeners;

import com.evvevan.ClassUp.searchClassActivity;

public class SearchClassSelectRunnable implements Runnable {
    public final searchClassActivity.SearchResponseHandler owner;

    public SearchClassSelectRunnable(searchClassActivity.SearchResponseHandler searchResponseHandler) {
        this.owner = searchResponseHandler;
    }

    @Override
    public void run() {
        searchClassActivity.getResultList(searchClassActivity.SearchResponseHandler.getActivity(owner)).setSelectionAfterHeaderView();
        searchClassActivity.setSearchActive(searchClassActivity.SearchResponseHandler.getActivity(owner), false);
    }
}
