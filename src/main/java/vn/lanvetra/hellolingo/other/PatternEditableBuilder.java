/*
 * Collects regex patterns, each paired with a styling listener. into then rewrites a TextView's
 * text as a spannable with a span over every match. The two lists stay parallel: pattern i uses
 * listener i.
 */
package vn.lanvetra.hellolingo.other;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styles every match of the added patterns in a text view's text. The listener sets the paint of
 * each match; its linkColor becomes the text color.
 */
public class PatternEditableBuilder {
    private List<Pattern> mPatterns = new ArrayList<>();
    private List<SpannableStyleListener> mListeners = new ArrayList<>();

    public interface SpannableStyleListener {
        void onSpanStyled(TextPaint ds);
    }

    public PatternEditableBuilder addPattern(Pattern pattern, SpannableStyleListener listener) {
        mPatterns.add(pattern);
        mListeners.add(listener);
        return this;
    }

    /**
     * Patterns run in the order they were added against the same text, and overlapping matches of
     * different patterns all get spans.
     */
    public void into(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        for (int i = 0; i < mPatterns.size(); i++) {
            Matcher matcher = mPatterns.get(i).matcher(builder);
            while (matcher.find()) {
                // Exclusive bounds keep text later inserted at either edge of a match out of its
                // span. A zero-length match gives an empty span.
                builder.setSpan(new StyledSpan(mListeners.get(i)), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    private static class StyledSpan extends ClickableSpan {
        private SpannableStyleListener mListener;

        StyledSpan(SpannableStyleListener listener) {
            mListener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (mListener != null) {
                mListener.onSpanStyled(ds);
            }
            // ClickableSpan's own drawing is not called, so there is no default underline. The
            // color is set after the listener runs, so to recolor a match the listener must set
            // ds.linkColor rather than call setColor.
            ds.setColor(ds.linkColor);
        }

        /**
         * Taps do nothing; the span is used only for drawing.
         */
        @Override
        public void onClick(View widget) {
        }
    }
}
