// Stand-in for Twilio Video 1.x (com.twilio.video.TwilioException): why a room failed.
package com.twilio.video;

public class TwilioException extends Exception {

    public TwilioException(String message) {
        super(message);
    }
}
