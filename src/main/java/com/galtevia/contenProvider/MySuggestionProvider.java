/*
 * Stores and serves recent search queries as search suggestions, registering its authority and
 * query-only mode in the constructor as the base class requires.
 */
package com.galtevia.contenProvider;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.galtevia.contenProvider.MySuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;
 
    public MySuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
