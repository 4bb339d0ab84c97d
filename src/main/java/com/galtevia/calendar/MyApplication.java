/*
 * Holds the running Application object and the default display's width and height in static
 * fields, all set once when Android calls onCreate.
 */
package com.galtevia.calendar;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

public class MyApplication extends Application
{
    private final String tag = MyApplication.class.getSimpleName();

    private static MyApplication instance;

    private static int screenWidth, screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The sizes are read only here, so they keep the values the display reported at startup.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

}
