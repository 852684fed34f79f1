/*
 * Hides the navigation bar in immersive mode and lets the layout extend under it. It also gives
 * the content view a top margin equal to the top of the window's visible frame, so content starts
 * below that inset.
 */
package com.mivetix.figures.style;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.appcompat.app.AppCompatActivity;

public abstract class FullscreenHelper {
    static void enableFullscreen(AppCompatActivity activity) {
        final View decorView = activity.getWindow().getDecorView();
        final View content = activity.findViewById(android.R.id.content);
        MarginLayoutParams layoutParams = (MarginLayoutParams) content.getLayoutParams();
        // The margin is measured only while it is still 0, so once a nonzero value is set, later
        // calls leave it alone.
        if (layoutParams.topMargin == 0) {
            // Posting runs the measurement on a later pass of the UI thread, after the views are
            // attached and laid out.
            content.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    MarginLayoutParams layoutParams1 = (MarginLayoutParams) content.getLayoutParams();
                    layoutParams1.topMargin = rect.top;
                    content.requestLayout();
                }
            });
        }
        // IMMERSIVE keeps the navigation bar hidden until the user swipes it back, and STABLE
        // keeps the layout from shifting when it reappears.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
