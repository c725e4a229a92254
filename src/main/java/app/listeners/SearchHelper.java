/*
 * Static helpers for search history and search requests. getHistory loads usage entries for types
 * 0 and 1, then returns up to maxCount entries from the application's hot searches and marks each
 * returned one selected. clearSelection resets that flag across the whole list. search and
 * searchSchools each build a fresh filter and pass the key to its filter method.
 */
package app.listeners;

import android.content.Context;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SearchHelper {
    static {
        new ArrayList<>();
    }

    public static List<SearchEntry> getHistory(Context context, int maxCount) {
        Log.d("TAG","gethistory");
        List<SearchEntry> result = new ArrayList<SearchEntry>();
        ScheduleLoader.loadUsageEntries(context, 0);
        ScheduleLoader.loadUsageEntries(context, 1);
        ClassUpApplication application = ClassUpApplication.getInstance();
        Log.d("TAG", "hotSearch : " + application.hotSearches.size());
        Log.d("TAG", "mySearch : " + application.mySearches.size());
        Log.d("TAG","gethistory2");
        for (int i = 0; i < application.hotSearches.size(); ++i) {
            SearchEntry entry = application.hotSearches.get(i);
            // These are the same objects held in the shared list, so the flag stays set until
            // clearSelection runs.
            entry.selected = true;
            result.add(entry);
            // Size is checked only after an add, so a maxCount of 0 or below never matches and
            // every hot search is returned; with five entries and maxCount 3, three come back.
            if (result.size() == maxCount) {
                break;
            }
        }
        return result;
    }

    public static void clearSelection() {
        ClassUpApplication application = ClassUpApplication.getInstance();
        Iterator iterator = application.hotSearches.iterator();
        while (iterator.hasNext()) {
            SearchEntry entry = (SearchEntry) iterator.next();
            entry.selected = false;
        }
    }

    public static void search(String key, int type, long id, final SearchCallback callback) {
        new NoteSearchFilter(id, type, callback).filter(key);
    }

    public static void searchSchools(Context context, String key, SearchResultListener listener) {
        new TagSearchFilter(context, listener).filter(key);
    }

    public interface SearchResultListener {
        void onResult(HashMap<String, LinkedList<Note>> result);
    }

    public interface SearchCallback {

    }
}
