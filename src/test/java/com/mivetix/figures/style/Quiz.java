package com.mivetix.figures.style;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Drives the quiz screens as a player would, from MainActivity on. */
final class Quiz {
    /** Random whose coin always lands the same way: true makes every one-figure sentence a puzzle. */
    static Random coin(boolean puzzles) {
        return new Random() {
            @Override
            public boolean nextBoolean() {
                return puzzles;
            }
        };
    }

    static MainActivity main() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one started last, with the quiz's coin where it is a quiz. */
    static <T extends android.app.Activity> ActivityController<T> start(android.app.Activity from, Class<T> type, Random random) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        if (random != null) {
            Field field = TestActivity.class.getDeclaredField("random");
            field.setAccessible(true);
            field.set(controller.get(), random);
        }
        return controller.setup();
    }

    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type, Random random) throws Exception {
        return start(from, type, random).get();
    }

    /** Taps the group's test card and waits for the delayed launch of its quiz. */
    static void tapTestCard(MainActivity main, int group) {
        main.categoryContainer.getChildAt(group).findViewById(R.id.card_test).performClick();
        idle(200);
    }

    static TestActivity openGroupTest(MainActivity main, int group, Random random) throws Exception {
        tapTestCard(main, group);
        return follow(main, TestActivity.class, random);
    }

    static ViewGroup choices(TestActivity test) {
        return test.findViewById(R.id.listView);
    }

    static ViewGroup slots(TestActivity test) {
        return test.findViewById(R.id.characters_linear);
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The figure cards that TestActivity marks as right answers, or the others. */
    static List<View> cards(TestActivity test, boolean right) {
        ViewGroup choices = choices(test);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("b".equals(String.valueOf(choices.getChildAt(i).getContentDescription())) == right) {
                cards.add(choices.getChildAt(i));
            }
        }
        return cards;
    }

    /** Picks the cards marked right (or as many unmarked ones) and waits for the grading. */
    static void pickCards(TestActivity test, boolean right) {
        int needed = cards(test, true).size();
        for (View card : cards(test, right).subList(0, needed)) {
            card.performClick();
        }
        idle(800);
    }

    /** Fills the empty slot of the puzzle with the title tile of that slot. */
    static void fillRight(TestActivity test, int slot) {
        choices(test).findViewById(slot).performClick();
    }

    /**
     * Answers the remaining sentences all right (puzzles included) or all wrong (cards only), presses
     * Next after each, Résultat at the end, and returns the result screen.
     */
    static ResultTest finish(TestActivity test, boolean right) throws Exception {
        while (true) {
            if (right) {
                answerRight(test);
            } else {
                pickCards(test, false);
            }
            boolean last = text(test, R.id.btn_next).equals("Résultat");
            test.findViewById(R.id.btn_next).performClick();
            if (last) {
                return follow(test, ResultTest.class, null);
            }
        }
    }

    static void answerRight(TestActivity test) {
        if (slots(test).getChildCount() == 0) {
            pickCards(test, true);
            return;
        }
        for (int i = 0; i < slots(test).getChildCount(); i++) {
            if (text(slots(test).getChildAt(i), R.id.txt_ch).isEmpty()) {
                fillRight(test, i);
            }
        }
        idle(500L * slots(test).getChildCount() + 200);
    }
}
