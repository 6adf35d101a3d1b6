/*
 * Keeps process-wide state for the app: a static reference to the running instance set in
 * onCreate, a lazily built analytics Tracker, and a lazily loaded user profile. getMyUser reads
 * the saved profile through SharedPre or makes a blank one, fills in a default colour and the md5
 * of HUtil's certificate fingerprint, then hands the user to InAppProducts.
 */
package vn.lanvetra.hellolingo;

import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.InAppProducts;
import vn.lanvetra.hellolingo.savedata.SharedPre;

public class HellolingoApplication extends MultiDexApplication {
    /** The running application, for code that is handed no context (the pager adapters' titles). */
    private static HellolingoApplication instance;
    private Tracker mTracker;
    private UserHelloLingo myUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static HellolingoApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first callers build only one Tracker, configured from
     * R.xml.global_tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public UserHelloLingo getMyUser() {
        // The profile loads only once, and later calls return the cached object until setMyUser
        // replaces it.
        if (myUser == null) {
            SharedPre sharedPre = new SharedPre(getApplicationContext());
            myUser = sharedPre.getProfileUser();
            if (myUser == null) {
                myUser = new UserHelloLingo();
            }
            if(myUser.getMyColor() == null || myUser.getMyColor().equals("")){
                // Masking with 0xffffff drops the alpha byte, and toHexString does not pad, so
                // 0xFF00ABCD becomes "abcd".
                String colorHex = Integer.toHexString(ContextCompat.getColor(this, R.color.colorVip1) & 0xffffff);
                myUser.setMyColor(colorHex);
            }

            // This is set on every fresh load and overwrites any stored certificate value.
            String certificate = HUtil.md5(HUtil.getCertificateSHA1Fingerprint(getApplicationContext()));
            myUser.setCertificate(certificate);

            InAppProducts.getIns().initHelper(getBaseContext(), myUser);
        }
        return myUser;
    }

    public void setMyUser(UserHelloLingo myUser) {
        this.myUser = myUser;
    }
}
