/*
 * Receives menu item selections from the floating search view; the constructor and the handler
 * both do nothing, so a selection has no effect.
 */
package app.listeners;

import android.view.MenuItem;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

/**
 * Search activity MenuItemClickListener
 */
public class SearchMenuListener implements FloatingSearchView.OnMenuItemClickListener {
    public SearchMenuListener(SearchNoteActivity activity) {

    }
    // 메뉴 선택 시 호출됨
    @Override
    public void onActionMenuItemSelected(MenuItem item) {

    }
}
