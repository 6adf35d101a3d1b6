/*
 * Measures to the width given by the parent and computes a height that keeps the drawable's aspect
 * ratio. Without a drawable or an intrinsic width, it falls back to normal measurement.
 */
package vn.lanvetra.hellolingo.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the full given width and a height that keeps the image's aspect ratio.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables without a size report an intrinsic width of -1. The check for a value above
        // zero also keeps the division below from dividing by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored. For example, a width of 1080 and an 800x600 image give
            // 1080*600/800 = 810. Math.ceil rounds any fraction up.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
