/*
 * Asks whether to start a video call with a friend, either paid in gold or after buying VIP. The
 * constructor builds the view, wires one shared click listener and creates a non-cancelable
 * AlertDialog. showDialogCallWith puts the friend's name into the title before showing. The
 * buy-VIP button opens a DialogVipUpgrade with a callback that toasts on success.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.events.BuyVipInterface;
import vn.lanvetra.hellolingo.other.HUtil;

public class DialogVideoCall {

    private AlertDialog dialogVideoCall;
    private Activity activity;
    private String formatTitle;
    private TextView tvTitleDialogCall;
    private HandlerOnClick handlerOnClick;

    /**
     * Every click closes this dialog first, so the iv_close case only repeats that. The gold
     * option hands control to the caller's handler. The VIP button opens the upgrade dialog in its
     * place.
     */
    private View.OnClickListener onclickView = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            closeDialog();
            switch (view.getId()) {
                case R.id.iv_close:
                    closeDialog();
                    break;
                case R.id.view_call_by_gold:
                    handlerOnClick.onCallVideoWithGold();
                    break;
                case R.id.btn_buy_vip:
                    dialogVipUpgrade.showDialog(true, buyVipInterface);
                    break;
            }
        }
    };

    /**
     * dialogVipUpgrade is created here, before any click can reach the listener that uses it.
     * findViewDialogRequestVideo also assigns tvTitleDialogCall. Because the dialog is not
     * cancelable, back or outside taps do not close it, only the listener does.
     */
    public DialogVideoCall(Activity activity, HandlerOnClick handlerOnClick) {
        this.formatTitle = activity.getString(R.string.title_call_with_friend);
        this.handlerOnClick = handlerOnClick;
        this.activity = activity;
        this.dialogVipUpgrade = new DialogVipUpgrade(activity);
        AlertDialog.Builder builderEnterInfoRequest = new AlertDialog.Builder(activity);
        builderEnterInfoRequest.setView(findViewDialogRequestVideo(activity));
        dialogVideoCall = builderEnterInfoRequest.create();
        dialogVideoCall.setCancelable(false);
    }

    /**
     * formatTitle comes from a string resource and is used as a format pattern, with friendName as
     * its argument.
     */
    public void showDialogCallWith(String friendName) {
        if (dialogVideoCall != null) {
            tvTitleDialogCall.setText(String.format(formatTitle, friendName));
            dialogVideoCall.show();
        }
    }

    public void closeDialog() {
        if (dialogVideoCall != null) {
            dialogVideoCall.dismiss();
        }
    }

    public View findViewDialogRequestVideo(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_video_call, null);
        View viewCallByGold = view.findViewById(R.id.view_call_by_gold);
        Button btnBuyVip = (Button) view.findViewById(R.id.btn_buy_vip);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvTitleDialogCall = (TextView) view.findViewById(R.id.tv_title_dialog_call);
        TextView tvPriceBuyACall = (TextView) view.findViewById(R.id.tv_price_buy_a_call);
        viewCallByGold.setOnClickListener(onclickView);
        btnBuyVip.setOnClickListener(onclickView);
        ivClose.setOnClickListener(onclickView);
        // The price is read from Constant.CONFIG once, when the view is inflated, so a later
        // config change is not shown by this instance.
        tvPriceBuyACall.setText(String.format("CALL BY %s", String.valueOf(Constant.CONFIG.getPrices().getVideoCall())));
        return view;
    }

    /**
     * Splits seconds into hours, minutes and seconds, for example 3725 gives h=1, m=2, s=5. Hours
     * are not wrapped, so 90000 gives h=25.
     */
    private String formatTime(int secondCircle) {
        int s = secondCircle % 60;
        int m = (secondCircle / 60) % 60;
        int h = (secondCircle / 60) / 60;
        return String.format("%s:%s:%s", HUtil.formatDigits(h), HUtil.formatDigits(m), HUtil.formatDigits(s));
    }

    public interface HandlerOnClick {
        void onCallVideoWithGold();
    }


    private DialogVipUpgrade dialogVipUpgrade;
    /**
     * Only a successful purchase gives feedback, and a failure is silent here.
     */
    private BuyVipInterface buyVipInterface = new BuyVipInterface() {
        @Override
        public void onBuyVipFinish(boolean isSuccess, int isUserVip, int timeExpire) {
            if (isSuccess) {
                Toast.makeText(activity, R.string.msg_buy_vip_success, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
