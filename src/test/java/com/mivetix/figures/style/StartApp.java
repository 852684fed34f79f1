/*
 * Builds MainActivity with native graphics and runs pending main-looper work. It then walks the
 * section container, printing each non-empty text indented by depth, and draws the whole decor
 * view into an ARGB bitmap saved as a lossless PNG.
 */
package com.mivetix.figures.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start here (README): MyApp and MainActivity under Robolectric. Prints the texts of the
 * main screen and saves it as target/main-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted tasks so the screen has settled before it is printed and drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        print(activity.categoryContainer, "");
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so the target directory must exist under the working directory, or
        // opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk where each level adds one space of indent. TextViews with empty text print
     * nothing, and ViewGroups recurse into their children in order.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
