package vn.lanvetra.hellolingo.handleview;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.type.TypeColor;

/**
 * Full-screen overlay added to rootView on construction: a countdown circle kept in step with
 * server timing, plus avatar rows for waiting and chatting users. The timer Handler binds to the
 * calling thread's Looper, so call updateCircleWaiting from the main thread.
 */
public class ViewWaiting {

    private View viewWaitingPartner;
    private Context mContext;
    private ViewGroup rootView;

    // View Waiting Partner
    private View viewChattingWaiting; // khi đang load user và khung chat partner
    private LinearLayout lnContainUserWaiting, lnContainuserChatting;
    private TextView tvCircleCountDown, tvUserWaiting, tvUserChatting, tvUserWaitingCircle, tvUserChattingCircle, tvStatus;

    private final int ROUND_COUNT = 2;
    private int CIRCLE_ELAPSED = 0; // độ dài giây khi vòng tròn bắt đầu chạy, local
    private int CIRCLE_DURATION = 5000; // tổng độ dài của vòng tròn, server
    private long lastClientTimeStamp = 0; // đây là thời gian bắt đầu chạy, sử dụng để đồng bộ vòng tròn với sever
    private Handler circleTimeSynchandler = null;
    private List<View> listImageUserWaiting = new ArrayList<>();
    private int userWaiting = 1; // mặc định là 1 user là chính mình
    private int maxNumberAvatar = 5; // maximum hiển thị lên user_chatting và user_waiting
    private UserHelloLingo myUser;
    private int previousSecond;
    private int roundCount = 0;

    public ViewWaiting(Context context, ViewGroup rootView, UserHelloLingo myUser) {
        this.myUser = myUser;
        mContext = context;
        this.rootView = rootView;

        // view waiting partner
        viewWaitingPartner = LayoutInflater.from(mContext).inflate(R.layout.view_waiting_partner, null);
        viewChattingWaiting = viewWaitingPartner.findViewById(R.id.view_chatting_waiting); // khung hiển thị chat
        viewChattingWaiting.setVisibility(View.INVISIBLE);
        lnContainUserWaiting = viewWaitingPartner.findViewById(R.id.ln_contain_user_waiting); // khung user_waiting
        lnContainuserChatting = viewWaitingPartner.findViewById(R.id.ln_contain_user_chatting); // khung user_chatting
        tvCircleCountDown = viewWaitingPartner.findViewById(R.id.tv_circle_count_down); // hiển thị thời gian của vòng tròn
        tvUserWaiting = viewWaitingPartner.findViewById(R.id.tv_user_waiting);
        tvUserChatting = viewWaitingPartner.findViewById(R.id.tv_user_chatting);
        tvUserWaitingCircle = viewWaitingPartner.findViewById(R.id.tv_user_waiting_circle);
        tvUserChattingCircle = viewWaitingPartner.findViewById(R.id.tv_user_chatting_circle);
        tvStatus = viewWaitingPartner.findViewById(R.id.tv_get_partner);

        viewWaitingPartner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(viewWaitingPartner);
    }

    /**
     * cập nhật thông tin vòng tròn CircleTime và room_update
     */

    public void updateCircleWaiting(int circleElapsed, int circleDuration,
                                    int userChatting, int userWaiting) {
        // Server values replace the local elapsed time, then ticking restarts from now.
        this.CIRCLE_ELAPSED = circleElapsed;
        this.CIRCLE_DURATION = circleDuration;
        startCircleTimeSync();

        // user của chính mình được thêm lại bởi userJoinRoom
        this.userWaiting = userWaiting - 1;
        // Order matters: clear, add userWaiting placeholder tiles, then our own tile, which brings
        // the count back to the server value. E.g. 4 waiting gives 3 placeholders plus self.
        removeViewUserWaiting();
        createVirtualUserWaiting();
        userJoinRoom(myUser.getUserName(), myUser.getAvatar());
        updateUserChatting(userChatting);
        updateUserWaiting();
        viewChattingWaiting.setVisibility(View.VISIBLE);
    }

    private void stopCircleTimeSync() {
        if (circleTimeSynchandler != null) {
            circleTimeSynchandler.removeCallbacks(circleTimeRunner);
        }
    }

    /**
     * Start the synch job
     */
    private void startCircleTimeSync() {
        // Reset before the first post so the first tick adds only the time since this server
        // update. The previous handler's pending tick is removed, so only one runner chain ticks.
        lastClientTimeStamp = System.currentTimeMillis();
        stopCircleTimeSync();
        circleTimeSynchandler = new Handler();
        circleTimeSynchandler.post(circleTimeRunner);
    }

    /**
     * Runnable to handle the Circle Time Sync
     */
    private Runnable circleTimeRunner = new Runnable() {
        @Override
        public void run() {
            // Advance by the real gap since the previous tick rather than assuming exactly 200 ms.
            CIRCLE_ELAPSED += System.currentTimeMillis() - lastClientTimeStamp;
            lastClientTimeStamp = System.currentTimeMillis();
            // Wraps into the next round with one subtraction per tick. E.g. elapsed 5150 with
            // duration 5000 becomes 150.
            if (CIRCLE_ELAPSED > CIRCLE_DURATION) {
                CIRCLE_ELAPSED -= CIRCLE_DURATION;
            }

            // E.g. duration 5000 and elapsed 3700 give 1300 ms, shown as 1.
            int remainTime = CIRCLE_DURATION - CIRCLE_ELAPSED;
            updateCircleCountDown(remainTime);
            // Reposts itself until stopCircleTimeSync removes the callback.
            circleTimeSynchandler.postDelayed(this, 200L);
        }
    };

    /**
     * vòng tròn thời gian CircleWaiting
     */
    private void updateCircleCountDown(int remainTime) {
        // chạy đến 0 -> remainTime < 1000
        int second = remainTime / 1000;
        // Several 200 ms ticks fall in the last second, so comparing with previousSecond counts
        // each round once. After ROUND_COUNT (2) rounds the status shows the no-partner message.
        if (second <= 0 && second != previousSecond) {
            roundCount++;
            if (roundCount >= ROUND_COUNT) {
                tvStatus.setText(R.string.msg_no_partner_found);
            }
        }

        if (tvCircleCountDown != null) {
            tvCircleCountDown.setText(String.valueOf(second));
        }
        previousSecond = second;
    }

    /**
     * mỗi khi có user mới join room sẽ hiển thị lên màn hình
     */
    public void userJoinRoom(String userName, String avatar) {
        createImageUser(lnContainUserWaiting, listImageUserWaiting, userName, avatar);
        userWaiting++;
        updateUserWaiting();
    }

    /**
     * tạo các view user waiting
     */
    private void createImageUser(final ViewGroup viewParent, List<View> imageViews, String userName, String avatar) {
        int size = HUtil.dipToPixel(mContext, 39);
        int margin = HUtil.dipToPixel(mContext, 1);
        // avatar must be non-null. Empty or "unknown" gives a letter tile on a random colour;
        // anything else loads as a circular image.
        if (avatar.equals("") || avatar.equals("unknown")) {
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            p.setMargins(margin, margin, margin, margin);
            tv.setLayoutParams(p);
            tv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(randomBackgroundAvatar());
            tv.setTextSize(13);
            if (userName.length() > 0) {
                // An empty name shows "U".
                tv.setText(userName.substring(0, 1).toUpperCase());
            } else {
                tv.setText("U");
            }
            tv.setPadding(margin, margin, margin, margin);

            if (imageViews != null) {
                imageViews.add(tv);
            }
            // Index 0 puts the newest tile first on screen while the list appends at its end, so
            // list order is the reverse of screen order.
            viewParent.addView(tv, 0);
        } else {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.iv_color_blue);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            p.setMargins(margin, margin, margin, margin);
            imageView.setPadding(margin, margin, margin, margin);
            imageView.setLayoutParams(p);

            HandleShowImage handleShowImage = new HandleShowImage(mContext);
            handleShowImage.showImageAvatarCircle(avatar, imageView, R.drawable.user);

            if (imageViews != null) {
                imageViews.add(imageView);
            }
            viewParent.addView(imageView, 0);
        }
    }

    /**
     * khi room_update có thay đổi sẽ cập nhật lại view
     */
    public void roomUpdateVariable(int chatting, int waiting) {
        // Same rebuild as updateCircleWaiting without touching the timer.
        this.userWaiting = waiting - 1;
        removeViewUserWaiting();
        createVirtualUserWaiting();
        userJoinRoom(myUser.getUserName(), myUser.getAvatar());
        updateUserWaiting();
        updateUserChatting(chatting);
    }

    /**
     * đóng view waiting partner
     */
    public void closeView() {
        // Stop ticks before detaching so the runner stops reposting.
        stopCircleTimeSync();
        viewWaitingPartner.setVisibility(View.GONE);
        rootView.removeView(viewWaitingPartner);
    }

    private void updateUserChatting(int userChatting) {
        tvUserChatting.setText(String.format(mContext.getString(R.string.user_chatting), userChatting));
        // Users beyond the visible avatars, rounded down to tens from 10 up. E.g. 37 chatting: 32
        // gives "30+"; 12 chatting gives "7+"; with none beyond, the badge is hidden.
        int roundChatting = ((userChatting - maxNumberAvatar) / 10) * 10;
        if (userChatting - maxNumberAvatar < 10) {
            roundChatting = userChatting - maxNumberAvatar;
        }
        tvUserChattingCircle.setText(String.format("%s+", roundChatting));
        tvUserChattingCircle.setVisibility(roundChatting > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * update user waiting
     */
    private void updateUserWaiting() {
        // Never below 1, our own user; the text shows only the others.
        if (userWaiting <= 0) {
            userWaiting = 1;
        }

        tvUserWaiting.setText(String.format(mContext.getString(R.string.people_waiting), userWaiting - 1));
        int roundWaiting = ((userWaiting - maxNumberAvatar) / 10) * 10;
        if (userWaiting - maxNumberAvatar < 10) {
            roundWaiting = userWaiting - maxNumberAvatar;
        }

        // nguyên tắc là sẽ xóa ở phía sau vì phía sau là user ảo
        if (roundWaiting > 1) {
            // List start holds the oldest tiles, which sit last on screen. They go until
            // maxNumberAvatar tiles are left.
            while (listImageUserWaiting.size() > maxNumberAvatar) {
                View iv = listImageUserWaiting.get(0);
                iv.setVisibility(View.GONE);
                lnContainUserWaiting.removeView(iv);
                listImageUserWaiting.remove(0);
            }

            // Badge shows only when more than one user lies beyond the visible avatars.
            tvUserWaitingCircle.setText(String.format("%s+", roundWaiting));
            tvUserWaitingCircle.setVisibility(View.VISIBLE);
        } else {
            tvUserWaitingCircle.setVisibility(View.GONE);
        }
    }

    /**
     * khi up date room_user
     */
    private void removeViewUserWaiting() {
        lnContainUserWaiting.removeAllViews();
        listImageUserWaiting.clear();
    }

    /**
     * user ảo
     */
    private void createVirtualUserWaiting() {
        for (int i = 0; i < userWaiting; i++) {
            createImageUser(lnContainUserWaiting, listImageUserWaiting, "", "");
        }
    }

    /**
     * hiển thị avatar các user đang chat, phần còn thiếu là user ảo
     */
    public void roomUpdateUserChatting(List<String> userNames, List<String> avatars) {
        // At most maxNumberAvatar (5) real avatars; userNames must be at least as long as avatars.
        // Nothing is cleared here, so each call adds to what is shown.
        for (int i = 0; i < avatars.size(); i++) {
            createImageUser(lnContainuserChatting, null, userNames.get(i), avatars.get(i)); // chỉ add lên user_chatting, không save lại user
            if (i >= maxNumberAvatar - 1) break;
        }

        // Pads with placeholders up to 5; none when avatars has 5 or more.
        for (int i = avatars.size(); i < maxNumberAvatar; i++) {
            createImageUser(lnContainuserChatting, null, "", "");
        }
    }

    /**
     * random Background cho avatar
     */
    private int randomBackgroundAvatar() {
        // Each of the six drawables has an equal chance; CYAN reaches its drawable through default.
        int id;
        int[] array = {TypeColor.GREEN, TypeColor.INDIGO, TypeColor.ORANGE, TypeColor.PINK, TypeColor.RED, TypeColor.CYAN};

        Random random = new Random();
        int index = random.nextInt(array.length);

        switch (array[index]) {
            case TypeColor.GREEN:
                id = R.drawable.iv_color_green;
                break;
            case TypeColor.INDIGO:
                id = R.drawable.iv_color_indigo;
                break;
            case TypeColor.ORANGE:
                id = R.drawable.iv_color_orange;
                break;
            case TypeColor.PINK:
                id = R.drawable.iv_color_pink;
                break;
            case TypeColor.RED:
                id = R.drawable.iv_color_red;
                break;
            default:
                id = R.drawable.iv_color_cyan;
        }
        return id;
    }
}
