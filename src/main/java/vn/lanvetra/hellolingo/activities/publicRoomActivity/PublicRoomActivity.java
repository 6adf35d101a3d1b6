/*
 * Runs the public chat room screen: it builds the message list, input bar and topic banner, and
 * hands user actions to a PublicRoomPresenter, which calls back through the
 * PublicRoomInterface.View methods to refresh them. The presenter and the PublicMessageAdapter are
 * given the same message list, so the presenter changes the data and the view methods only tell
 * the adapter which positions changed. Scroll state decides whether a new message pulls the list
 * to the bottom, and reaching the top asks for older messages. On finish the time spent in the
 * room is returned to the caller and the room is left.
 */
package vn.lanvetra.hellolingo.activities.publicRoomActivity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.adapter.PublicMessageAdapter;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.LockableScrollView;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.fragment.PolicyFragment;
import vn.lanvetra.hellolingo.fragment.RequestBanFragment;
import vn.lanvetra.hellolingo.fragment.UnmuteFragment;
import vn.lanvetra.hellolingo.handleview.HandleViewInput;
import vn.lanvetra.hellolingo.handleview.HandlerClickButton;
import vn.lanvetra.hellolingo.models.Advertising;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.other.Singleton;

public class PublicRoomActivity extends MyActivity implements PublicRoomInterface.View, HandleViewInput.HandleAction {

	public static final int ACTIVITY_PUBLIC_ROOM = 156;

	private final String TAG = getClass().getName();

	@BindView(R.id.layout_viewcontainer)
	View layoutViewContainer;
	@BindView(R.id.layout_viewinfo)
	View layoutViewInfo;
	@BindView(R.id.tv_topic_content)
	TextView mTopic;
	@BindView(R.id.view_topic_container)
	View mTopicContainer;
	@BindView(R.id.view_topic_content_container)
	LockableScrollView mTopicScrollContainer;
	@BindView(R.id.view_layout_loading)
	View mLayoutLoading;
	@BindView(R.id.tv_remaining_time)
	TextView mRemainingTime;
	@BindView(R.id.view_progress_loading)
	View mLoadingProgress;

	@BindView(R.id.view_message)
	View viewMessage;
	@BindView(R.id.tv_message)
	TextView tvMessage;

	private PublicRoomPresenter mPresenter;

	private HandleViewInput inputHandler;

	private PublicMessageAdapter mMessageAdapter;

	private LinearLayoutManager mMessageLayoutManager;

	/**
	 * Set once bannedByCommunity reports time left; while true, sendTextMessage drops outgoing
	 * text.
	 */
	private boolean isBanned = false;

	/**
	 * Screen width in pixels, used as the start X of the topic marquee so the text enters from the
	 * right edge.
	 */
	private int mScreenWidth;

	private ValueAnimator mTopicAnimator;

	/**
	 * True while the last item is not fully visible, meaning the user has scrolled up;
	 * updateLastMessage then adds new messages without jumping to the bottom.
	 */
	private boolean mReadOldMessage;

	/**
	 * Wall-clock time taken in onCreate, used by finish to report the chat duration in seconds.
	 */
	private long startTime;

	/**
	 * One dialog reused for ban and ban-error notices; its negative button is hidden in onCreate
	 * so it shows a single action.
	 */
	private DialogNpc dialogMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_room);
		// Binding has to happen before initView, which uses the bound mTopicScrollContainer, and
		// before showSystemMessage uses tvMessage.
		ButterKnife.bind(this);

		dialogMessage = new DialogNpc(PublicRoomActivity.this);
		dialogMessage.setVisibilityActionNegative(View.GONE);
		startTime = System.currentTimeMillis();
		initView();
		// The sync notice stays visible until hideSystemMessage or
		// setVisibilityMessageReconnect(false) hides it.
		showSystemMessage(R.string.msg_sync_message);
	}

	public void initView() {
		LinearLayout inputLayout = findViewById(R.id.ll_input_message);
		inputHandler = new HandleViewInput(this, inputLayout, true, true, this);

		// The same list instance goes to the presenter and the adapter, so items the presenter
		// adds are what the adapter draws.
		List<Message> messages =  new ArrayList<>();
		mPresenter = new PublicRoomPresenter(this, myUser, this,  messages);
		mReadOldMessage = false;
		mMessageAdapter = new PublicMessageAdapter(this, messages, myUser.getUserId(), new PublicMessageAdapter.OnItemClick() {
			@Override
			public void onClickAvatar(int userId) {
				mPresenter.showProfile(myUser.getUserId(), userId);
			}

			@Override
			public void onClickMessage(String userName) {
				// Tapping a message puts a mention of the form "@name:" into the input.
				inputHandler.addNewStringToInput(String.format(Locale.US, "@%s:", userName));
			}

			@Override
			public void onClickAd(Advertising advertising) {
				Log.show("Click ad " + advertising.getId());
				mPresenter.clickAds(advertising.getId());
				// The ad click is reported to the presenter before the link opens in whatever app
				// handles ACTION_VIEW for that URI.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertising.getLink()));
				startActivity(browserIntent);
			}

			@Override
			public void onMute(int position) {
				showMuteConfirmDialog(position);
			}
		});
		mMessageAdapter.setMyAdvertisingManager(Singleton.getInstance().getMyAdvertisingManager());
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// convert the DisplayMetrics density into a DP size for 40DP
		int dpWidth = (int) (40 * displaymetrics.density + 0.5);
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Example: at density 2.0 the avatar width is (int) 80.5 = 80 pixels; the +0.5 rounds to
		// the nearest pixel.
		mMessageAdapter.setAvatarWidth(dpWidth); //size of cell width dp
		// widthPixels is read after getMetrics has refilled displaymetrics from the default
		// display.
		mScreenWidth = displaymetrics.widthPixels;
		RecyclerView list = findViewById(R.id.rv_messages);
		mMessageLayoutManager = new LinearLayoutManager(this);
		// Stacking from the end keeps a short list pinned to the bottom, as a chat list should be.
		mMessageLayoutManager.setStackFromEnd(true);
		list.setLayoutManager(mMessageLayoutManager);
		list.setAdapter(mMessageAdapter);
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Item 0 fully visible means the user reached the top, so older messages are
				// requested on each scroll-state change while it stays shown.
				if (mMessageLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
					mPresenter.loadOldMessage(true);
				}
				// Example: with 50 items, if item 49 is not fully visible the user is reading
				// history, so mReadOldMessage becomes true.
				if (mMessageLayoutManager.findLastCompletelyVisibleItemPosition() != mMessageAdapter.getItemCount() - 1) {
					mReadOldMessage = true;
				} else {
					mReadOldMessage = false;
				}
			}
		});

		mTopicScrollContainer.setScrollingEnabled(false);

		// The policy fragment opens at start when the presenter reports it has not been shown yet.
		if (!mPresenter.getIsShowPolicy()) {
			showPolicy();
		}
	}

	@OnClick(R.id.iv_menu)
	void showMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		MenuInflater inflater = popupMenu.getMenuInflater();
		inflater.inflate(R.menu.activity_public_room, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_policy:
						showPolicy();
						break;
					case R.id.action_unmute:
						showUnmute();
						break;
					default:
						break;
				}
				// Returning false reports the click as not consumed; each handled case has already
				// acted.
				return false;
			}
		});
		popupMenu.show();
	}

	void showPolicy() {
		PolicyFragment policyFragment = new PolicyFragment();
		// commitNow adds the fragment synchronously, and the AllowingStateLoss form lets it run
		// even after state has been saved.
		getSupportFragmentManager().beginTransaction().add(R.id.view_container, policyFragment).commitNowAllowingStateLoss();
	}

	void showUnmute() {
		UnmuteFragment unmuteFragment = new UnmuteFragment();
		// The fragment gets the presenter's muted list; after each unmute it is handed the list
		// again and redrawn.
		unmuteFragment.setUsers(mPresenter.getMutedUsers());
		unmuteFragment.setOnItemClick(new UnmuteFragment.OnItemClick() {
			@Override
			public void onClick(int position) {
				mPresenter.unmute(position);
				unmuteFragment.setUsers(mPresenter.getMutedUsers());
				unmuteFragment.updateView();
			}

			@Override
			public void onClickAvatar(int position) {

			}
		});
		getSupportFragmentManager().beginTransaction().add(R.id.view_container, unmuteFragment).commitNowAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// The input handler gets the press first; only when it returns true does the activity
		// close with the slide animation.
		if (inputHandler.onBackPressed()) {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_from_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	public void finish() {
		long endTime = System.currentTimeMillis();
		// Example: 90500 ms in the room gives timeChat 90, as the division truncates.
		int timeChat = (int) ((endTime - startTime) / 1000);
		Intent intent = new Intent();
		intent.putExtra(Constant.TIME_CHAT, timeChat);
		setResult(RESULT_OK, intent);
		// The result is set before super.finish so the caller receives TIME_CHAT; leaveRoom runs
		// on every finish, including the one from quit().
		mPresenter.leaveRoom();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the topic marquee, and the presenter's topic countdown and retry.
		if (mTopicAnimator != null) {
			mTopicAnimator.cancel();
		}
		mPresenter.cancelTopic();
		super.onDestroy();
	}

	// lắng nghe khi user bị ban
	@Override
	public void bannedByCommunity(RequestBan requestBan) {
		// A zero or negative time left shows nothing and leaves sending allowed.
		if (requestBan.getTimeLeftBan() > 0) {
			isBanned = true;
			int totalSeconds = requestBan.getTimeLeftBan();
			// Example: 3725 seconds gives hour 1, minutes (3725 - 3600) / 60 = 2 and seconds 3725
			// % 60 = 5, filled into the banned message with the reason.
			int hour = totalSeconds / 60 / 60;
			int minutes = (totalSeconds - (hour * 3600)) / 60;
			int seconds = totalSeconds % 60;

			String message = String.format(Locale.US, getString(R.string.msg_banned_user), hour, minutes, seconds, requestBan.getReason());

			dialogMessage.setContentMessage(message);
			dialogMessage.showDialog();
		}
	}

	// lắng nghe khi có yêu cầu ban user
	@Override
	public void receiveRequestBanUser(RequestBan requestBan) {
		RequestBanFragment requestBanFragment = new RequestBanFragment();

		Bundle bundle = new Bundle();
		// The ban data reaches the fragment as a Serializable argument under "BAN_DATA".
		bundle.putSerializable("BAN_DATA", requestBan);
		requestBanFragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction().add(R.id.view_container, requestBanFragment).commitNowAllowingStateLoss();
		// Called after the synchronous commit, so the fragment is already added when it is told to
		// show.
		requestBanFragment.showBanFragment();
	}

	// lắng nghe khi có lỗi ban
	@Override
	public void errorRequestBanUser(int timeResend) {
		// Example: timeResend 125 becomes minutes "02" and seconds "05"; %02d pads each to two
		// digits.
		String minutes = String.format(Locale.US, "%02d", timeResend / 60);
		String seconds = String.format(Locale.US, "%02d", timeResend % 60);

		String message = String.format(Locale.US, getString(R.string.msg_error_send_ban), minutes, seconds);

		dialogMessage.setContentMessage(message);
		dialogMessage.showDialog();
	}

	@Override
	public void setVisibilityMessageReconnect(boolean isShow) {
		if (isShow) {
			tvMessage.setText(R.string.msg_reconnect_while_chat);
			viewMessage.setVisibility(View.VISIBLE);
		} else {
			viewMessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateLastMessage() {
		// The new message is taken to be the last list item; an empty adapter clamps the index to
		// 0.
		int index = mMessageAdapter.getItemCount() - 1;
		if (index <= 0) {
			index = 0;
		}
		mMessageAdapter.notifyItemInserted(index);
		// Auto-scroll only when the user was at the bottom, so reading older messages is not
		// interrupted.
		if (!mReadOldMessage) {
			mMessageLayoutManager.scrollToPosition(index);
		}
	}

	@Override
	public void updateMessage() {
		mMessageAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateFirstMessage(int numMessage) {
		hideWaitingLayout();
		// Older messages are inserted at the front, so positions 0 to numMessage - 1 are reported
		// as new.
		mMessageAdapter.notifyItemRangeInserted(0, numMessage);
	}

	@Override
	public void scrollToBottom() {
		int index = mMessageAdapter.getItemCount() - 1;
		if (index <= 0) {
			index = 0;
		}
		mMessageLayoutManager.scrollToPosition(index);
	}


	@Override
	public void hideWaitingLayout() {
		if (mLayoutLoading.getVisibility() != View.GONE) {
			mLayoutLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void showLoadingProgress() {
		if (mLoadingProgress.getVisibility() == View.GONE) {
			mLoadingProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoadingProgress() {
		if (mLoadingProgress.getVisibility() == View.VISIBLE) {
			mLoadingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateMessageStatus(int order) {
		// Positions outside the list are ignored instead of passed to the adapter.
		if (order >= 0 && order < mMessageAdapter.getItemCount()) {
			mMessageAdapter.notifyItemChanged(order);
		}
	}

	@Override
	public void updateTopic(String topic, String time) {
		// A null topic or null time hides the banner.
		if (topic != null && time != null) {
			if (mTopicContainer.getVisibility() == View.GONE) {
				mTopicContainer.setVisibility(View.VISIBLE);
			}
			// The flags overload of Html.fromHtml exists from API 24; older devices use the
			// single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mTopic.setText(Html.fromHtml(topic, Html.FROM_HTML_MODE_LEGACY));
			} else {
				mTopic.setText(Html.fromHtml(topic));
			}
			mRemainingTime.setText(time);
			// Starts a new endless animator, in place of the running one, on every topic update
			// that has text.
			startAnimation();
		} else {
			mTopicContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateTopicTime(String time) {
		mRemainingTime.setText(time);
	}

	@Override
	public void sendMyStatusWithPartner(int status) {

	}

	@Override
	public void sendTextMessage(String textMsg) {
		if (!isBanned) {
			// Line breaks become spaces so each message is sent as one line.
			String result = textMsg.replaceAll("\n", " ");
			mPresenter.sendMessage(myUser.getUserId(), myUser.getUserName(), result);
		}
	}

	@Override
	public void sendAudioMessage(String audioPath) {

	}

	@Override
	public void playVoiceMessage(Message message, int action) {

	}

	@Override
	public void keyboardChange(boolean isShowKeyboard) {
		if (isShowKeyboard) {
			// nếu hiện bàn phím thì ẩn topic
			mTopicContainer.setVisibility(View.GONE);
		} else if (mTopic.getText().length() > 0) {
			// The banner comes back only when there is a topic to show.
			mTopicContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void quit() {
		finish();
	}

	@Override
	public void showSystemMessage(int messageId) {
		tvMessage.setText(messageId);
		viewMessage.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSystemMessage() {
		viewMessage.setVisibility(View.GONE);
	}

	private void startAnimation() {
		// A new topic replaces the running animator instead of adding another one.
		if (mTopicAnimator != null) {
			mTopicAnimator.cancel();
		}
		if (mTopic.getText().length() > 0) {
			// measure(0, 0) passes unspecified size specs, so the TextView reports the full width
			// of its text.
			mTopic.measure(0, 0);
			// The text slides from the right screen edge until its whole width has left the left
			// edge.
			ValueAnimator anim = ValueAnimator.ofFloat(mScreenWidth, - mTopic.getMeasuredWidth());
			anim.setRepeatCount(ValueAnimator.INFINITE);
			anim.setInterpolator(new LinearInterpolator());
			// Duration grows with text length: a 20-character topic takes 350 * 20 = 7000 ms per
			// pass, moving at an even pace because of the linear interpolator.
			long time = 350L * mTopic.getText().length();
			anim.setDuration(time);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					final float progress = (float) animation.getAnimatedValue();
					mTopic.setTranslationX(progress);
				}
			});
			mTopicAnimator = anim;
			anim.start();
		}
	}

	private void showMuteConfirmDialog(final int position) {
		DialogNpc dialogNpc = new DialogNpc(this);
		dialogNpc.setContentMessage(R.string.msg_confirm_mute);
		dialogNpc.setTextActionPositive(R.string.action_yes);
		dialogNpc.setTextActionNegative(R.string.action_no);
		// Only the positive action is wired; it mutes the message position passed in from the
		// adapter.
		dialogNpc.setActionPositive(new HandlerClickButton() {
			@Override
			public void clickButton() {
				mPresenter.mute(position);
			}
		});
		dialogNpc.showDialog();
	}
}
