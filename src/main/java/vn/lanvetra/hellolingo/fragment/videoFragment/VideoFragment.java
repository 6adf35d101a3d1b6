/*
 * Runs the audio call. setUpVideoCall asks VideoPresenter for an access token, and setupUI then
 * sets the partner and starts the call. The call goes ahead only if loadAccessToken has already
 * stored a non-empty token; otherwise it ends at once. Call signalling travels through the SFS
 * instance, which also delivers the partner's accept and end events, and acceptance connects both
 * sides to the same Twilio room with the local microphone track. The end control, the answer
 * timeout and every room failure or disconnect all lead to stopVoiceCall for teardown.
 */
package vn.lanvetra.hellolingo.fragment.videoFragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.Participant;
import com.twilio.video.Room;
import com.twilio.video.RoomState;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;

import java.util.Collections;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleSFS.InterfaceVideo;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.User;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.type.TypeVideoExtension;

/**
 * Screen for a one-to-one audio call with userPartner. typeActionVideoCall VIDEO_CALL means this
 * side placed the call. The partner's accept and end events arrive through InterfaceVideo.
 */
public class VideoFragment extends Fragment implements VideoInterface.RequiredViewOps, InterfaceVideo {

    private final String TAG = "VideoCall";
    /**
     * Milliseconds an outgoing call rings before rnWaitingPartnerAnswer ends it if no one
     * answered.
     */
    private final int TIME_WAITING_ANSWER = 30000;
    private int idCallWithPartner;
    public interface ActionVoiceCall {
        void stopVoiceCall();
    }

    private User userPartner;
    private int typeActionVideoCall;       // VIDEO_CALL - outgoing call, otherwise incoming call

    private LocalAudioTrack localAudioTrack;
    private Room room;
    private AudioManager audioManager;
    /**
     * Audio mode saved when the call takes audio focus and restored when it gives focus back.
     */
    private int previousAudioMode;
    /**
     * Set once stopVoiceCall has restored audio, so onDisconnected does not restore it a second
     * time; it also blocks the delayed clock start in connect. connectToRoom clears it.
     */
    private boolean disconnectedFromOnDestroy;

    //UI
    private ImageView ivMuteAction, ivSpeakerAction;
    private TextView tvStatus;
    private View viewAcceptCall, viewEndCall;

    private String tokenVideoCall;
    private UserHelloLingo myUser;
    /**
     * Set on acceptance, so the answer timeout does nothing once the call was answered.
     */
    private boolean isPartnerAnswer = false;
    private boolean isUsingCoin;
    /**
     * Clock start time, taken eight seconds after the room connects.
     */
    private long currentTime = 0;
    private VideoPresenter mPresenter;
    /**
     * Carries the answer timeout, the delayed clock start and the one-second clock ticks;
     * stopVoiceCall clears all of them.
     */
    private Handler handler = new Handler();

    //Audio waiting
    Ringtone ringtone;
    MediaPlayer mPlayer;
    private ActionVoiceCall actionVoiceCall;
    private long joinRoomTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        bindingUI(view);

        // The hardware volume keys adjust the call stream, and the call starts on the earpiece
        // rather than the speaker.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);

        return view;
    }

    /**
     * The token request is asynchronous. Its reply reaches loadAccessToken and must arrive before
     * setupUI, or handleCallPartner finds no token and ends the call.
     */
    public void setUpVideoCall(UserHelloLingo myUser, final int partnerID) {
        this.myUser = myUser;
        mPresenter = new VideoPresenter(this, myUser);
        mPresenter.getAccessToken(myUser.getUserId(), partnerID);
    }

    /**
     * Needs onCreateView to have bound the views, since setupControl and handleCallPartner use
     * them.
     */
    public void setupUI(User userPartner, int typeActionVideoCall, int idCallWithPartner, ActionVoiceCall actionVoiceCall, boolean isUsingCoin) {
        this.actionVoiceCall = actionVoiceCall;
        this.userPartner = userPartner;
        this.typeActionVideoCall = typeActionVideoCall;
        this.idCallWithPartner = idCallWithPartner;
        this.isUsingCoin = isUsingCoin;
        setupControl();
        handleCallPartner();
    }

    public void bindingUI(View view) {
        ivMuteAction = (ImageView) view.findViewById(R.id.iv_mute_action);
        ivSpeakerAction = (ImageView) view.findViewById(R.id.iv_speaker_action);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);

        viewAcceptCall = view.findViewById(R.id.view_accept_call);
        viewEndCall = view.findViewById(R.id.view_end_call);
    }

    public void setupControl() {
        viewAcceptCall.setOnClickListener(onClickListener);
        viewEndCall.setOnClickListener(onClickListener);
        ivMuteAction.setOnClickListener(onClickListener);
        ivSpeakerAction.setOnClickListener(onClickListener);

        // The caller has nothing to accept, so only the callee sees the accept control and the
        // calling text.
        if (typeActionVideoCall == TypeVideoExtension.VIDEO_CALL) {
            viewAcceptCall.setVisibility(View.GONE);
        } else {
            viewAcceptCall.setVisibility(View.VISIBLE);
            tvStatus.setText(String.format(getString(R.string.calling), userPartner.getUserName()));
        }
    }

    /**
     * Listener when click
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_mute_action:
                    onClickMuteClick();
                    break;
                case R.id.iv_speaker_action:
                    onClickSpeakerAudio();
                    break;
                case R.id.view_accept_call:
                    acceptCall(true);
                    break;
                case R.id.view_end_call:
                    endCall(true);
                    break;
            }
        }
    };

    /**
     * Flips the microphone track and shows a green icon when it is on and a red one when muted;
     * does nothing before createLocalMedia has made the track.
     */
    private void onClickMuteClick() {
        try {
            if (localAudioTrack != null) {
                boolean enable = !localAudioTrack.isEnabled();
                localAudioTrack.enable(enable);
                int icon = enable ? R.drawable.video_ic_mic_green
                        : R.drawable.video_ic_mic_off_red;
                ivMuteAction.setImageResource(icon);
            }
        } catch (Exception ignored) {
        }
    }

    private void onClickSpeakerAudio() {
        try {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                ivSpeakerAction.setImageResource(R.drawable.ic_volume_off);
            } else {
                audioManager.setSpeakerphoneOn(true);
                ivSpeakerAction.setImageResource(R.drawable.ic_volume_up);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * accept call from user
     */
    public void acceptCall(boolean isMyAction) {
        // Marking the call answered makes the pending timeout do nothing. Both sides compute the
        // same room name from the two IDs. Only the side that pressed accept tells the partner, so
        // the accept signal is not echoed back.
        viewAcceptCall.setVisibility(View.GONE);
        isPartnerAnswer = true;
        String roomName = mPresenter.getRoomName(myUser.getUserId(), userPartner.getUserId());
        //set accept video call
        if (isMyAction)
            SFS.getIsn().actionVideoCallWithPartner(userPartner.getUserId(), TypeVideoExtension.ACCEPTED_VIDEO,
                    idCallWithPartner);

        connectToRoom(roomName);
        stopAudioWaiting();
    }

    /**
     * end call with partner.
     */
    public void endCall(boolean isMyAction) {
        // Does nothing until setupUI has set userPartner. isMyAction is false when the partner
        // ended the call, so VIDEO_END is not sent back to them.
        if (userPartner != null) {
            if (room != null) room.disconnect();

            if (isMyAction) {
                SFS.getIsn().actionVideoCallWithPartner(userPartner.getUserId(), TypeVideoExtension.VIDEO_END,
                        idCallWithPartner);
            }
            stopVoiceCall();
        }
    }

    @Override
    public void endCallFromPartner(final int idPartner) {
        // Partner events are moved onto the UI thread because endCall and acceptCall touch views,
        // and they act only when the sender is the current partner.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (idPartner == userPartner.getUserId()) {
                    endCall(false);
                }
            }
        });
    }

    @Override
    public void acceptCallFromPartner(final int idPartner) {
        // Same partner check as endCallFromPartner; acceptCall(false) connects without sending an
        // accept back.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (idPartner == userPartner.getUserId()) {
                    acceptCall(false);
                }
            }
        });
    }

    /**
     * Handle call
     */
    public void handleCallPartner() {
        // Registers for partner events and creates the microphone track before ringing; an
        // outgoing call also signals VIDEO_CALL and arms the 30-second timeout. Without a token
        // nothing is registered and the call is torn down.
        if (isCanCallVideo()) {
            SFS.getIsn().setInterfaceVideo(this);
            createLocalMedia();
            if (typeActionVideoCall == TypeVideoExtension.VIDEO_CALL) {
                SFS.getIsn().actionVideoCallWithPartner(userPartner.getUserId(), TypeVideoExtension.VIDEO_CALL,
                        idCallWithPartner);
                tvStatus.setText(R.string.ringing);
                handler.postDelayed(rnWaitingPartnerAnswer, TIME_WAITING_ANSWER);
            }
            playAudioWaiting();
        } else {
            stopVoiceCall();
        }
    }

    @Override
    public void loadAccessToken(boolean isSuccess, String accessToken) {
        // A failed load leaves the token as it was, which is null on first use.
        if (isSuccess) tokenVideoCall = accessToken;
    }

    @Override
    public void chargeFeeFinish(int currentCoin) {
        // Updates the coin count on the user object passed to setUpVideoCall.
        myUser.setCoin(currentCoin);
    }

    /**
     * end call
     */
    private void stopVoiceCall() {
        // Each step checks its own state, so the method can run several times in one teardown, as
        // happens when onDisconnected calls disconnect and then stopVoiceCall again.
        stopAudioWaiting();

        if (room != null && room.getState() != RoomState.DISCONNECTED) {
            room.disconnect();
            // onDisconnected skips the audio once this flag is set, so it is restored here.
            setAudioFocus(false);
            disconnectedFromOnDestroy = true;
        }

        if (localAudioTrack != null) {
            localAudioTrack.release();
            localAudioTrack = null;
        }

        // Stops the call clock, its delayed start and the answer timeout. Clearing the interface
        // keeps later events from reaching this fragment.
        handler.removeCallbacksAndMessages(null);
        SFS.getIsn().setInterfaceVideo(null);
        if (actionVoiceCall != null) actionVoiceCall.stopVoiceCall();
    }

    /**
     * Create a local audio track.
     */
    private void createLocalMedia() {
        // Share your microphone
        localAudioTrack = LocalAudioTrack.create(getContext(), true);
    }

    /**
     * Connect room
     *
     * @param roomName : param room name
     */
    private void connectToRoom(String roomName) {
        try {
            joinRoomTime = System.currentTimeMillis();
            // Resets the flag so that this call's onDisconnected and delayed clock start behave
            // normally, and takes audio focus before connecting.
            disconnectedFromOnDestroy = false;
            tvStatus.setText(R.string.connecting);
            stopAudioWaiting();
            setAudioFocus(true);

            // The token from loadAccessToken authorises the connection, and the microphone track
            // from createLocalMedia is published as the only audio track.
            ConnectOptions connectOptions = new ConnectOptions.Builder(tokenVideoCall)
                    .roomName(roomName)
                    .audioTracks(Collections.singletonList(localAudioTrack))
                    .build();
            room = Video.connect(getContext(), connectOptions, roomListener());
        } catch (Exception ignored) {
        }
    }

    /**
     * listener connect to room
     *
     * @return room listener
     */
    private Room.Listener roomListener() {
        return new Room.Listener() {
            @Override
            public void onConnected(Room room) {
                connect();
            }

            @Override
            public void onConnectFailure(Room room, TwilioException e) {
                stopVoiceCall();
            }

            @Override
            public void onDisconnected(Room room, TwilioException e) {
                // Clears the room first; restoring audio below is skipped when an earlier
                // stopVoiceCall already restored it.
                disconnect();
                if (!disconnectedFromOnDestroy) {
                    setAudioFocus(false);
                }
                stopVoiceCall();
            }

            @Override
            public void onParticipantConnected(Room room, Participant participant) {
            }

            @Override
            public void onParticipantDisconnected(Room room, Participant participant) {
                // The partner leaving tears the call down on this side too.
                disconnect();
            }

            @Override
            public void onRecordingStarted(Room room) {
            }

            @Override
            public void onRecordingStopped(Room room) {
            }
        };
    }

    Runnable rnWaitingPartnerAnswer = new Runnable() {
        @Override
        public void run() {
            // Sends VIDEO_END to the partner, as the end control does, only if no accept arrived
            // in time.
            if (!isPartnerAnswer)
                endCall(true);
        }
    };

    private void connect() {
        // charge coins for the call when it is paid
        if (isUsingCoin) mPresenter.chargeVideoCall();
        // The clock starts eight seconds after the room connects, and only if the call has not
        // been torn down in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!disconnectedFromOnDestroy) {
                    currentTime = System.currentTimeMillis();
                    handler.post(timeCountRunnable);
                    isPartnerAnswer = true;
                }
            }
        }, 8000);
    }

    /**
     * Count time call between two user
     */
    Runnable timeCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is split into minutes and leftover seconds, e.g. 125000 ms gives 2 and
            // 125 - 120 = 5. The runnable reposts itself each second until stopVoiceCall removes
            // it.
            long current = System.currentTimeMillis();
            long time = current - currentTime;
            int minute = (int) (time / 60000);
            int second = (int) (time / 1000 - minute * 60);
            tvStatus.setText(String.format("%s:%s", HUtil.formatDigits(minute), HUtil.formatDigits(second)));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Nulling the room before stopVoiceCall means stopVoiceCall finds no room, so it skips its own
     * disconnect and audio restore.
     */
    private void disconnect() {
        if (room != null) {
            room.disconnect();
            room = null;
        }

        stopVoiceCall();
    }

    private void setAudioFocus(boolean setFocus) {
        if (setFocus) {
            // The mode in use before the call is saved so the false branch can put it back.
            previousAudioMode = audioManager.getMode();
            // Request audio focus before making any device switch.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Use MODE_IN_COMMUNICATION as the audio mode during the call.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(previousAudioMode);
            audioManager.abandonAudioFocus(null);
        }
    }

    private void playAudioWaiting() {
        // The caller hears a looping beep and the callee hears the device's default ringtone.
        // MediaPlayer.create returns null if the sound cannot be loaded, and playback is then
        // skipped.
        if (typeActionVideoCall == TypeVideoExtension.VIDEO_CALL) {
            mPlayer = MediaPlayer.create(getActivity(), R.raw.beep);
        } else {
            mPlayer = MediaPlayer.create(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }

        if (mPlayer != null) {
            mPlayer.setLooping(true);
            mPlayer.start();
        }
    }

    private void stopAudioWaiting() {

        // Stops and releases only a playing player, then drops the reference so a second call does
        // nothing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        if (ringtone != null) ringtone.stop();
    }

    /**
     * Can call video
     *
     * @return true if can call
     */

    public boolean isCanCallVideo() {
        // A null or empty token counts as not loaded; the empty string is what VideoModel reports
        // on failure.
        return tokenVideoCall != null && !tokenVideoCall.isEmpty();
    }
}
