/*
 * Checks how sections unlock. Passing a group test opens the next group and failing leaves it
 * shut. Passing the last group's test opens the final test, and a rewarded ad on a lock opens that
 * section. Unlocks persist into a fresh MainActivity. open seeds "DataUser" keys, takeGroupTest
 * plays a quiz and hands its return to the main screen, and assertUnlockShown follows the unlock
 * animation's timing. The last test also checks that a two-figure sentence needs both right cards.
 */
package com.mivetix.figures.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.cardview.widget.CardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    @Before
    public void newProcess() {
        // lastUnseenId is static and would keep whatever value an earlier test left; each test
        // starts from -1.
        CategoryRepository.lastUnseenId = -1;
    }

    /**
     * Sets every given key to true in one synchronous commit; key n stands for section index n-1.
     */
    private static void open(String... keys) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("DataUser", Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.putBoolean(key, true);
        }
        editor.commit();
    }

    /** Runs the group's test answering all right or all wrong, then comes back to the main screen. */
    private static void takeGroupTest(MainActivity main, int group, boolean right) throws Exception {
        TestActivity test = Quiz.openGroupTest(main, group, Quiz.coin(false));
        Quiz.finish(test, right);
        // Delivers the quiz's return to the main screen with RESULT_CANCELED and no data; the
        // unlock checks that follow depend on this call.
        shadowOf(main).receiveResult(test.getIntent(), Activity.RESULT_CANCELED, null);
    }

    private static View section(MainActivity main, int index) {
        return main.categoryContainer.getChildAt(index);
    }

    /**
     * The lock stays visible at first. After 1 s the unlock sound plays and the button shows the
     * unlock drawable; after another second the lock is gone.
     */
    private static void assertUnlockShown(MainActivity main, int index) {
        View lock = section(main, index).findViewById(R.id.lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        Quiz.idle(1000);
        assertTrue(main.unlockSound.isPlaying());
        assertEquals(R.drawable.unlock, shadowOf(lock.findViewById(R.id.btn_lock).getBackground()).getCreatedFromResId());
        Quiz.idle(1000);
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void passingAGroupTestUnlocksTheNextGroup() throws Exception {
        MainActivity main = Quiz.main();
        takeGroupTest(main, 0, true);
        // Passing group 0 opens section 1 only; section 2 stays locked.
        assertUnlockShown(main, 1);
        assertTrue(section(main, 1).findViewById(R.id.grid_figures).isEnabled());
        assertTrue(section(main, 1).findViewById(R.id.card_test).isEnabled());
        assertEquals(View.VISIBLE, section(main, 2).findViewById(R.id.lock).getVisibility());

        // A new MainActivity reads the unlock back from storage.
        MainActivity restarted = Quiz.main();
        assertEquals(View.GONE, section(restarted, 1).findViewById(R.id.lock).getVisibility());
        takeGroupTest(restarted, 1, false);
        // Failing group 1 leaves section 2 locked even after the full animation time.
        Quiz.idle(2000);
        assertEquals(View.VISIBLE, section(restarted, 2).findViewById(R.id.lock).getVisibility());
        assertFalse(section(restarted, 2).findViewById(R.id.grid_figures).isEnabled());
    }

    @Test
    public void passingTheLastGroupTestUnlocksTheFinalTest() throws Exception {
        // Key "6" opens section 5, so its test card can be played.
        open("6");
        MainActivity main = Quiz.main();
        takeGroupTest(main, 5, true);
        // Group 5 is the last group, so passing it unlocks section 6, the final test.
        assertUnlockShown(main, 6);
        assertTrue(section(main, 6).findViewById(R.id.card_test_final).isEnabled());
        assertEquals(View.GONE, section(Quiz.main(), 6).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void rewardedAdOnALockUnlocksThatGroup() {
        MainActivity main = Quiz.main();
        // Tapping a locked section's lock button takes the rewarded-ad path, which opens that
        // section.
        section(main, 3).findViewById(R.id.relative_lock_btn).performClick();
        assertUnlockShown(main, 3);
        assertTrue(section(main, 3).findViewById(R.id.grid_figures).isEnabled());
        // Only the tapped section opens; the one after it stays locked.
        assertEquals(View.VISIBLE, section(main, 4).findViewById(R.id.lock).getVisibility());

        section(main, 5).findViewById(R.id.relative_lock_btn).performClick();
        // Opening the last group this way also opens the final test section.
        assertUnlockShown(main, 5);
        assertEquals(View.GONE, section(main, 6).findViewById(R.id.lock).getVisibility());
        assertTrue(section(main, 6).findViewById(R.id.card_test_final).isEnabled());

        // All three unlocks survive a new MainActivity.
        MainActivity restarted = Quiz.main();
        assertEquals(View.GONE, section(restarted, 3).findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, section(restarted, 5).findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, section(restarted, 6).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void finalTestAsksForEveryFigureOfASentence() throws Exception {
        // Key "7" enables the final test card.
        open("7");
        MainActivity main = Quiz.main();
        boolean twoFigures = false;
        // The draw is random, so up to ten runs search for a sentence with two figures.
        for (int attempt = 0; attempt < 10 && !twoFigures; attempt++) {
            section(main, 6).findViewById(R.id.card_test_final).performClick();
            TestActivity test = Quiz.follow(main, TestActivity.class, Quiz.coin(false));
            assertEquals("Test complet", Quiz.text(test, R.id.cat_name));
            // The final test draws 30 sentences from all groups.
            assertEquals("1/30", Quiz.text(test, R.id.test_progress));
            while (true) {
                List<View> right = Quiz.cards(test, true);
                if (right.size() == 2) {
                    twoFigures = true;
                    ArrayList<Sentence> sentences = (ArrayList<Sentence>) test.getIntent().getSerializableExtra("ranSentences");
                    // Progress "k/30" means the current sentence sits at index k-1 of
                    // ranSentences.
                    int[] ids = sentences.get(Integer.parseInt(Quiz.text(test, R.id.test_progress).split("/")[0]) - 1).getIds();
                    Set<String> expected = new HashSet<>();
                    // Collects the titles of the sentence's figures across all groups; both must
                    // be shown as right cards.
                    for (SparseArray<Category> map : new CategoryRepository(test).getCategoryMaps()) {
                        for (int id : ids) {
                            if (map.get(id) != null) {
                                expected.add(map.get(id).getTitle());
                            }
                        }
                    }
                    Set<String> shown = new HashSet<>();
                    for (View card : right) {
                        shown.add(Quiz.text(card, R.id.btn_figure_name));
                    }
                    assertEquals(2, expected.size());
                    assertEquals(expected, shown);
                    View first = right.get(0);
                    int color = ((CardView) first).getCardBackgroundColor().getDefaultColor();
                    first.performClick();
                    // A second click on the same card undoes the first, restoring its colour.
                    first.performClick();
                    assertEquals(color, ((CardView) first).getCardBackgroundColor().getDefaultColor());
                    first.performClick();
                    // With only one of the two right cards picked, Next stays hidden even after
                    // the 800 ms grading wait.
                    Quiz.idle(800);
                    assertEquals(View.GONE, test.findViewById(R.id.btn_next).getVisibility());
                    // Undoes that pick so pickCards can choose both right cards itself.
                    first.performClick();
                }
                Quiz.pickCards(test, true);
                assertEquals(R.mipmap.ic_true, shadowOf(test.findViewById(R.id.img_status).getBackground()).getCreatedFromResId());
                // On the last sentence Next reads Résultat; pressing it below opens the result
                // screen.
                if (Quiz.text(test, R.id.btn_next).equals("Résultat")) {
                    break;
                }
                test.findViewById(R.id.btn_next).performClick();
            }
            test.findViewById(R.id.btn_next).performClick();
            ResultTest result = Quiz.follow(test, ResultTest.class, null);
            assertEquals("Test complet", Quiz.text(result, R.id.txt_cat));
        }
        assertTrue(twoFigures);
    }
}
