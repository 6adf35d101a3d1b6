package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.other.HandleBuyDiamond;

/**
 * Diamond packs. A pack starts the payment through HandleBuyDiamond; the result comes back to the
 * host activity and is handed here by the profile tab.
 */
public class DialogBuyDiamond extends DialogFragment implements HandleBuyDiamond.BuyDiamondEventListener {

    private static final int[] DIAMOND_PACKS = {10, 50, 100};
    private static final int[] PACK_VIEWS = {R.id.tv_diamond_pack_1, R.id.tv_diamond_pack_2, R.id.tv_diamond_pack_3};

    /**
     * The activity that started the payment. The dialog is closed by then, so the result is
     * applied through it.
     */
    private Activity mActivity;

    public DialogBuyDiamond() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_buy_diamond, container, false);
        for (int i = 0; i < PACK_VIEWS.length; i++) {
            final int amount = DIAMOND_PACKS[i];
            TextView tvPack = view.findViewById(PACK_VIEWS[i]);
            tvPack.setText(String.format(Locale.US, "BUY %d", amount));
            tvPack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyDiamond(amount);
                }
            });
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second tap while the dialog is up would add the fragment twice. Running the
        // transaction at once makes isAdded() true for that tap.
        if (!isAdded()) {
            super.show(manager, tag);
            manager.executePendingTransactions();
        }
    }

    private void buyDiamond(int amount) {
        mActivity = getActivity();
        dismiss();
        // Only MainActivity initialises the payment helper; the request code must reach it.
        if (HandleBuyDiamond.getInstance() != null) {
            HandleBuyDiamond.getInstance().buyDiamond(mActivity, amount);
        }
    }

    public boolean isBuyDiamondResult(int requestCode) {
        return HandleBuyDiamond.getInstance() != null && HandleBuyDiamond.getInstance().isBuyDiamondRequest(requestCode);
    }

    public void handleBuyDiamondResult(int requestCode, int resultCode, Intent data) {
        HandleBuyDiamond.getInstance().handleBuyDiamondResult(requestCode, resultCode, data, this);
    }

    /**
     * diamond is the user's new balance from the server.
     */
    @Override
    public void onSuccess(int diamond) {
        if (mActivity != null) {
            ((HellolingoApplication) mActivity.getApplication()).getMyUser().setDiamond(diamond);
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).updateInterfaceProfile();
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError() {
        if (mActivity != null) {
            Toast.makeText(mActivity, R.string.error_general, Toast.LENGTH_SHORT).show();
        }
    }
}
