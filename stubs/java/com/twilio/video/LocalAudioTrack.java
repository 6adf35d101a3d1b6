// Stand-in for Twilio Video 1.x (com.twilio.video.LocalAudioTrack): the microphone track; holds its
// enabled flag, records nothing.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {

    private boolean enabled;
    private boolean released;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public boolean isEnabled() {
        return enabled && !released;
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {
        released = true;
    }
}
