/*
 * Plays group quizzes through the Quiz helper, from the test card on the main screen to the result
 * screen. The coin is pinned, so every one-figure sentence is either always a card choice or
 * always a spelling puzzle. The tests cover the grading colours, when Next appears, the
 * letter-by-letter puzzle check, release of the sound players on leaving, and that the 20
 * sentences drawn for group 0 all belong to its figures. resId identifies the drawable a view's
 * background came from, and assertResult checks the result screen of group 0.
 */
package com.mivetix.figures.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupQuizTest {
    /**
     * Asks the Robolectric shadow for the resource id the background drawable was inflated from,
     * so it can be compared with R.mipmap or R.drawable ids.
     */
    private static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Every caller plays group 0, which is why the group label is fixed.
     */
    private static void assertResult(ResultTest result, String score, String mark, int comment, int picture) {
        assertEquals(score, Quiz.text(result, R.id.txt_score));
        assertEquals(mark, Quiz.text(result, R.id.txt_note_dev));
        assertEquals("(Figures d'analogie)", Quiz.text(result, R.id.txt_cat));
        assertEquals(result.getString(comment), Quiz.text(result, R.id.txt_comment));
        assertEquals(picture, resId(result.findViewById(R.id.img_result)));
    }

    @Test
    public void allRightScoresFullMarks() throws Exception {
        MainActivity main = Quiz.main();
        TestActivity test = Quiz.openGroupTest(main, 0, Quiz.coin(false));
        assertEquals("(Figures d'analogie)", Quiz.text(test, R.id.cat_name));
        // A group test draws 20 sentences, so progress starts at 1/20.
        assertEquals("1/20", Quiz.text(test, R.id.test_progress));
        // One card for each of the five figures in group 0.
        assertEquals(5, Quiz.choices(test).getChildCount());
        // With the coin on false this is a card question; a one-figure sentence has exactly one
        // right card.
        assertEquals(1, Quiz.cards(test, true).size());
        View right = Quiz.cards(test, true).get(0);
        assertEquals(View.GONE, test.findViewById(R.id.btn_next).getVisibility());
        right.performClick();
        // Grading appears 800 ms after the click. At 799 ms Next is still hidden, and one more
        // millisecond shows it along with the green card, the true icon and the figure
        // description.
        Quiz.idle(799);
        assertEquals(View.GONE, test.findViewById(R.id.btn_next).getVisibility());
        Quiz.idle(1);
        assertEquals(Color.parseColor("#27ae60"), ((CardView) right).getCardBackgroundColor().getDefaultColor());
        assertEquals(R.mipmap.ic_true, resId(test.findViewById(R.id.img_status)));
        assertEquals(View.VISIBLE, test.findViewById(R.id.textViewFigureDesc).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.btn_next).getVisibility());
        test.findViewById(R.id.btn_next).performClick();
        assertEquals("2/20", Quiz.text(test, R.id.test_progress));

        // 20 right out of 20 gives 100% and a mark of 20, with the vgw comment and the ic_verygood
        // picture.
        assertResult(Quiz.finish(test, true), "100%", "20", R.string.vgw, R.mipmap.ic_verygood);
        // Opening the result screen finishes the quiz.
        assertTrue(test.isFinishing());
    }

    @Test
    public void allWrongScoresNothing() throws Exception {
        TestActivity test = Quiz.openGroupTest(Quiz.main(), 0, Quiz.coin(false));
        ResultTest result = Quiz.finish(test, false);
        // The status icon of the last sentence is still on the quiz screen after the result opens.
        assertEquals(R.mipmap.ic_false, resId(test.findViewById(R.id.img_status)));
        // 0 right gives 0% and a mark of 0.
        assertResult(result, "0%", "0", R.string.vww, R.mipmap.ic_bad);
    }

    @Test
    public void spellingPuzzleGradesEachLetter() throws Exception {
        TestActivity test = Quiz.openGroupTest(Quiz.main(), 0, Quiz.coin(true));
        int wrongSlot = -1;
        int length = 0;
        // Sentences that don't fit are answered right and skipped, until one puzzle has been
        // answered with one wrong letter.
        while (wrongSlot == -1) {
            ViewGroup slots = Quiz.slots(test);
            ViewGroup tiles = Quiz.choices(test);
            // No slots means a card question (sentences with several figures stay cards even with
            // the coin on true). Titles of 16 letters would leave no filler tile, so only shorter
            // puzzles qualify.
            if (slots.getChildCount() > 0 && slots.getChildCount() < 16) {
                // There are always 16 tiles. Tile ids 0 to length-1 carry each slot's right
                // letter; ids length to 15 are fillers.
                assertEquals(16, tiles.getChildCount());
                length = slots.getChildCount();
                int hints = 0;
                for (int i = 0; i < length; i++) {
                    hints += Quiz.text(slots.getChildAt(i), R.id.txt_ch).isEmpty() ? 0 : 1;
                }
                // One to three letters are given as hints.
                assertTrue(hints >= 1 && hints <= 3);
                // the first empty slot gets a filler tile whose letter is wrong there
                int slot = 0;
                while (!Quiz.text(slots.getChildAt(slot), R.id.txt_ch).isEmpty()) {
                    slot++;
                }
                String expected = Quiz.text(tiles.findViewById(slot), R.id.txt_ch);
                View filler = null;
                // Keeps the last filler whose letter differs from the expected one. If every
                // filler happens to match, this puzzle is answered right instead.
                for (int id = length; id < 16; id++) {
                    if (!Quiz.text(tiles.findViewById(id), R.id.txt_ch).equals(expected)) {
                        filler = tiles.findViewById(id);
                    }
                }
                if (filler != null) {
                    // Tapping a tile hides its letter and places it in the slot; tapping the slot
                    // gives the letter back, leaving the slot empty.
                    filler.performClick();
                    assertEquals(View.INVISIBLE, filler.findViewById(R.id.txt_ch).getVisibility());
                    slots.getChildAt(slot).performClick();
                    assertEquals(View.VISIBLE, filler.findViewById(R.id.txt_ch).getVisibility());
                    assertTrue(Quiz.text(slots.getChildAt(slot), R.id.txt_ch).isEmpty());
                    // The filler goes back into the first empty slot, the one recorded as
                    // wrongSlot.
                    filler.performClick();
                    wrongSlot = slot;
                    // Fills every later empty slot with its right tile, so the filler is the only
                    // wrong letter.
                    for (int i = slot + 1; i < length; i++) {
                        if (Quiz.text(slots.getChildAt(i), R.id.txt_ch).isEmpty()) {
                            Quiz.fillRight(test, i);
                        }
                    }
                    // All tiles are gone once every slot holds a letter.
                    assertEquals(0, tiles.getChildCount());
                    // Slots are graded 500 ms apart, so slot k is graded by 500*k ms. For example,
                    // wrongSlot 2 is checked after 1001 ms, before the last slot is graded.
                    Quiz.idle(500L * wrongSlot + 1);
                    TextView graded = slots.getChildAt(wrongSlot).findViewById(R.id.txt_ch);
                    // A wrong slot turns red and shows the typed letter struck through, followed
                    // by the expected letter.
                    assertEquals(Color.parseColor("#c0392b"), ((ColorDrawable) graded.getBackground()).getColor());
                    assertEquals(expected, graded.getText().toString().substring(1));
                    assertEquals(1, ((Spanned) graded.getText()).getSpans(0, 1, StrikethroughSpan.class).length);
                    assertNotEquals(Color.parseColor("#c0392b"),
                            ((ColorDrawable) ((TextView) slots.getChildAt(length - 1).findViewById(R.id.txt_ch)).getBackground()).getColor());
                    // 500 ms per slot plus 200 covers the whole grading, after which the sentence
                    // counts as wrong.
                    Quiz.idle(500L * length + 200);
                    assertEquals(R.mipmap.ic_false, resId(test.findViewById(R.id.img_status)));
                    test.findViewById(R.id.btn_next).performClick();
                    break;
                }
            }
            Quiz.answerRight(test);
            test.findViewById(R.id.btn_next).performClick();
        }
        // Each sentence is worth 5%, and one wrong letter out of length loses 5/length of it. For
        // example, length 8 gives 100 - 0.625 = 99.375, truncated to 99%.
        assertEquals((int) (100 - 5d / length) + "%", Quiz.text(Quiz.finish(test, true), R.id.txt_score));
    }

    @Test
    public void homeButtonLeavesTheQuizAndItsSoundsAreReleased() throws Exception {
        MainActivity main = Quiz.main();
        Quiz.tapTestCard(main, 0);
        // Keeps the controller so the activity can later be driven through pause, stop and
        // destroy.
        ActivityController<TestActivity> quiz = Quiz.start(main, TestActivity.class, null);
        quiz.get().findViewById(R.id.btn_home).performClick();
        // Lets the work posted by the home click run before checking that the quiz is finishing.
        Quiz.idle(100);
        assertTrue(quiz.get().isFinishing());
        List<MediaPlayer> players = new ArrayList<>();
        // The four players are private fields of TestActivity, read by reflection while the
        // activity is still alive.
        for (String name : new String[]{"failurePlayer", "successPlayer", "correctCharPlayer", "wrongCharPlayer"}) {
            Field field = TestActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            players.add((MediaPlayer) field.get(quiz.get()));
        }
        // Only after destroy must every player be in END, the state a MediaPlayer enters once
        // released.
        quiz.pause().stop().destroy();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void groupTestTakesOnlyTheSentencesOfItsFigures() {
        MainActivity main = Quiz.main();
        // Figure 100 shares its leading digits with group 0's figure 10.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("FiStyle.db").getPath(), null, 0);
        ContentValues sentence = new ContentValues();
        sentence.put("text", "Une phrase d'une autre figure.");
        sentence.put("cat", "100");
        // With 30 such rows, any match of cat by leading digits would let foreign sentences into
        // the draw of 20.
        for (int i = 0; i < 30; i++) {
            db.insert("Sentences", null, sentence);
        }
        db.close();
        Quiz.tapTestCard(main, 0);
        // The drawn sentences reach TestActivity as the "ranSentences" extra of the intent the
        // card started.
        ArrayList<Sentence> sentences = (ArrayList<Sentence>) shadowOf(main).getNextStartedActivity().getSerializableExtra("ranSentences");
        assertEquals(20, sentences.size());
        // getCategoryMaps gives one map per group, keyed by figure id; index 0 is the first group.
        SparseArray<Category> group = new CategoryRepository(main).getCategoryMaps().get(0);
        for (Sentence asked : sentences) {
            boolean ownFigure = false;
            for (int id : asked.getIds()) {
                // A sentence passes if any one of its figure ids belongs to group 0.
                ownFigure |= group.get(id) != null;
            }
            assertTrue(asked.getText(), ownFigure);
        }
    }
}
