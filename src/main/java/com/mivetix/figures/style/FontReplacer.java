/*
 * Loads fonts/NovaFlat.ttf from the assets and writes it by reflection into a named static field
 * of Typeface. Code that later reads that field gets the custom font.
 */
package com.mivetix.figures.style;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Class for changing the default font of the app to our custom font.
 */
abstract class FontReplacer {
    private static void replaceTypefaceField(String fieldName, Typeface newTypeface) {
        try {
            Field defaultField = Typeface.class.getDeclaredField(fieldName);
            defaultField.setAccessible(true);
            // The null target works because the field is static. A missing or inaccessible field
            // is only printed.
            defaultField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultFont(Context context, String staticTypeFaceFieldName) {
        Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NovaFlat.ttf");
        replaceTypefaceField(staticTypeFaceFieldName, customFontTypeface);
    }
}
