/*
 * Plays a raw-resource GIF once through android.graphics.Movie, stretched to the view's size, and
 * then reports the end. setGIFResource resets the playback state, stores the resource id and
 * callback, and decodes the stream. onDraw maps elapsed time to a movie position, treats a
 * backwards jump as the end of the first pass and calls invalidate to keep drawing.
 */
package vn.lanvetra.hellolingo.customView.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifMovieView extends View {
    private int gifId;
    public Movie mMovie;
    public long movieStart;
    private int countAnimation = 0;
    private int lastReltime = 0;
    FinishAnimation finishAnimation;

    public GifMovieView(Context context) {
        super(context);
        initializeView();
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView();
    }

    /**
     * The constructors call this while gifId is still 0, so nothing is decoded until
     * setGIFResource. It returns true only when decoding produced a movie with a positive
     * duration.
     */
    private boolean initializeView() {
        try {
            if (gifId != 0) {
                InputStream is = getContext().getResources().openRawResource(gifId);
                mMovie = Movie.decodeStream(is);
                invalidate();
                if (mMovie != null && mMovie.duration() > 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return false;
    }

    boolean isfinishAnimation = false;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        long now = android.os.SystemClock.uptimeMillis();

        // The first frame drawn after a reset anchors the playback clock.
        if (movieStart == 0) {
            movieStart = now;
        }

        if (mMovie != null && mMovie.duration() != 0) {

            // Elapsed time modulo duration, multiplied by duration/2500. With duration 5000 the
            // factor is 2, so 1000 ms elapsed gives relTime 2000; with 1000 it is 0.4.
            int relTime = (int) ((now - movieStart) % mMovie.duration() * (mMovie.duration() / 2500f));


            // a time that wraps around marks the end of the first playback
            if (relTime >= lastReltime && relTime <= mMovie.duration()) {
                lastReltime = relTime;
            } else {
                countAnimation++;
            }

            // After the first wrap, setTime is no longer called, so the last frame set stays on
            // screen. countAnimation is pinned to 1 so later wraps cannot grow it.
            if (countAnimation == 0) {
                mMovie.setTime(relTime);
            } else {
                countAnimation = 1;
                // finishAnimation is dereferenced here, so the callback passed to setGIFResource
                // must be non-null. The flag limits the call to once.
                if (isfinishAnimation == false) {
                    isfinishAnimation = true;
                    finishAnimation.onFinish();
                }
            }


            // Width and height are scaled separately, so the aspect ratio is not kept. A 200x100
            // view with a 100x100 GIF gives factors 2 and 1.
            float scaleWidth = ((float) this.getWidth()) / (mMovie.width() * 1.0f);
            float scaleHeight = ((float) this.getHeight()) / (mMovie.height() * 1.0f);

            canvas.scale(scaleWidth, scaleHeight);


            mMovie.draw(canvas, 0, 0);
            // The redraw loop continues even after playback has finished.
            invalidate();
        }
    }


    /**
     * The counters are cleared before decoding so the next onDraw restarts timing from zero.
     */
    public boolean setGIFResource(int resId, FinishAnimation finishAnimation) {
        movieStart = 0;
        countAnimation = 0;
        lastReltime = 0;
        gifId = resId;
        this.finishAnimation = finishAnimation;
        return initializeView();
    }


    public interface FinishAnimation {
        void onFinish();
    }


}
