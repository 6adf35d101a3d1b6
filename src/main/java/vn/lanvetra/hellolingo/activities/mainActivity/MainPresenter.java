package vn.lanvetra.hellolingo.activities.mainActivity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;

import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Singleton;

class MainPresenter implements MainInterface.RequiredPresenterOps {
    private MainInterface.RequiredViewOps mView;
    private MainModel mModel;
    private Context mContext;

    /**
     * Construction sends the notification token and requests advertising, so both happen every
     * time MainActivity is created.
     */
    MainPresenter(Context context, UserHelloLingo myUser, MainInterface.RequiredViewOps mainActivity) {
        this.mView = mainActivity;
        mContext = context;
        mModel = new MainModel(context, myUser, this);
        registerIDFireBase();
        mModel.getAdvertising();
    }

    void saveDataLocal(boolean isReview) {
        mModel.saveDataLocal(isReview);
    }

    boolean getReviewApp() {
        return mModel.getReviewApp();
    }

    @Override
    public void finishCheckInAppServices(boolean isSuccessful) {
        // The waiting dialog is dismissed before the result is reported.
        mView.finishWaiting();
        mView.finishCheckInAppServices(isSuccessful);
    }

    @Override
    public void onGetAdvertisingSuccess(@NonNull MyAdvertisingManager myAdvertisingManager) {
        // Already installed apps are removed before the list is published through Singleton.
        myAdvertisingManager.removeInstalledApp(mContext);
        Singleton.getInstance().setMyAdvertisingManager(myAdvertisingManager);
    }

    @Override
    public void onGetAdvertisingError() {

    }

    void registerIDFireBase() {
        try {
            // getToken can return null before a token exists. Any exception here is swallowed, so
            // registration simply does not happen.
            String token = FirebaseInstanceId.getInstance().getToken();
            mModel.updateIDNotify(token);
        } catch (Exception ex) {
        }
    }

    void clearDataWhenUserLogout() {
        mModel.clearDataWhenLogout();
    }
}
