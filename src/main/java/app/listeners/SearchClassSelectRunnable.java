package app.listeners;

import com.evvevan.ClassUp.searchClassActivity;

/**
 * Moves the result list to the first row after its header and marks the search inactive.
 */
public class SearchClassSelectRunnable implements Runnable {
    public final com.evvevan.ClassUp.SearchResponseHandler owner;

    public SearchClassSelectRunnable(com.evvevan.ClassUp.SearchResponseHandler searchResponseHandler) {
        this.owner = searchResponseHandler;
    }

    @Override
    public void run() {
        searchClassActivity.getResultList(com.evvevan.ClassUp.SearchResponseHandler.getActivity(owner)).setSelectionAfterHeaderView();
        searchClassActivity.setSearchActive(com.evvevan.ClassUp.SearchResponseHandler.getActivity(owner), false);
    }
}
