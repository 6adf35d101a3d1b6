/*
 * Offers monthly or yearly VIP in-app purchases. The constructor inflates the layout, wires one
 * listener to both buy buttons and the close icon, and creates a dialog with a transparent window
 * background. showDialog records the purchase callback, toggles the title and shows the discount
 * badge when a discount is configured. A click resolves a product id, starts the purchase through
 * InAppProducts and dismisses the dialog.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.other.InAppProducts;

public class DialogVipUpgrade {
    private Activity activity;
    private AlertDialog dialogBuyVip;
    private BuyVipInterface buyVipInterface;
    /**
     * The product id for each buy button comes from the discount config when one exists, otherwise
     * from a string resource.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String packageUserVip = "";
            switch (view.getId()) {
                case R.id.btn_buy_monthly:
                    if (Constant.CONFIG.getDiscount() != null) {
                        packageUserVip = Constant.CONFIG.getDiscount().getInappMonthly();
                    } else {
                        packageUserVip = activity.getResources().getString(R.string.vip_monthly);
                    }
                    break;
                case R.id.btn_buy_yearly:
                    if (Constant.CONFIG.getDiscount() != null) {
                        packageUserVip = Constant.CONFIG.getDiscount().getInappYearly();
                    } else {
                        packageUserVip = activity.getResources().getString(R.string.vip_yearly);
                    }
                    break;
            }
            // If starting the purchase throws, the callback is told of a failure with zero values.
            // The dialog is dismissed in both cases.
            try {
                InAppProducts.getIns().handleBuyItemFromGoogle(activity, packageUserVip, buyVipInterface);
            } catch (Exception ex) {
                ex.printStackTrace();
                buyVipInterface.onBuyVipFinish(false, 0, 0);
            }
            dialogBuyVip.dismiss();
        }
    };

    private TextView tvTitleBuyVip;
    private View ivDiscount;

    /**
     * The transparent background lets the layout's own shape show instead of the default dialog
     * frame.
     */
    public DialogVipUpgrade(Activity activity) {
        this.activity = activity;
        AlertDialog.Builder builderEnterInfoRequest = new AlertDialog.Builder(activity);
        builderEnterInfoRequest.setView(findViewDialogBuyVip());
        dialogBuyVip = builderEnterInfoRequest.create();
        dialogBuyVip.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The callback is replaced on each call, so the latest caller receives the purchase result.
     * The discount badge is only ever made visible here, never hidden again.
     */
    public void showDialog(boolean isTitle, BuyVipInterface buyVipInterface) {
        this.buyVipInterface = buyVipInterface;
        if (isTitle) {
            tvTitleBuyVip.setVisibility(View.VISIBLE);
        } else {
            tvTitleBuyVip.setVisibility(View.GONE);
        }
        if (dialogBuyVip != null) {
            dialogBuyVip.show();
        }
        if (Constant.CONFIG.getDiscount() != null) {
            ivDiscount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from the constructor and assigns tvTitleBuyVip and ivDiscount, which showDialog
     * dereferences later.
     */
    private View findViewDialogBuyVip() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_vip, null);
        // The listener switches on ids.
        Button btnBuyMonthly = (Button) view.findViewById(R.id.btn_buy_monthly);
        Button btnBuyYearly = (Button) view.findViewById(R.id.btn_buy_yearly);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvTitleBuyVip = (TextView) view.findViewById(R.id.tv_title_buy_vip);
        ivDiscount = view.findViewById(R.id.iv_discount);
        btnBuyMonthly.setOnClickListener(clickListener);
        btnBuyYearly.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        return view;
    }
}
