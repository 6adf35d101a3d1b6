// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceIdService): the service that
// hears of token refreshes; nothing binds to it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
