/*
 * Lists online and offline study rooms, opens the activity behind a tapped room, slides a discount
 * banner into view and fills a banner slot with either a promotion image or ads. A Handler loop
 * asks HomePresenter for online-user counts every 30 seconds. The answers come back through
 * getUserOnlineFinish, which writes each count into its Room and refreshes the online adapter. The
 * host must be MainActivity, which supplies the user, the error and VIP dialogs. Ban, public-room
 * and closed-room state is set from outside through the public methods.
 */
package vn.lanvetra.hellolingo.fragment.homeFragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.chatActivity.ChatActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.publicRoomActivity.PublicRoomActivity;
import vn.lanvetra.hellolingo.activities.teacherRoomActivity.TeacherRoomActivity;
import vn.lanvetra.hellolingo.activities.topicListActivity.TopicListActivity;
import vn.lanvetra.hellolingo.adapter.RoomAdapter;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.ResizableImageView;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.handleview.HandleShowImage;
import vn.lanvetra.hellolingo.models.Discount;
import vn.lanvetra.hellolingo.models.Room;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.AdsService;

public class HomeFragment extends Fragment implements HomeInterface.RequiredView{

    /**
     * Room IDs are compared against Room.getID() in the click handlers; TEACHER_ROOM_ID and
     * SELF_ROOM_ID share the value 1, so which room a 1 means depends only on which list was
     * tapped.
     */
    private static final int PUBLIC_ROOM_ID = 0;
    private static final int SELF_ROOM_ID = 1;
    private static final int PARTNER_ROOM_ID = 2;
    private static final int TEACHER_ROOM_ID = 1;
    private static final int OPEN_ROOM_ID = 3;
    /**
     * ROOM_IS_OPEN is the statusRoom value that lets startSoloRoom launch; IS_START_ROOM (-1)
     * marks that no room click is pending, and no room ID uses it.
     */
    private static final int ROOM_IS_OPEN = 1;
    private static final int IS_START_ROOM = -1;
    /**
     * Polling period in milliseconds, so 30 000 ms pass between online-count requests.
     */
    private static final int TIME_UPDATE_ROOM = 30 * 1000;

    @BindView(R.id.tv_message_discount) TextView tvMessageDiscount;
    @BindView(R.id.tv_percent_discount) TextView tvPercentDiscount;
    @BindView(R.id.view_discount) View viewDiscount;
    @BindView(R.id.lv_online_rooms) ListView lvOnlineRooms;
    @BindView(R.id.lv_offline_rooms) ListView lvOfflineRooms;
    @BindView(R.id.banner_ads) FrameLayout bannerAds;

    /**
     * initRooms picks entries by fixed index (online 1 and 2, offline 0), so the online arrays
     * need at least three entries and the offline arrays at least one.
     */
    @BindArray(R.array.online_rooms_title) String[] onlineRoomsTitle;
    @BindArray(R.array.online_rooms_message) String[] onlineRoomsMessage;
    @BindArray(R.array.offline_rooms_title) String[] offlineRoomsTitle;
    @BindArray(R.array.offline_rooms_message) String[] offlineRoomsMessage;

    private Discount discount;
    private HomePresenter mPresenter;
    /**
     * Created with the looper of the thread that constructs the fragment; it runs both the
     * discount loop and the polling loop.
     */
    private Handler handler = new Handler();

    /**
     * Built in initRooms; the order of onlineRooms decides which count from getUserOnlineFinish
     * each room receives.
     */
    private List<Room> onlineRooms;
    private List<Room> offlineRooms;
    private RoomAdapter onlineRoomAdapters;

    /**
     * Room ID of the last online click, reset to IS_START_ROOM once a chat or public room activity
     * is launched.
     */
    private int levelUserClick = IS_START_ROOM;
    private int statusRoom = ROOM_IS_OPEN;
    private String messageClosedRoom;
    /**
     * Guards initRooms so the polling loop is posted once per fragment instance, even when the
     * view is created again.
     */
    private boolean isSysServer = false;
    private boolean inPublicRoom = false;
    /**
     * Any positive value blocks online-room clicks and shows the host's message for this code; 0
     * lets clicks through.
     */
    private int errorCode = 0;

    private UserHelloLingo myUser;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hello_lingo, container, false);
        // The presenter is created before binding; reading myUser requires the host to be
        // MainActivity, otherwise the cast throws ClassCastException.
        mPresenter = new HomePresenter(getActivity(), this);
        myUser = ((MainActivity)getActivity()).myUser;
        // bindingUI reads the bound views and string arrays, so binding has to happen before it.
        ButterKnife.bind(this, view);
        bindingUI();
        return view;
    }

    @Override
    public void onDestroy() {
        // The polling loop runs once per fragment instance, so it ends with the fragment.
        handler.removeCallbacks(runnableUserOnline);
        super.onDestroy();
    }

    /**
     * Rooms are built before the adapters, which receive the same list objects, so later
     * setmOnline changes show after notifyDataSetChanged. Only the online adapter is kept in a
     * field because only online counts are updated.
     */
    public void bindingUI() {
        initRooms();
        lvOnlineRooms.setScrollContainer(false);
        lvOfflineRooms.setScrollContainer(false);
        onlineRoomAdapters = new RoomAdapter(getActivity(), onlineRooms, true);
        RoomAdapter offlineRoomAdapters = new RoomAdapter(getActivity(), offlineRooms, false);
        lvOnlineRooms.setAdapter(onlineRoomAdapters);
        lvOfflineRooms.setAdapter(offlineRoomAdapters);
        loadAdsBanner();
    }

    /**
     * Stores the discount that slideToBottom reads and starts the loop after 1 s. Each call posts
     * another chain; stopAnimationDiscount removes every pending post of the runnable.
     */
    public void animationViewDiscount(Discount discount) {
        this.discount = discount;
        handler.postDelayed(animationDiscount, 1000);
    }

    public void stopAnimationDiscount() {
        handler.removeCallbacks(animationDiscount);
    }

    /**
     * Replays the slide every 4 s. It reposts itself even while viewDiscount is null, until
     * stopAnimationDiscount removes it.
     */
    private Runnable animationDiscount = new Runnable() {
        @Override
        public void run() {
            if(viewDiscount != null) {
                slideToBottom();
            }
            handler.postDelayed(this, 4000);
        }
    };

    /**
     * Expects discount to be set by animationViewDiscount. A percent of 20 is shown as "20%". The
     * view then moves from one height above its place down into place over 1 s, and fillAfter
     * keeps it there.
     */
    public void slideToBottom() {
        if(viewDiscount != null) {
            viewDiscount.setVisibility(View.VISIBLE);
            tvMessageDiscount.setText(discount.getMessage());
            tvPercentDiscount.setText(String.format("%s%%", String.valueOf(discount.getPercentDiscount())));
            TranslateAnimation animate = new TranslateAnimation(0, 0, -viewDiscount.getHeight(), 0);
            animate.setDuration(1000);
            animate.setFillAfter(true);
            viewDiscount.startAnimation(animate);
        }
    }

    public void showBanDialog() {
        ((MainActivity)getActivity()).showErrorMessage(errorCode);
    }

    @OnItemClick(R.id.lv_online_rooms)
    void onClickRooms(int position) {
        // A ban recorded through setBanned stops here before any room state changes.
        if(errorCode > 0) {
            showBanDialog();
            return;
        }
        // Remembered so startSoloRoom knows a click is pending; in the list built by initRooms it
        // is 2 or 0.
        levelUserClick = onlineRooms.get(position).getID();
        switch (onlineRooms.get(position).getID()) {
            case PUBLIC_ROOM_ID:
                // Public and partner rooms need a live SFS connection; without one, only a notice
                // dialog appears.
                if(SFS.getIsn().isConnected()) {
                    startPublicRoom();
                } else {
                    showDialogConnect();
                }
                break;
            case TEACHER_ROOM_ID:
                //Go to Teacher Room
                startTeacherRoom();
                break;
            case PARTNER_ROOM_ID:
                if(SFS.getIsn().isConnected()) {
                    //Go to Solo Room
                    startSoloRoom();
                } else {
                    showDialogConnect();
                }
                break;
            case OPEN_ROOM_ID:
                //Go to Open Room
                startActivityOpenRoom();
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.lv_offline_rooms)
    void onClickOfflineRoom(int position) {
        // Only the self-study ID (1) opens anything, and the ban check from onClickRooms does not
        // apply to this list.
        switch (offlineRooms.get(position).getID()) {
            case SELF_ROOM_ID:
                //Go to Self Study Room
                startSelfStudyRoom();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.view_discount)
    void onClickDiscount() {
        ((MainActivity)getActivity()).showDialogBuyVip(false);
    }

    /**
     * Online order is partner then public, which getUserOnlineFinish relies on when it assigns
     * counts by index.
     */
    public void initRooms() {
        onlineRooms = new ArrayList<>();
        offlineRooms = new ArrayList<>();
        // Partner rooms 2
        onlineRooms.add(new Room(PARTNER_ROOM_ID, R.drawable.ic_room_partner, onlineRoomsTitle[1], onlineRoomsMessage[1]));
        // Public rooms 0
        onlineRooms.add(new Room(PUBLIC_ROOM_ID, R.drawable.ic_room_public, onlineRoomsTitle[2], onlineRoomsMessage[2]));
        // Self rooms 1
        offlineRooms.add(new Room(SELF_ROOM_ID, R.drawable.ic_self_room, offlineRoomsTitle[0], offlineRoomsMessage[0]));

        if(!isSysServer) {
            isSysServer = true;
            // Removing before posting leaves a single pending copy of the polling runnable.
            handler.removeCallbacks(runnableUserOnline);
            handler.post(runnableUserOnline);
        }
    }

    Runnable runnableUserOnline = new Runnable() {
        @Override
        public void run() {
            mPresenter.getUserOnline();
            // Reschedules itself until onDestroy removes it.
            handler.postDelayed(this, TIME_UPDATE_ROOM);
        }
    };

    /**
     * Single-button server-error notice with the negative action hidden.
     */
    public void showDialogConnect() {
        DialogNpc dialogNpc = new DialogNpc(getActivity());
        dialogNpc.setContentMessage(R.string.error_with_server);
        dialogNpc.setTextActionPositive(R.string.text_button_ok);
        dialogNpc.setVisibilityActionNegative(View.GONE);
        dialogNpc.showDialog();
    }

    /**
     * Shows messageClosedRoom. The dialog is not cancelable, so only the OK button, which has no
     * listener, closes it.
     */
    public void showDialogRoomClosed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageClosedRoom);
        builder.setNegativeButton(getResources().getString(R.string.text_button_ok), null);
        builder.setCancelable(false);
        builder.show();
    }

    public void startSoloRoom() {
        // Launches only when a click is pending; any status other than 1 shows the stored
        // closed-room message instead.
        if (levelUserClick != IS_START_ROOM) {
            if (statusRoom == ROOM_IS_OPEN) {
                startActivityJoinRoom();
            } else {
                showDialogRoomClosed();
            }
        }
    }
    /**
     * Started through the host activity, so the result for request code 132 reaches the activity's
     * onActivityResult and not this fragment's.
     */
    private void startActivityJoinRoom() {
        inPublicRoom = false;
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        getActivity().startActivityForResult(intent, 132);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        levelUserClick = IS_START_ROOM;
    }


    private void startActivityOpenRoom() {

    }

    /**
     * inPublicRoom stays true until a solo room launch or setIsInPublicRoom clears it; the result
     * for request code 137 also goes to the host activity.
     */
    private void startPublicRoom() {
        inPublicRoom = true;
        Intent intent = new Intent(getActivity(), PublicRoomActivity.class);
        getActivity().startActivityForResult(intent, 137);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        levelUserClick = IS_START_ROOM;
    }


    /**
     * Teacher and self-study rooms start without a request code and leave levelUserClick and
     * inPublicRoom untouched.
     */
    private void startTeacherRoom() {
        Intent intent = new Intent(getActivity(), TeacherRoomActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void startSelfStudyRoom() {
        Intent intent = new Intent(getActivity(), TopicListActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void getUserOnlineFinish(int[] userOnline) {
        for(int i = 0; i < onlineRooms.size(); i++) {
            if(i < userOnline.length) {
                onlineRooms.get(i).setmOnline(userOnline[i]);
            }
        }
        onlineRoomAdapters.notifyDataSetChanged();
    }

    @Override
    public void showMessageRoomsClosed(int statusRoom, String message) {
        this.statusRoom = statusRoom;
        this.messageClosedRoom = message;
        showDialogRoomClosed();
    }

    /**
     * Runs only for non-VIP users with a bound slot.
     */
    public void loadAdsBanner() {
        if(bannerAds != null && !myUser.isVipUser()) {
            // A promotion wins when its version is below the device SDK; for example, version 21
            // on SDK 23 shows the promotion, while 23 on SDK 23 falls back to ads.
            if(Constant.CONFIG.getPromotion() != null && Constant.CONFIG.getPromotion().getVersion() < Build.VERSION.SDK_INT) {
                ResizableImageView imageView = new ResizableImageView(getContext(), null);
                new HandleShowImage(getContext()).showImage(Constant.CONFIG.getPromotion().getImage(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The link is read from the config at click time, not when the banner was
                        // built.
                        intent.setData(Uri.parse(Constant.CONFIG.getPromotion().getLink()));
                        startActivity(intent);
                    }
                });
                // Clearing first keeps repeated calls from stacking images or ads in the slot.
                bannerAds.removeAllViews();
                bannerAds.addView(imageView);
                // Set after addView so the image fills the FrameLayout.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                bannerAds.removeAllViews();
                AdsService.loadBannerAds(getContext(), bannerAds);
            }

        }
    }

    /**
     * Hides the slot only for VIP users; its loaded content stays inside it.
     */
    public void removeAdsBanner() {
        if(bannerAds != null && myUser.isVipUser()) {
            bannerAds.setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether the last room launched from here was the public room.
     */
    public boolean isInPublicRoom() {
        return inPublicRoom;
    }

    public void setIsInPublicRoom(boolean isInPublicRoom) {
        this.inPublicRoom = isInPublicRoom;
    }

    /**
     * A value above 0 blocks online-room clicks until it is set back to 0.
     */
    public void setBanned(int error_code) {
        this.errorCode = error_code;
    }
}
