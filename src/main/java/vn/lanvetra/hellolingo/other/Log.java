/*
 * Logging wrapper: show with a tag writes only when isDebug is true, while show with only a
 * message always logs under a fixed tag.
 */
package vn.lanvetra.hellolingo.other;

public class Log {

    public static boolean isDebug = false;

    public static void show(String message) {
        android.util.Log.d("HUONG", message);
    }

    public static void show(String tag, String message) {
        if (isDebug) {
            android.util.Log.d(tag, message);
        }
    }

}
