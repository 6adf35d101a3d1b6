/*
 * Loads images into ImageViews through Picasso, from a URL or path string, a File, a Uri or an
 * avatar file name, optionally with a placeholder, a resize or a circular crop (CircleTransform).
 * Overloads that take a placeholder load that drawable resource instead when the source is null or
 * empty. Overloads without one do nothing in that case. clearCache drops a Picasso cache entry so
 * that the next load of the same key fetches it again.
 */
package vn.lanvetra.hellolingo.handleview;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import vn.lanvetra.hellolingo.customView.CircleTransform;

public class HandleShowImage {
    /**
     * Every Picasso.with call uses this context.
     */
    private Context context;
    public HandleShowImage(Context context) {
        this.context = context;
    }

    /**
     * The placeholder shows while the URL loads. With a null or empty url, the placeholder
     * drawable itself becomes the image.
     */
    public void showImage(String url, ImageView imageView, int imageHolder) {

        if (url != null && !url.equals("")) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(imageHolder)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(imageHolder)
                    .into(imageView);
        }
    }

    /**
     * A null or empty url falls back to the placeholder, as in the three-argument form. resize
     * plus centerInside scales the image to fit inside width×height and keeps the aspect ratio,
     * e.g. 800×400 into 200×200 gives 200×100.
     */
    public void showImage(String url, ImageView imageView, int imageHolder, int width, int height) {

        if (url != null && !url.equals("")) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(imageHolder)
                    .resize(width, height).centerInside()
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(imageHolder)
                    .resize(width, height).centerInside()
                    .into(imageView);
        }
    }

    /**
     * No placeholder is given, so a null or empty url leaves imageView untouched.
     */
    public void showImage(String url, ImageView imageView) {

        if (url != null && !url.equals("")) {
            Picasso.with(context)
                    .load(url)
                    .into(imageView);
        }
    }


    /**
     * The circle crop is applied in both branches, so the fallback placeholder is also shown
     * round.
     */
    public void showImageCircle(String url, ImageView imageView, int imageHolder) {

        if (url != null && !url.equals("")) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(imageHolder)
                    .transform(new CircleTransform())
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(imageHolder)
                    .transform(new CircleTransform())
                    .into(imageView);
        }
    }


    /**
     * fit scales the image to the ImageView's own measured size before the circle crop. A null or
     * empty url leaves the view untouched.
     */
    public void showImageCircle(String url, ImageView imageView) {

        if (url != null && !url.equals("")) {
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .transform(new CircleTransform())
                    .fit()
                    .into(imageView);
        }
    }

    /**
     * A missing or null file starts no request, and the view keeps its current content.
     */
    public void showImageCircle(File file, ImageView imageView) {

        if (file != null && file.exists()) {
            Picasso.with(context)
                    .load(file)
                    .transform(new CircleTransform())
                    .into(imageView);
        }
    }

    /**
     * A Uri has no empty form, so only null selects the placeholder.
     */
    public void showImageCircle(Uri uri, ImageView imageView, int imageHolder) {

        if (uri != null) {
            Picasso.with(context)
                    .load(uri)
                    .placeholder(imageHolder)
                    .transform(new CircleTransform())
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(imageHolder)
                    .transform(new CircleTransform())
                    .into(imageView);
        }
    }

    /**
     * As with the five-argument showImage, a null or empty path selects the placeholder.
     */
    public void showImageCircle(String path, ImageView imageView, int imageHolder, int width, int height) {

        if (path != null && !path.equals("")) {
            Picasso.with(context)
                    .load(path)
                    .placeholder(imageHolder)
                    .resize(width, height).centerInside()
                    .transform(new CircleTransform())
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(imageHolder)
                    .resize(width, height).centerInside()
                    .transform(new CircleTransform())
                    .into(imageView);
        }
    }

    /**
     * avatar is a file name, not a URL. It is appended to the fixed users-images base URL, e.g.
     * "a.jpg" becomes that base followed by "a.jpg".
     */
    public void showImageAvatarCircle(String avatar, ImageView imageView, int imageHolder) {

        if (avatar != null && !avatar.equals("")) {
            String url = "http://api.talkapp.example/public/images/users/" + avatar;
            Picasso.with(context)
                    .load(url)
                    .placeholder(imageHolder)
                    .transform(new CircleTransform())
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(imageHolder)
                    .transform(new CircleTransform())
                    .into(imageView);
        }
    }

    /**
     * invalidate removes the cached image for this key, so the next load of the same uri fetches
     * it again. A null uri is ignored.
     */
    public void clearCache(Uri uri) {
        if (uri != null) {
            Picasso.with(context)
                    .invalidate(uri);
        }
    }

    /**
     * Same as the Uri form, keyed by the path string. Only null is skipped; an empty path is
     * passed on.
     */
    public void clearCache(String path) {
        if (path != null) {
            Picasso.with(context)
                    .invalidate(path);
        }
    }
}
