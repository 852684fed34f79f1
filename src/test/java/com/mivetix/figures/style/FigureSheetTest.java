/*
 * Checks that tapping a tile in a group's figure grid opens FigureView with that figure's texts.
 * openSheet clicks the grid item, builds the activity the main screen started and reads its four
 * text views. The test opens the second group through the "DataUser" preference before
 * MainActivity is built, so that group's grid accepts taps.
 */
package com.mivetix.figures.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FigureSheetTest {
    /**
     * Returns the title, description, example and explanation, in the order of the ids array
     * below.
     */
    private static String[] openSheet(MainActivity main, int group, int position) throws Exception {
        GridView grid = main.categoryContainer.getChildAt(group).findViewById(R.id.grid_figures);
        // performItemClick needs an item view, so getView builds a fresh tile for that position;
        // the position also serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // No Random is injected, because FigureView is not a quiz.
        FigureView sheet = Quiz.follow(main, FigureView.class, null);
        int[] ids = {R.id.txt_figure_title, R.id.txt_figure_description, R.id.txt_figure_example,
                R.id.txt_figure_explanation};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) sheet.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    @Test
    public void tappingAFigureOfAnOpenGroupShowsItsSheet() throws Exception {
        // Key "2" opens section index 1 (keys count sections from 1). commit writes synchronously,
        // so MainActivity sees the key during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataUser", Context.MODE_PRIVATE)
                .edit().putBoolean("2", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Group 0, position 1 is the Métaphore tile, the same one MainScreenTest reads.
        String[] metaphor = openSheet(main, 0, 1);
        assertEquals("Métaphore", metaphor[0]);
        assertEquals("Rapproche deux éléments sans outil de comparaison, en identifiant l'un à l'autre.", metaphor[1]);
        assertEquals("Cet homme est un lion.", metaphor[2]);
        assertEquals("L'homme est identifié au lion sans « comme » : on lui prête directement le courage de l'animal.", metaphor[3]);
        assertEquals("Allégorie", openSheet(main, 0, 3)[0]);
        // Group 1 is reachable here only because of the preference set above.
        String[] oxymoron = openSheet(main, 1, 1);
        assertEquals("Oxymore", oxymoron[0]);
        assertEquals("Cette obscure clarté qui tombe des étoiles.", oxymoron[2]);
        // Section index 2 has no key set, so its grid stays disabled.
        assertFalse(main.categoryContainer.getChildAt(2).findViewById(R.id.grid_figures).isEnabled());
    }
}
