/*
 * Cancels the dialog first, then clears the stored search suggestions through the suggestion
 * provider's authority. It deletes the given file tree when one was passed, and finally closes the
 * side menu.
 */
package com.galtevia.fragment;

import android.provider.SearchRecentSuggestions;
import android.view.View;

import com.galtevia.activity.MainActivity;

import java.io.File;

final class ClearHistoryClickListener implements View.OnClickListener {
    final LeftFragment fragment;

    private final File file;

    ClearHistoryClickListener(final LeftFragment leftFragment, final File file) {
        this.fragment = leftFragment;
        this.file = file;
    }

    @Override
    public final void onClick(final View v) {
        fragment.dialog.cancel();
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(fragment.getActivity(),
                "com.galtevia.contenProvider.MySuggestionProvider", 1);
        suggestions.clearHistory();
        
        if (file != null) {
            LeftFragment.deleteRecursively(file);
        }
        ((MainActivity) fragment.getActivity()).toggleMenu();
    }
}
