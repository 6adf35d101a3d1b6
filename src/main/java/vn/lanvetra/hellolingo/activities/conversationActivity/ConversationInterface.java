/*
 * Contract between the conversation screen and its presenter: the View receives playback and
 * sentence updates, and the Presenter takes loading and playback commands.
 */
package vn.lanvetra.hellolingo.activities.conversationActivity;

import vn.lanvetra.hellolingo.models.Conversation;

public interface ConversationInterface {
    interface View {
        void finishAudio();

        void updateDuration(int duration);

        void updateSeekBar(int time);

        void updateSentence(int position);

        void updateSentences();
    }

    interface Presenter {
        void loadData(Conversation conversation);

        void pauseAudio();

        void resumeAudio();

        void destroy();
    }
}
