/*
 * Builds ResultTest directly from an intent carrying the extras a finished quiz sends. It checks
 * the score text, the mark out of 20, the group label and the comment band. It also checks the
 * share action, which writes a JPEG of the screen into the external cache and offers it through a
 * chooser.
 */
package com.mivetix.figures.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultTestTest {
    /** Opens the result screen with the extras that TestActivity.next sends. */
    private static ResultTest result(int score, int group) {
        // countSentences is fixed at 20. The mark tracks the score scaled to 20: 77 gives 15.4 and
        // 80 gives 16.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultTest.class)
                .putExtra("score", score).putExtra("countSentences", 20)
                .putExtra("bgColor", 0xff2980b9).putExtra("figuresListIndex", group);
        return Robolectric.buildActivity(ResultTest.class, intent).setup().get();
    }

    private static String comment(ResultTest result) {
        return Quiz.text(result, R.id.txt_comment);
    }

    @Test
    public void markAndBandFollowTheScore() {
        ResultTest good = result(77, 1);
        assertEquals("77%", Quiz.text(good, R.id.txt_score));
        assertEquals("15.4", Quiz.text(good, R.id.txt_note_dev));
        assertEquals("(Figures d'opposition)", Quiz.text(good, R.id.txt_cat));
        assertEquals(good.getString(R.string.gw), comment(good));
        // Band edges traced by these calls: 80 gives vgw; 77 and 60 give gw; 59 and 45 give mw; 44
        // gives vww.
        ResultTest bands = result(80, 1);
        assertEquals("16", Quiz.text(bands, R.id.txt_note_dev));
        assertEquals(bands.getString(R.string.vgw), comment(bands));
        assertEquals(bands.getString(R.string.gw), comment(result(60, 1)));
        assertEquals(bands.getString(R.string.mw), comment(result(59, 1)));
        assertEquals(bands.getString(R.string.mw), comment(result(45, 1)));
        assertEquals(bands.getString(R.string.vww), comment(result(44, 1)));
        assertEquals("Test complet", Quiz.text(result(44, -1), R.id.txt_cat));
    }

    /**
     * NATIVE graphics mode makes the screen draw real pixels, so the saved bitmap is a genuine
     * JPEG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesTheScreenAsJpegAndOpensTheChooser() throws Exception {
        ResultTest result = result(85, 0);
        result.share(null);
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Partager le résultat", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed out as a content URI with read permission granted, not as a file
        // path.
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file lands in the external cache directory, named after the URI's last segment.
        assertTrue(new File(result.getExternalCacheDir(), stream.getLastPathSegment()).isFile());
        // The file name ends with N, the score and the group name in parentheses.
        assertTrue(stream.getLastPathSegment().endsWith("N85(Figures d'analogie).jpg"));
        try (InputStream in = result.getContentResolver().openInputStream(stream)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
    }
}
