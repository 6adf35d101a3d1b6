/*
 * Tests SentenceAnalyzer.compareSentence, which takes two sentences, each with a color resource,
 * and returns both, with differing words wrapped by the label_color_word string and a #hex color.
 */
package vn.lanvetra.hellolingo.other;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.lanvetra.hellolingo.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SentenceAnalyzerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String marked(String word) {
        // Masking with 0x00ffffff drops the alpha byte, so an opaque color gives six hex digits
        // rather than eight; toHexString also omits leading zeros.
        int color = context.getColor(R.color.colorPrimary) & 0x00ffffff;
        return context.getString(R.string.label_color_word, "#" + Integer.toHexString(color), word);
    }

    @Test
    public void marksOnlyTheWordsThatDiffer() {
        String[] result = SentenceAnalyzer.compareSentence(context, "I goes to school",
                R.color.colorPrimary, "I go to school", R.color.colorPrimary);
        // Only "goes" and "go" differ, so only they are marked, and the rebuilt sentence ends with
        // a space after its last word.
        assertEquals("I " + marked("goes") + " to school ", result[0]);
        assertEquals("I " + marked("go") + " to school ", result[1]);
    }

    @Test
    public void equalSentencesComeBackUnchanged() {
        String[] result = SentenceAnalyzer.compareSentence(context, "see you\tsoon",
                R.color.colorPrimary, "see  you soon", R.color.colorPrimary);
        // When nothing differs, both inputs come back as given, tab and double space included, not
        // rebuilt with single spaces.
        assertArrayEquals(new String[]{"see you\tsoon", "see  you soon"}, result);
    }
}
