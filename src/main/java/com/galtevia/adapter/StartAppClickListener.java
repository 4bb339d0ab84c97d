/*
 * Handles the start button on the last guide page. On a new thread it saves isFirstInApp as false
 * in the app's private preferences, then opens WelcomActivity. It finishes the guide activity and
 * applies a fade transition.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galtevia.activity.WelcomActivity;
import com.galtevia.common.AppState;

final class StartAppClickListener implements android.view.View.OnClickListener {

    final ViewPagerAdapter adapter;

    StartAppClickListener(ViewPagerAdapter viewPagerAdapter)
    {
        super();
        adapter = viewPagerAdapter;
    }

    public final void onClick(View view)
    {
        (new Thread(new Runnable() {

            // Marks the guide as seen and moves on to the welcome screen.
            public final void run()
            {
                SharedPreferences.Editor editor = adapter.activity.getSharedPreferences(AppState.prefsName, Activity.MODE_PRIVATE).edit();
                editor.putBoolean("isFirstInApp", false);
                // commit writes synchronously, so the flag is stored before the next screen
                // starts.
                editor.commit();
                Intent intent = new Intent(adapter.activity, WelcomActivity.class);
                adapter.activity.startActivity(intent);
                adapter.activity.finish();
                adapter.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        )).start();
    }
}
