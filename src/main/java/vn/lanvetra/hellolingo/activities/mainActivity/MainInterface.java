package vn.lanvetra.hellolingo.activities.mainActivity;

import android.support.annotation.NonNull;

import vn.lanvetra.hellolingo.models.MyAdvertisingManager;

/**
 * Contracts for the main screen: the presenter calls RequiredViewOps and the model calls
 * RequiredPresenterOps.
 */
class MainInterface {

    interface RequiredViewOps {
        void waitingConnectServer();

        void finishWaiting();

        void finishCheckInAppServices(boolean isSuccessful);
    }

    interface RequiredPresenterOps {
        void finishCheckInAppServices(boolean isSuccessful);

        void onGetAdvertisingSuccess(@NonNull MyAdvertisingManager myAdvertisingManager);

        void onGetAdvertisingError();
    }
}
