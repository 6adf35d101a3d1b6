/*
 * Uncaught-exception handler that ends the process with exit status 2 whenever a thread it is
 * installed on throws an uncaught throwable.
 */
package vn.lanvetra.hellolingo.other;

import android.app.Activity;

public class HellolingoExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Activity mActivity;

    public HellolingoExceptionHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        System.exit(2);
    }
}
