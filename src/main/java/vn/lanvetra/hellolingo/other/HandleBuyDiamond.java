/*
 * Runs a diamond purchase through the Braintree Drop-in screen and reports what the server
 * answers. initialize must be called with the user before getInstance returns anything but null,
 * and setClientToken must come before buyDiamond, which stores the amount and starts the Drop-in
 * activity. The calling activity passes its activity result to handleBuyDiamondResult. That method
 * sends the payment nonce and the amount to the server and tells the listener the new diamond
 * count, a cancel or an error. After each matching result the stored amount becomes -1, so a
 * repeated result with no new buyDiamond is reported as an error.
 */
package vn.lanvetra.hellolingo.other;

import android.app.Activity;
import android.content.Intent;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.BaseResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

public class HandleBuyDiamond {

    /**
     * Shared instance. It stays null until initialize, and later initialize calls keep the
     * ServerServices built for the first user.
     */
    private static HandleBuyDiamond instance;
    /**
     * Request code for the Drop-in activity. isBuyDiamondRequest and handleBuyDiamondResult
     * compare against it.
     */
    private final int REQUEST_CODE = 1133;
    private final String TAG = "TeacherRoom";
    private ServerServices mServer;
    /**
     * Amount from the last buyDiamond call. It is -1 once a result has been handled, which makes
     * handleBuyDiamondResult refuse further results.
     */
    private int mDiamondAmount = 0;

    /**
     * Braintree client token given to each DropInRequest; it must be set before buyDiamond.
     */
    private String clientToken;

    private HandleBuyDiamond(UserHelloLingo myUser) {
        mServer = new ServerServices(myUser);
    }

    public  static HandleBuyDiamond getInstance() {
        return instance;
    }
    public static void initialize(UserHelloLingo myUser) {
        if (instance == null) {
            instance = new HandleBuyDiamond(myUser);
        }
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public void buyDiamond(Activity activity, int amount) {
        DropInRequest dropInRequest = new DropInRequest().clientToken(clientToken);
        mDiamondAmount = amount;
        activity.startActivityForResult(dropInRequest.getIntent(activity), REQUEST_CODE);
    }

    public boolean isBuyDiamondRequest(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    public void handleBuyDiamondResult(int requestCode, int resultCode, Intent data, final BuyDiamondEventListener resultListener) {
        // A result is processed only when it carries this request code and an amount is pending;
        // otherwise the listener just gets onError.
        if (requestCode == REQUEST_CODE && mDiamondAmount >= 0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                    // The nonce from the payment method chosen in Drop-in goes to the server
                    // together with the stored amount.
                    mServer.buyDiamond(mDiamondAmount, result.getPaymentMethodNonce().getNonce(), new Callback<BaseResponse<Integer>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<Integer>> call, Response<BaseResponse<Integer>> response) {
                            // Success needs an HTTP success, a body and error code 0. The body's
                            // data is the diamond count passed to onSuccess.
                            if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == 0) {
                                if(resultListener != null){
                                    resultListener.onSuccess(response.body().getData());
                                }
                            } else {
                                if(resultListener != null){
                                    resultListener.onError();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<Integer>> call, Throwable t) {
                            t.printStackTrace();
                            if (resultListener != null) {
                                resultListener.onError();
                            }
                        }
                    });
                    break;
                case Activity.RESULT_CANCELED:
                    if(resultListener != null){
                        resultListener.onCancel();
                    }
                    break;
                default:
                    // Any other result code is a Drop-in failure. Its exception, if present, is
                    // logged (only when Log.isDebug is true) before onError.
                    Exception error = (Exception) data.getSerializableExtra(DropInResult.EXTRA_ERROR);
                    if (error != null) {
                        vn.lanvetra.hellolingo.other.Log.show(TAG, error.getMessage());
                        vn.lanvetra.hellolingo.other.Log.show(TAG, error.getCause() != null ? error.getCause().toString() : "Null");
                    }

                    if(resultListener != null){
                        resultListener.onError();
                    }
                    break;
            }
            // Cleared for every result code, including cancel and error.
            mDiamondAmount = -1;
        } else {
            if (resultListener != null) {
                resultListener.onError();
            }
        }
    }

    public interface BuyDiamondEventListener{
        void onSuccess(int diamond);
        void onCancel();
        void onError();
    }
}
