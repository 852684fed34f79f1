package com.mivetix.figures.style;

import unnamed.BaseApplication;

public class MyApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        FontReplacer.setDefaultFont(this,"DEFAULT");
        FontReplacer.setDefaultFont(this,"MONOSPACE");
        FontReplacer.setDefaultFont(this,"SERIF");
        FontReplacer.setDefaultFont(this,"SANS_SERIF");
    }
}
