/*
 * Keeps a most-recent-first list of search queries, stored as a JSON array string in shared
 * preferences. The constructor loads it; saveSearchQuery moves a query to the front and writes the
 * whole list back; getCurrentSearchHistory reloads and returns everything for an empty query, or
 * filters by prefix; clearSearchHistory empties both memory and storage.
 */
package com.torrenor.ozzy.c2m.screen.searchhistory;

import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHelper {
    private List<String > allSearchHistory = null;

    public SearchHistoryHelper(){
        readAllSearchHistory();
    }

    public List<String> getCurrentSearchHistory(String query) {

        if (query == null || query.isEmpty()) {
            readAllSearchHistory();
            // Returns the live field, so a caller changing this list changes the helper's state.
            return allSearchHistory;
        }

        return searchQuery(query);

    }

    public void saveSearchQuery(String query) {

        if (query == null || query.isEmpty()) {
            return;
        }

        if (allSearchHistory == null) {
            readAllSearchHistory();
        }

        // Removing before inserting keeps one entry per query: saving "a" into [b, a] gives [a,
        // b].
        allSearchHistory.remove(query);
        allSearchHistory.add(0,query);

        SharedPrefUtils.setSearchHistories(new Gson().toJson(allSearchHistory));
    }

    public void clearSearchHistory() {
        allSearchHistory.clear();
        // The empty string is read back by readAllSearchHistory as no history.
        SharedPrefUtils.setSearchHistories("");
    }

    private void readAllSearchHistory() {
        String json = SharedPrefUtils.getSearchHistories();

        if (json == null || json.isEmpty()) {
            allSearchHistory = new ArrayList<>();
        } else {
            // With a raw List.class Gson builds the list from the JSON array, so stored strings
            // come back as strings.
            allSearchHistory = new Gson().fromJson(json, List.class);
        }
    }

    private List<String> searchQuery(String query) {

        List<String> resultSearchHistory = new ArrayList<>();
        if (allSearchHistory != null) {
            for (String history : allSearchHistory) {
                // Matching is case-sensitive: "ca" matches "cat" but not "Cat".
                if (history.startsWith(query)) {
                    resultSearchHistory.add(history);
                }
            }
        }

        return resultSearchHistory;
    }
}
