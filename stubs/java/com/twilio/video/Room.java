// Stand-in for Twilio Video 1.x (com.twilio.video.Room): a room connection whose events reach the
// listener on the main looper.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

public class Room {

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException e);

        void onDisconnected(Room room, TwilioException e);

        void onParticipantConnected(Room room, Participant participant);

        void onParticipantDisconnected(Room room, Participant participant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private RoomState state = RoomState.CONNECTING;

    Room(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reports the outcome of connecting, unless the room was disconnected meanwhile.
     */
    void connect(final TwilioException failure) {
        // No server is contacted: the outcome decided in Video.connect comes on a later
        // main-looper turn, and no participant or recording events ever follow, unlike a Twilio
        // room.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != RoomState.CONNECTING) return;
                if (failure != null) {
                    state = RoomState.DISCONNECTED;
                    listener.onConnectFailure(Room.this, failure);
                } else {
                    state = RoomState.CONNECTED;
                    listener.onConnected(Room.this);
                }
            }
        });
    }

    public RoomState getState() {
        return state;
    }

    public void disconnect() {
        if (state == RoomState.DISCONNECTED) return;
        state = RoomState.DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Room.this, null);
            }
        });
    }
}
