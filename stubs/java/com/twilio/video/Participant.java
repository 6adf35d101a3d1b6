// Stand-in for Twilio Video 1.x (com.twilio.video.Participant): another member of a room (none join here).
package com.twilio.video;

public class Participant {
}
