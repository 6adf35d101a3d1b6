/*
 * Talks to the Play Store billing service over raw binder transactions to check subscription
 * support, list owned subscriptions and buy one. startSetup binds the service and sets mSetupDone
 * only when the support check answers OK; until then the query and the purchase flow report
 * billing unavailable. Each request is built by startCall, sent by call and unpacked by readBundle
 * and getResponseCode. Only one of queryInventoryAsync and launchSubscriptionPurchaseFlow may run
 * at a time: flagStartAsync sets mAsyncInProgress, and a launched purchase keeps it set until
 * handleActivityResult takes the Play Store's answer. Purchases count only when verifyPurchase
 * accepts their signature under the key given to the constructor.
 */
package vn.lanvetra.hellolingo.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play subscriptions through the billing service of the Play Store app (billing API 3).
 * The service is called through its binder; where no billing service answers, setup reports
 * billing unavailable and nothing can be bought. Listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Codes the billing service returns; IabResult.isSuccess accepts only 0.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * This class's own codes, kept negative and apart from the service's codes above.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * The bind is made by this action and restricted to this package by setPackage in startSetup.
     */
    private static final String BILLING_INTENT = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String BILLING_PACKAGE = "com.android.vending";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /**
     * Each code selects a method of the service's binder interface, so these offsets must match
     * that interface's method order or a different method runs.
     */
    private static final int TRANSACTION_IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
    private static final int TRANSACTION_GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
    /**
     * Written first in every call by startCall; "subs" limits every call to subscriptions.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_SUBS = "subs";

    private Context mContext;
    private String mSignatureBase64;
    /**
     * Raw binder of the service; null before the connection and after a disconnect.
     */
    private IBinder mService;
    private ServiceConnection mServiceConn;
    /**
     * Posts the worker thread's inventory result back onto the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True only after the support check answered OK; cleared again on disconnect.
     */
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;

    /**
     * Request code and listener of the pending purchase, matched and then cleared by
     * handleActivityResult.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Thrown when an operation is started while another one is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any activity; the bind and getPackageName both use it.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service and checks that it supports subscriptions.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // ServiceConnection callbacks run later on the main thread, so startSetup returns at once
        // and setup finishes there.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = service;
                // Starts as unavailable, so a null binder or a failed call is reported as
                // unavailable, never as OK.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                if (service != null) {
                    try {
                        // The reply's int after readException is the support check's answer, e.g.
                        // 0 when subscriptions are supported.
                        Parcel data = startCall();
                        data.writeString(ITEM_TYPE_SUBS);
                        Parcel reply = call(TRANSACTION_IS_BILLING_SUPPORTED, data);
                        response = reply.readInt();
                        reply.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only an OK answer enables the other calls; the listener gets the raw code either
                // way.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, "Setup finished"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, the query and the purchase report unavailable until
                // onServiceConnected runs again.
                mService = null;
                mSetupDone = false;
            }
        };

        Intent serviceIntent = new Intent(BILLING_INTENT);
        serviceIntent.setPackage(BILLING_PACKAGE);
        boolean bound;
        try {
            // A false return and an exception are treated alike and reported as unavailable right
            // away.
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        if (!bound) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    /**
     * Reads the owned subscriptions on a worker thread. Purchases whose signature does not verify
     * are left out.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before any thread starts if another operation runs; the flag then stays set until
        // the result is posted.
        flagStartAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener gets this inventory even on failure, holding whatever pages were
                // read before it.
                final Inventory inventory = new Inventory();
                int response;
                try {
                    response = queryPurchases(inventory);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a remote one, becomes a bad response instead of
                    // escaping the worker thread.
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, "Inventory query finished");
                // The flag is cleared on the main thread just before the listener runs, so the
                // listener may start the next operation.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the Play Store purchase screen; its result comes back through handleActivityResult.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // The flag stays set while the Play Store screen is open; every early exit below clears
        // it, and handleActivityResult clears it after a launch.
        flagStartAsync("launchPurchaseFlow");
        if (!mSetupDone || mService == null) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable"), null);
            return;
        }
        try {
            Parcel data = startCall();
            // getBuyIntent arguments after the common prefix: sku, item type and an empty
            // developer payload.
            data.writeString(sku);
            data.writeString(ITEM_TYPE_SUBS);
            data.writeString("");
            // The reply is a flag int followed by the bundle; readBundle reads both and recycles
            // the reply.
            Bundle buyIntentBundle = readBundle(call(TRANSACTION_GET_BUY_INTENT, data));
            int response = getResponseCode(buyIntentBundle);
            // A non-OK code ends the flow here and reaches the listener unchanged.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Recorded before the screen starts, so handleActivityResult can match the answer.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The answer arrives in the activity's onActivityResult, which must pass it to
            // handleActivityResult; otherwise the flag stays set and later operations throw.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Each failure clears the pending listener and the flag before the listener is told.
            flagEndAsync();
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        } catch (Exception e) {
            // Any other failure, e.g. a missing BUY_INTENT making pendingIntent null, becomes a
            // bad response.
            e.printStackTrace();
            flagEndAsync();
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Purchase failed"), null);
        }
    }

    /**
     * Returns false for any result that is not the pending purchase, so the activity handles it
     * itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending purchase, means the result belongs to the
        // activity.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // Listener and flag are cleared before the listener runs, so it can start a new purchase.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, see getResponseCode.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Only a RESULT_OK screen with code 0 is checked as a purchase; e.g. RESULT_OK with code 1
        // falls to the next branch and reports 1.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase = null;
            try {
                // Malformed or missing JSON leaves purchase null, which is reported as a failed
                // verification.
                purchase = new Purchase(purchaseData, signature);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parsed purchase with a bad signature is still passed along, but under the
            // verification-failed code, so callers must check the result.
            if (purchase == null || !verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed"), purchase);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item"), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null);
        } else {
            // Any other result code is reported as the general error 6.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unknown purchase response"), null);
        }
        return true;
    }

    /**
     * Marks the running operation as finished, so a new one may start.
     */
    public void flagEndAsync() {
        // Clearing the flag while an operation still runs lets a second one start alongside it.
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because another async operation is in progress.");
        }
        mAsyncInProgress = true;
    }

    /**
     * Adds each owned subscription with a valid signature, page by page.
     */
    private int queryPurchases(Inventory inventory) throws Exception {
        // Runs on the worker thread; without setup it returns unavailable and the inventory stays
        // empty.
        if (!mSetupDone || mService == null) {
            return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        // A null token asks for the first page; each reply may carry the token of the next, and
        // the loop ends on a null or empty token.
        String continueToken = null;
        do {
            Parcel data = startCall();
            data.writeString(ITEM_TYPE_SUBS);
            data.writeString(continueToken);
            Bundle ownedItems = readBundle(call(TRANSACTION_GET_PURCHASES, data));
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // The lists are parallel: entry i of the data list is signed by entry i of the
            // signature list.
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            // Stops at the shorter list, e.g. 3 data entries and 2 signatures check only the first
            // 2.
            for (int i = 0; i < purchaseDataList.size() && i < signatureList.size(); i++) {
                if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    // A JSONException here aborts the whole query, which queryInventoryAsync
                    // reports as a bad response.
                    inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.equals(""));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Checks the purchase data against its signature with the app's public key. Anything missing
     * or malformed fails.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // All three are needed; with a null key every purchase fails.
        if (signedData == null || signature == null || mSignatureBase64 == null) {
            return false;
        }
        try {
            // The key is decoded on each call from base64 of an X.509-encoded RSA public key.
            byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // The signature covers the UTF-8 bytes of the exact JSON text, so the string as
            // received is checked, not a re-serialized one.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A call to the billing service starts with the interface token, the API version and the
     * package name.
     */
    private Parcel startCall() {
        // Callers append their own arguments after this prefix, in the order of the service
        // method's parameters.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(API_VERSION);
        data.writeString(mContext.getPackageName());
        return data;
    }

    /**
     * Recycles the request parcel in every case; the caller owns the reply and must recycle it.
     */
    private Parcel call(int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        try {
            mService.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, before any result is read.
            reply.readException();
        } finally {
            data.recycle();
        }
        return reply;
    }

    private Bundle readBundle(Parcel reply) {
        // A nonzero int marks a bundle; zero means the service returned null, read as an empty
        // bundle, which getResponseCode then treats as OK.
        Bundle bundle = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
        reply.recycle();
        return bundle;
    }

    /**
     * The service sends RESPONSE_CODE as an int or a long; a missing one means OK.
     */
    private int getResponseCode(Bundle bundle) {
        // A null bundle also counts as OK.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Number covers both Integer and Long; a long is narrowed with intValue.
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        // Any other type, such as a string, is a bad response.
        return IABHELPER_BAD_RESPONSE;
    }
}
