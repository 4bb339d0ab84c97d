/*
 * Builds the tab button for each position for a TabViewProvider. Each button is inflated from the
 * tabs layout and gets a quarter of the given width. Its text size is scaled to that width and to
 * the language. Its text is the deduplicated title at its index.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.parser.ScreenInfo;
import com.galtevia.view.TabViewProvider;

import java.util.Arrays;
import java.util.HashSet;

public final class TabViewFactory implements TabViewProvider {
    private final Activity activity;
    private int width;
    private Button tabButton;

    public TabViewFactory(Activity activity, int width)
    {
        this.activity = activity;
        this.width = width;
    }

    @Override
    public final View getTabView(int i)
    {
        int uniqueCount = 0;
        tabButton = (Button)activity.getLayoutInflater().inflate(R.layout.tabs, null);
        // Four tabs span the width; a width of 1080 gives 270 each.
        tabButton.setWidth(width / 4);
        ScreenInfo screeninfo = ScreenInfo.getInstance(activity);
        // Width 1080 with scaledDensity 3 gives 1080/32/3 + 0.5 = 11.75, cast to 11, for English,
        // and 1080/25/3 + 0.5 = 14.9, cast to 14, otherwise; the added 0.5 rounds to the nearest
        // size.
        if(AppState.INSTANCE.language.equals("en"))
            tabButton.setTextSize((int)(width / 32.0F / screeninfo.scaledDensity + 0.5F));
        else
            tabButton.setTextSize((int)(width / 25.0F / screeninfo.scaledDensity + 0.5F));
        String titles[] = activity.getResources().getStringArray(R.array.tab_news_titles);
        // The set sizes uniqueTitles to the count of distinct titles; each title is taken out of
        // the set at its first appearance, so a repeat is skipped.
        HashSet titleSet = new HashSet(Arrays.asList(titles));
        String uniqueTitles[] = new String[titleSet.size()];
        for(int l = 0; l < titles.length; l++)
            if(titleSet.remove(titles[l]))
            {
                uniqueTitles[uniqueCount] = titles[l];
                ++uniqueCount;
            }

        // Positions past the distinct titles keep the layout's default text.
        if(i < uniqueTitles.length)
            tabButton.setText(uniqueTitles[i].toUpperCase());
        return tabButton;
    }
}
