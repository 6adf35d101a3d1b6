package vn.lanvetra.hellolingo.customView;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.RatingBar;

/**
 * Colours the stars of a RatingBar: filled stars get one colour, empty and half stars the other.
 */
public class CustomRatingBar {

    public static void initRatingbar(RatingBar ratingBar, int colorFilled, int colorEmpty) {
        Drawable drawable = ratingBar.getProgressDrawable();
        // Layer 0 is the background, 1 the secondary progress and 2 the progress.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable stars = (LayerDrawable) drawable;
            stars.getDrawable(2).setColorFilter(colorFilled, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(colorEmpty, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(colorEmpty, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
