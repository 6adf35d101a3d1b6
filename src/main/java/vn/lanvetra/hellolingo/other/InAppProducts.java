/*
 * Handles VIP subscription purchases through Google Play with IabHelper and confirms each purchase
 * with the app server. initHelper must run first: it stores the context and user, builds the SKU
 * list from string resources and sets up billing. On success it queries the inventory and sends
 * every owned SKU from the list to the server for validation. handleBuyItemFromGoogle starts a
 * purchase flow. The hosting activity must pass its activity results to handleOnActivityResult, so
 * that IabHelper can finish the flow and call finishedListener, which shows a waiting dialog and
 * validates the purchase. Validation reports VIP state and expiry to the BuyVipInterface stored by
 * the latest purchase call.
 */
package vn.lanvetra.hellolingo.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.dialogs.DialogWaiting;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.ValidateResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.util.IabHelper;
import vn.lanvetra.hellolingo.util.IabResult;
import vn.lanvetra.hellolingo.util.Inventory;
import vn.lanvetra.hellolingo.util.Purchase;

public class InAppProducts {
    /**
     * Set by initHelper; used for the SKU strings and the package name sent during validation.
     */
    private Context mContext;
    private final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private IabHelper mHelper;
    /**
     * Request code passed to launchSubscriptionPurchaseFlow.
     */
    public static final int REQUEST_CODE = 10001;
    private DialogWaiting dialogWaiting;
    /**
     * Listener from the latest handleBuyItemFromGoogle call. Results from the startup inventory
     * check reach a listener only if one was already stored.
     */
    private BuyVipInterface buyVipInterface;
    private UserHelloLingo myUser;

    private static InAppProducts instance;

    /**
     * Monthly, yearly and their discounted variants, checked in that order at startup.
     */
    private List<String> listSku;

    /**
     * Reads resources through mContext, so it is called only from initHelper after the context is
     * assigned.
     */
    void initList() {
        listSku = new ArrayList<>();
        listSku.add(mContext.getString(R.string.vip_monthly));
        listSku.add(mContext.getString(R.string.vip_yearly));
        listSku.add(mContext.getString(R.string.vip_monthly_discount));
        listSku.add(mContext.getString(R.string.vip_yearly_discount));
    }

    /**
     * Lazily created shared instance; its fields stay null until initHelper.
     */
    public static InAppProducts getIns() {
        if (instance == null) {
            instance = new InAppProducts();
        }
        return instance;
    }

    public InAppProducts() {

    }

    public void initHelper(Context context, UserHelloLingo myUser) {
        mContext = context;
        this.myUser = myUser;
        initList();
        mHelper = new IabHelper(context, PUBLIC_KEY);
        // If setup or the inventory query fails, nothing is reported and no startup validation
        // happens.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    if (mHelper != null) {
                        try {
                            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                    if (result.isSuccess()) {
                                        checkAllPackageInApp(inv);
                                    }
                                }
                            });
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            // If another async operation is in progress the inventory query is
                            // skipped, and only the stack trace is printed.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void handleBuyItemFromGoogle(Activity activity, String sku, BuyVipInterface buyVipInterface) {
        this.buyVipInterface = buyVipInterface;
        if (mHelper != null) {
            // Created here but shown only after a successful purchase, in finishedListener.
            dialogWaiting = new DialogWaiting(activity);

            try {
                // Clears IabHelper's async-in-progress flag before launching the new flow.
                mHelper.flagEndAsync();
                mHelper.launchSubscriptionPurchaseFlow(activity, sku, REQUEST_CODE,
                        finishedListener);
            } catch (Exception e) {
                // Launch errors are only printed; buyVipInterface gets no callback in this case.
                e.printStackTrace();
            }

        } else {
            // Without initHelper the call reports failure at once, with zero VIP state and zero
            // expiry.
            buyVipInterface.onBuyVipFinish(false, 0, 0);
        }
    }

    private IabHelper.OnIabPurchaseFinishedListener finishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // A purchase result that is not a success is dropped without a dialog or any callback.
            if (result.isSuccess()) {
                if (dialogWaiting != null) {
                    dialogWaiting.show();
                }
                validateInApp(info);
            }
        }
    };

    private void dismissDialogBuyInApp() {
        if (dialogWaiting != null) {
            dialogWaiting.dismiss();
        }
    }

    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to IabHelper, which completes a pending purchase flow and then
        // invokes finishedListener.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void checkAllPackageInApp(Inventory inv) {

        // Each owned SKU starts its own server validation, so several subscriptions can lead to
        // several onBuyVipFinish calls.
        for (int i = 0; i < listSku.size(); i++) {
            if (inv.hasPurchase(listSku.get(i))) {

                Purchase purchase = inv.getPurchase(listSku.get(i));
                validateInApp(purchase);
            }
        }
    }

    private void validateInApp(Purchase purchase) {
        // Without a user the whole step is skipped: no callback, and the dialog is not dismissed.
        if (myUser != null) {
            String packageName = mContext.getPackageName();
            ServerServices serverServices = new ServerServices(myUser);
            // The server gets the SKU, the purchase token and the app's package name.
            serverServices.checkInApp(purchase.getSku(), purchase.getToken(), packageName, new Callback<ValidateResponse>() {
                @Override
                public void onResponse(Call<ValidateResponse> call, Response<ValidateResponse> response) {
                    boolean success = false;
                    // Success needs an HTTP success, a body, non-null data and a stored listener;
                    // then isvip and the expiry time are passed on.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        ValidateResponse.Validate validate = response.body().getData();
                        if (validate != null && buyVipInterface != null) {
                            buyVipInterface.onBuyVipFinish(true, validate.getIsvip(), validate.getTimeExpire());
                            success = true;
                        }
                    }
                    if (dialogWaiting != null) {
                        dialogWaiting.dismiss();
                    }
                    // Any other outcome is reported once as failure with zeros, after the dialog
                    // is dismissed.
                    if (!success && buyVipInterface != null) {
                        buyVipInterface.onBuyVipFinish(false, 0, 0);
                    }
                }

                @Override
                public void onFailure(Call<ValidateResponse> call, Throwable t) {
                    dismissDialogBuyInApp();
                    if (buyVipInterface != null) {
                        buyVipInterface.onBuyVipFinish(false, 0, 0);
                    }
                }
            });
        }
    }
}
