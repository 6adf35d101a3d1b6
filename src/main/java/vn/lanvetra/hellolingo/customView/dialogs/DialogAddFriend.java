/*
 * The constructor builds a non-cancelable AlertDialog from dialog_add_friend and routes three
 * clickable views to one listener. The coin row and the VIP button call the HandlerOnClick
 * callbacks, and the close icon only dismisses. The price text is read from Constant.CONFIG when
 * the dialog is built, so a config loaded later does not change an existing dialog.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.constants.Constant;

/**
 * Asks how to send a friend request: paying the add-friend price in coins, or by upgrading to VIP.
 */
public class DialogAddFriend {

    private AlertDialog dialogAddFriend;
    private HandlerOnClick handlerOnClick;

    /**
     * The listener reads dialogAddFriend only on click, after the constructor has assigned it.
     */
    private View.OnClickListener onclickView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every click closes the dialog before its action runs.
            dialogAddFriend.dismiss();
            // iv_close has no case, so a tap on it only closes the dialog.
            switch (view.getId()) {
                case R.id.view_add_by_coin:
                    handlerOnClick.onAddFriendUsingCoin();
                    break;
                case R.id.btn_buy_vip:
                    handlerOnClick.onBuyVip();
                    break;
            }
        }
    };

    public DialogAddFriend(Activity activity, HandlerOnClick handlerOnClick) {
        this.handlerOnClick = handlerOnClick;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_friend, null);
        view.findViewById(R.id.view_add_by_coin).setOnClickListener(onclickView);
        view.findViewById(R.id.btn_buy_vip).setOnClickListener(onclickView);
        view.findViewById(R.id.iv_close).setOnClickListener(onclickView);
        TextView tvPriceAddFriend = view.findViewById(R.id.tv_price_add_friend);
        // For example, an add-friend price of 20 reads "ADD BY 20".
        tvPriceAddFriend.setText(String.format("ADD BY %s", String.valueOf(Constant.CONFIG.getPrices().getAddFriend())));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        dialogAddFriend = builder.create();
        // Back and outside taps do not close the dialog. It closes only through one of its three
        // views.
        dialogAddFriend.setCancelable(false);
    }

    public void showDialog() {
        dialogAddFriend.show();
    }

    public interface HandlerOnClick {
        void onAddFriendUsingCoin();

        void onBuyVip();
    }
}
