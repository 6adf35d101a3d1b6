/*
 * Plays the audio file of a chat message through one MediaPlayer and tells a listener when that
 * playback ends. startMediaPlayer works as a toggle: calling it again for the message that is
 * playing stops it and notifies. Calling it for another message first notifies the previous
 * message's listener, then resets the player and loads the new file. currentMessage and
 * handlerComplete are shared between these calls and the completion callback, and stay paired, so
 * each listener hears about the end of its own message.
 */
package vn.lanvetra.hellolingo.handleview;

import android.media.MediaPlayer;

import vn.lanvetra.hellolingo.models.Message;

public class HandlerMedia {

    private MediaPlayer mPlayer;

    public interface OnCompletePlayMessage {
        void onComplete();
    }

    int myUserID;
    private OnCompletePlayMessage handlerComplete;

    public HandlerMedia(int myUserID) {
        this.myUserID = myUserID;
        mPlayer = new MediaPlayer();
    }

    public boolean isPlayMedia() {
        return mPlayer.isPlaying();
    }

    public void stopMediaPlayer() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Identifies the message that the stored handlerComplete belongs to; it is compared by
     * getIdLocal, not by object identity.
     */
    private Message currentMessage;

    public void startMediaPlayer(final Message message, final OnCompletePlayMessage handlerComplete) {
        // Tapping the message that is already playing stops it
        if (mPlayer.isPlaying()) {
            if (currentMessage != null) {
                if (message.getIdLocal() == currentMessage.getIdLocal()) {
                    this.stopMediaPlayer();
                    this.handlerComplete = null;
                    if (handlerComplete != null) {
                        handlerComplete.onComplete();
                    }
                    return;
                }
            }
        }
        // When switching to a different message, the earlier caller is told its playback is over
        // before its listener is replaced.
        if (currentMessage != null) {
            if (currentMessage.getIdLocal() != message.getIdLocal() && this.handlerComplete != null) {
                this.handlerComplete.onComplete();
            }
        }
        this.handlerComplete = handlerComplete;
        this.stopMediaPlayer();
        currentMessage = message;
        try {
            // reset returns the player to its idle state, which setDataSource requires when a
            // previous clip was loaded.
            mPlayer.reset();
            mPlayer.setDataSource(message.getAudioFilePath());
            mPlayer.setLooping(false);
            // prepare() blocks until the data source is ready to play.
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // The shared field is cleared first, so a later start for another message
                        // does not notify this listener a second time; the captured parameter is
                        // still notified.
                        HandlerMedia.this.handlerComplete = null;
                        if (handlerComplete != null) {
                            handlerComplete.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            // On any failure the listener is notified at once, so the caller is not left waiting
            // for a completion that will not come.
            this.handlerComplete = null;
            if (handlerComplete != null) {
                handlerComplete.onComplete();
            }

            e.printStackTrace();
        }
    }

}
