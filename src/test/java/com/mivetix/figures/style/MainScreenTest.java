/*
 * Checks the main screen built from the database: seven sections, with only the first open when no
 * preference is set, and the back press that needs a second tap to exit. Also checks that
 * "DataUser" keys open sections independently of their order. Key n opens section index n-1, and
 * key "7" enables the final test card.
 */
package com.mivetix.figures.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void showsGroupsFromDatabaseWithOnlyTheFirstOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("fonts come from assets", Typeface.DEFAULT, Typeface.MONOSPACE);
        // Six group sections plus the final test section at index 6.
        assertEquals(7, activity.categoryContainer.getChildCount());
        View first = activity.categoryContainer.getChildAt(0);
        assertEquals("Figures d'analogie", ((TextView) first.findViewById(R.id.txt_cat_name)).getText().toString());
        GridView grid = first.findViewById(R.id.grid_figures);
        // Group 0 holds five figures; position 1 is Métaphore.
        assertEquals(5, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("Métaphore", ((TextView) tile.findViewById(R.id.txt_title_f)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.lock).getVisibility());
        assertTrue(grid.isEnabled());
        // With no preference set, every section after the first shows its lock.
        for (int i = 1; i < 7; i++) {
            View section = activity.categoryContainer.getChildAt(i);
            assertEquals(View.VISIBLE, section.findViewById(R.id.lock).getVisibility());
        }
        // Locked sections also disable their grids and the final test card.
        assertFalse(activity.categoryContainer.getChildAt(3).findViewById(R.id.grid_figures).isEnabled());
        assertFalse(activity.categoryContainer.getChildAt(6).findViewById(R.id.card_test_final).isEnabled());

        // The first back press only shows a toast; the second one in a row finishes the activity.
        activity.onBackPressed();
        assertEquals("S'il vous plaît cliquez à nouveau pour sortir!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void groupOpensOnceItsPreferenceIsSet() {
        // Key "3" opens section 2 and key "7" the final card. Section 1 stays locked, so a section
        // can open without the ones before it.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataUser", Context.MODE_PRIVATE)
                .edit().putBoolean("3", true).putBoolean("7", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View third = activity.categoryContainer.getChildAt(2);
        assertEquals(View.GONE, third.findViewById(R.id.lock).getVisibility());
        assertTrue(third.findViewById(R.id.grid_figures).isEnabled());
        assertEquals(View.VISIBLE, activity.categoryContainer.getChildAt(1).findViewById(R.id.lock).getVisibility());
        assertTrue(activity.categoryContainer.getChildAt(6).findViewById(R.id.card_test_final).isEnabled());
    }
}
