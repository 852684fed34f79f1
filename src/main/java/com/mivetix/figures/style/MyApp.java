/*
 * Calls FontReplacer for each of the four standard typeface names once, at application start,
 * before any activity runs.
 */
package com.mivetix.figures.style;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FontReplacer.setDefaultFont(this,"DEFAULT");
        FontReplacer.setDefaultFont(this,"MONOSPACE");
        FontReplacer.setDefaultFont(this,"SERIF");
        FontReplacer.setDefaultFont(this,"SANS_SERIF");
    }
}
