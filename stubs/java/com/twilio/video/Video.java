// Stand-in for Twilio Video 1.x (com.twilio.video.Video): connects to a room. With no video service here a
// connect succeeds whenever a token is given; the system property "hellolingo.twilio_fail" set to true
// makes every connect fail instead.
package com.twilio.video;

import android.content.Context;

public class Video {

    private Video() {
    }

    public static Room connect(Context context, ConnectOptions options, Room.Listener listener) {
        Room room = new Room(listener);
        TwilioException failure = null;
        if (Boolean.getBoolean("hellolingo.twilio_fail")) {
            failure = new TwilioException("Room connection failed");
        } else if (options.accessToken == null || options.accessToken.isEmpty()) {
            failure = new TwilioException("Invalid access token");
        }
        room.connect(failure);
        return room;
    }
}
