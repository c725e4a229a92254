/*
 * Search helpers working on state cached on ClassUpApplication. makeSuggestionHistoryList reloads
 * hot-search data through ClassUpDbUtil, and getHistory returns and marks the first entries of
 * hotSearches. findSuggestions and findTags each run an android.widget.Filter: performFiltering
 * runs on a worker thread and publishResults hands the result to the listener on the UI thread.
 * The selected flags on the shared hotSearches entries link the methods, because getHistory sets
 * them and findSuggestions clears them all before matching.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.util.Log;
import android.widget.Filter;

import app.listeners.Note;
import app.listeners.SearchEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DataHelper {
    private static List<SearchEntry> sTagSuggestions = new ArrayList<SearchEntry>();

    /**
     * The returned entries are the same objects as in hotSearches, each set selected. With five
     * entries and count 3 the first three come back; a count of 0 or below never equals the size
     * after an add, so every entry is returned.
     */
    public static List<SearchEntry> getHistory(Context mContext, int count){
        Log.d("TAG", "gethistory");
        makeSuggestionHistoryList(mContext);
        Log.d("TAG", "gethistory2");

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        List<SearchEntry> suggestionList = new ArrayList<SearchEntry>();
        SearchEntry tagSuggestion;

        for (int i = 0; i < singleton.hotSearches.size(); i++){
            tagSuggestion = singleton.hotSearches.get(i);
            tagSuggestion.selected = true;
            suggestionList.add(tagSuggestion);

            if (suggestionList.size() == count){
                break;
            }
        }

        return suggestionList;
    }

    public static void resetSuggestionsHistory(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        for (SearchEntry suggestion : singleton.hotSearches){
            suggestion.selected = false;
        }
    }

    /**
     * Keeps entries whose body starts with the query, ignoring case: query ma keeps Math and Map
     * but not Ema. A null or empty query gives an empty list. limit -1 means no cap, and 0 acts
     * the same because the size is checked only after an add. simulatedDelay is slept on the
     * worker thread, and an interrupt is only logged.
     */
    public static void findSuggestions(Context context, String query, final int limit, final long simulatedDelay, final OnFindSuggestionsListener listener){

        new Filter(){
            @Override
            protected FilterResults performFiltering(CharSequence constraint){
                ClassUpApplication singleton = ClassUpApplication.getInstance();
                try{
                    Thread.sleep(simulatedDelay);
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }

                resetSuggestionsHistory();

                List<SearchEntry> suggestionList = new ArrayList<SearchEntry>();

                if (!(constraint==null || constraint.length()==0)){
                    for (SearchEntry suggestion : singleton.hotSearches){
                        if (suggestion.getBody().toUpperCase().startsWith(constraint.toString().toUpperCase())){
                            suggestionList.add(suggestion);
                            if (limit != -1 && suggestionList.size() == limit){
                                break;
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();
                // Collections.sort is stable and this comparator returns -1 when lhs.isSelected()
                // is true and 0 otherwise, so entries keep their hotSearches order unless some
                // report selected.
                Collections.sort(suggestionList, new Comparator<SearchEntry>() {
                    @Override
                    public int compare(SearchEntry lhs, SearchEntry rhs) {
                        return lhs.isSelected() ? -1 : 0;
                    }
                });
                results.values = suggestionList;
                results.count = suggestionList.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null){
                    listener.onResults((List<SearchEntry>) results.values);
                }
            }
        }.filter(query);
    }

    /**
     * For a non-empty query two ClassUpDbUtil reads run first. The listener then gets
     * singleton.noteListMap itself, not a copy, and an empty query returns the map as it already
     * stands.
     */
    public static void findTags(final Context context, String query, final OnFindTagsListener listener){

        new Filter(){
            @Override
            protected FilterResults performFiltering(CharSequence constraint){
                ClassUpApplication singleton = ClassUpApplication.getInstance();
                Log.d("TAG", "constraint : " + constraint);
                if (constraint != null && constraint.length() != 0) {
                    ClassUpDbUtil.readNoteInTagFromDatabase(context, constraint.toString());
                    ClassUpDbUtil.readAllNoteFromDatabaseWithUniqueIds(context);
                }

                Log.d("TAG", "tagNotes size : " + singleton.noteListMap.size());

                FilterResults results = new FilterResults();
                results.values = singleton.noteListMap;
                results.count = singleton.noteListMap.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null){
                    listener.onResults((HashMap<String, Note>) results.values);
                }
            }
        }.filter(query);
    }


    public interface OnFindSuggestionsListener{
        public void onResults(List<SearchEntry> results);
    }

    public interface OnFindTagsListener{
        public void onResults(HashMap<String, Note> tagNotes);
    }

    /**
     * Calls readHotSearchFromDatabase with 0 and then 1 and logs the sizes of hotSearches and
     * mySearches; it returns nothing, so callers read those lists from the singleton.
     */
    public static void makeSuggestionHistoryList(Context context){
        ClassUpDbUtil.readHotSearchFromDatabase(context, 0);
        ClassUpDbUtil.readHotSearchFromDatabase(context, 1);

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        Log.d("TAG", "hotSearch : " + singleton.hotSearches.size());
        Log.d("TAG", "mySearch : "+singleton.mySearches.size());

    }



}
