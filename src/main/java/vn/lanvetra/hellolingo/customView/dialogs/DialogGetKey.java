/*
 * Builds a non-cancelable dialog that offers a key for free or through a VIP purchase, with a
 * countdown to the next key. The constructor inflates the view, which wires three clickable views
 * to a single listener and starts the countdown runnable on a Handler. The runnable updates the
 * label every second. When time runs out, it notifies HandlerOnClick and closes the dialog.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.other.HUtil;

public class DialogGetKey {
    private AlertDialog dialogRequestVideo;
    private TextView tvCircleRequest;
    private HandlerOnClick handlerOnClick;
    /**
     * Start of the current key period in epoch seconds. The countdown ends at this value plus
     * Constant.CONFIG.getTimeUpdateKey().
     */
    private int timeUpdateKey;

    public DialogGetKey(Activity context, int timeUpdateKey, DialogGetKey.HandlerOnClick handlerOnClick) {
        this.handlerOnClick = handlerOnClick;
        this.timeUpdateKey = timeUpdateKey;
        AlertDialog.Builder builderEnterInfoRequest = new AlertDialog.Builder(context);
        builderEnterInfoRequest.setView(findViewDialogRequestVideo(context));
        dialogRequestVideo = builderEnterInfoRequest.create();
        dialogRequestVideo.setCancelable(false);
    }

    public void showDialog() {
        if (dialogRequestVideo != null) {
            dialogRequestVideo.show();
        }
    }

    public void closeDialog() {
        if (dialogRequestVideo != null) {
            dialogRequestVideo.dismiss();
        }
    }

    public View findViewDialogRequestVideo(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_request_video, null);
        tvCircleRequest = view.findViewById(R.id.tv_circle_request);
        View viewRequestFree = view.findViewById(R.id.view_request_free);
        Button btnBuyVip = view.findViewById(R.id.btn_buy_vip);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvPriceBuyKey = view.findViewById(R.id.tv_price_buy_key);
        viewRequestFree.setOnClickListener(onclickView);
        btnBuyVip.setOnClickListener(onclickView);
        ivClose.setOnClickListener(onclickView);
        // The countdown starts as soon as the view is built, even before showDialog is called. The
        // first tick runs on a later pass of the handler's looper.
        handler.post(runnable);
        tvPriceBuyKey.setText(String.format("GET BY %s", String.valueOf(Constant.CONFIG.getPrices().getBuyKey())));
        return view;
    }

    /**
     * Every click closes the dialog first. Only the close icon also stops the countdown.
     */
    private View.OnClickListener onclickView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeDialog();
            switch (v.getId()) {
                case R.id.view_request_free:
                    handlerOnClick.onBuyKey();
                    break;
                case R.id.btn_buy_vip:
                    handlerOnClick.onBuyVip();
                    break;

                case R.id.iv_close:
                    handler.removeCallbacks(runnable);
                    break;
            }
        }
    };
    // Counts down once per second until a new key is available
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (tvCircleRequest != null) {
                int timeStamp = (int) (System.currentTimeMillis() / 1000);
                // Remaining seconds. For example, a start of 1000, an interval of 3600 and a
                // current time of 4000 leave 600. formatTime splits that into h=0, m=10, s=0, and
                // the runnable checks again one second later.
                int time = timeUpdateKey + Constant.CONFIG.getTimeUpdateKey() - timeStamp;
                if (time > 0) {
                    String textFormat = formatTime(time);
                    tvCircleRequest.setText(textFormat);
                    handler.postDelayed(this, 1000);
                } else {
                    tvCircleRequest.setVisibility(View.GONE);
                    handlerOnClick.onFinishCircle();
                    closeDialog();
                }
            }
        }
    };

    /**
     * Field initialisers run before the constructor body, so this handler already exists when
     * findViewDialogRequestVideo posts the runnable.
     */
    private Handler handler = new Handler();

    /**
     * Splits seconds into hours, minutes and seconds. Hours are not wrapped, so 90061 gives h=25,
     * m=1, s=1.
     */
    private String formatTime(int secondCircle) {
        int s = secondCircle % 60;
        int m = secondCircle / 60 % 60;
        int h = secondCircle / 3600;
        return String.format("%s:%s:%s", HUtil.formatDigits(h), HUtil.formatDigits(m), HUtil.formatDigits(s));
    }

    public interface HandlerOnClick {
        void onBuyKey();

        void onBuyVip();

        void onFinishCircle();
    }
}
