/*
 * Compares two sentences word by word and returns both, with every word outside their longest
 * common subsequence wrapped in a colour through a string resource format. Both sentences are
 * split on whitespace and the common words are found with an LCS table. Each sentence is then
 * walked in order to mark matched words. Unmatched words get the colour as a six-digit hex string.
 * When every word matches in both sentences, the inputs come back unchanged.
 */
package vn.lanvetra.hellolingo.other;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;

public class SentenceAnalyzer {

    /**
     * Returns the word as is, so all comparisons are exact, case-sensitive equals.
     */
    private static String trimWord(String word) {
        return word;
    }

    //index 0 is original
    //index 1 is dest
    public static String[] compareSentence(Context context, @NonNull String sentenceOriginal,
                                           int colorOriginal,
                                           @NonNull String sentenceDest,
                                           int colorDest) {
        String[] nativeWords = splitToWords(sentenceOriginal);
        String[] learningWords = splitToWords(sentenceDest);

        // splitToWords returns null only for null input.
        if (nativeWords == null) {
            return new String[]{sentenceOriginal, sentenceDest};
        } else if (learningWords == null) {
            return new String[]{sentenceOriginal, sentenceDest};
        }

        List<String> allEqualityWordInBothLanguage = findCommonWord(nativeWords, learningWords);
        // An LCS as long as both word arrays means the word sequences are identical, so the
        // original strings come back with no markup and no trailing space.
        if (allEqualityWordInBothLanguage.size() == nativeWords.length &&
                allEqualityWordInBothLanguage.size() == learningWords.length) {
            return new String[]{sentenceOriginal, sentenceDest};
        }

        int[] statusNative = new int[nativeWords.length];
        int[] statusLearning = new int[learningWords.length];

        int nativeIndex = 0;
        int learningIndex = 0;
        // For each common word in order, scan forward from the last match to its next occurrence;
        // that word is marked 1 and the words skipped are marked 0. For "a b c" against "a x c",
        // the common list is [a, c] and both status arrays are 1,0,1, so only b and x are
        // coloured.
        for (int i = 0; i < allEqualityWordInBothLanguage.size(); i++) {
            for (int j = nativeIndex; j < nativeWords.length; j++) {
                if (trimWord(nativeWords[j]).equals(trimWord(allEqualityWordInBothLanguage.get(i)))) {
                    statusNative[j] = 1;
                    nativeIndex = j + 1;
                    break;
                } else {
                    statusNative[j] = 0;
                }
            }

            for (int j = learningIndex; j < learningWords.length; j++) {
                if (trimWord(learningWords[j]).equals(trimWord(allEqualityWordInBothLanguage.get(i)))) {
                    statusLearning[j] = 1;
                    learningIndex = j + 1;
                    break;
                } else {
                    statusLearning[j] = 0;
                }
            }
        }
        // Masking with 0x00ffffff drops alpha, and %06x pads to six digits, so 0x0000ff becomes
        // "#0000ff".
        String colorHex1 = String.format("#%06x", ContextCompat.getColor(context, colorOriginal) & 0x00ffffff);
        String colorHex2 = String.format("#%06x", ContextCompat.getColor(context, colorDest) & 0x00ffffff);

        String s1 = createResult(context, nativeWords, statusNative, colorHex1);
        String s2 = createResult(context, learningWords, statusLearning, colorHex2);
        return new String[]{s1, s2};
    }

    private static String createResult(Context context, String[] words, int[] status, String color) {
        StringBuilder builder = new StringBuilder();

        // Every word is followed by a space, so each result ends with one.
        for (int i = 0; i < words.length; i++) {
            if (status[i] == 1) {
                builder.append(words[i]);
            } else {
                // label_color_word is formatted with the hex colour and then the word.
                builder.append(context.getString(R.string.label_color_word, color, words[i]));
            }
            builder.append(" ");
        }

        return builder.toString();
    }

    private static String[] splitToWords(String sentence) {
        if (sentence == null) {
            return null;
        }

        String result;
        String sentenceClone = sentence;
        // Tabs, CR and LF become spaces, runs of spaces collapse to one, and " - " becomes a
        // space. A leading space still gives an empty first word, while trailing empty words are
        // dropped by split.
        result = sentenceClone.replaceAll("[\r\t\n]", " ");
        result = result.replaceAll("  +", " ");
        result = result.replace(" - ", " ");
        return result.split("[ ]");
    }

    // longest common subsequence of the two word lists
    private static List<String> findCommonWord(String[] arr1, String[] arr2) {
        int l1 = arr1.length;
        int l2 = arr2.length;

        String[] t1 = new String[l1];
        String[] t2 = new String[l2];
        for (int i = 0; i < l1; i++) {
            t1[i] = trimWord(arr1[i]);
        }

        for (int i = 0; i < l2; i++) {
            t2[i] = trimWord(arr2[i]);
        }

        // arr[i][j] is the LCS length of the suffixes t1[i..] and t2[j..]. It is filled from the
        // end; row l1 and column l2 stay 0.
        int[][] arr = new int[l1 + 1][l2 + 1];
        for (int i = l1 - 1; i >= 0; i--) {
            for (int j = l2 - 1; j >= 0; j--) {
                if (t1[i].equals(t2[j])) {
                    arr[i][j] = arr[i + 1][j + 1] + 1;
                } else {
                    arr[i][j] = Math.max(arr[i + 1][j], arr[i][j + 1]);
                }
            }
        }

        List<String> result = new ArrayList<>();
        int i = 0, j = 0;
        // Equal words join the result; otherwise the walk steps toward the larger remaining LCS
        // and advances arr1 on ties. For "a b c" and "a x c" it adds a, ties at b/x and advances
        // arr1, skips x, then adds c, giving [a, c].
        while (i < l1 && j < l2) {
            if (t1[i].equals(t2[j])) {
                result.add(arr1[i]);
                ++i;
                ++j;
            } else {
                if (arr[i + 1][j] >= arr[i][j + 1]) {
                    ++i;
                } else {
                    ++j;
                }
            }
        }
        return result;
    }
}
