package vn.lanvetra.hellolingo.other;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the recording screens need. The check starts in the constructor: when
 * everything is granted already the success callback runs at once, otherwise the activity forwards
 * its onRequestPermissionsResult here.
 */
public class HandlePermission {
    private static final int REQUEST_CODE = 1201;
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private CallbackRequestPermission mCallback;

    public interface CallbackRequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFail();
    }

    public HandlePermission(Activity activity, CallbackRequestPermission callback) {
        mCallback = callback;

        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            mCallback.onRequestPermissionSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * Results of other requests are ignored. An empty result means the request was interrupted,
     * which counts as refused.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mCallback.onRequestPermissionSuccess();
        } else {
            mCallback.onRequestPermissionFail();
        }
    }
}
