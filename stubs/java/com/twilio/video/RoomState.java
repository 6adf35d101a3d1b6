// Stand-in for Twilio Video 1.x (com.twilio.video.RoomState): the state of a room connection.
package com.twilio.video;

public enum RoomState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
