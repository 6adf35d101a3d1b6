/*
 * Reads a conversation's sentences from the local MessageSQLite store. The presenter passed at
 * construction is kept, but nothing shown here calls it.
 */
package vn.lanvetra.hellolingo.activities.conversationActivity;

import android.content.Context;

import java.util.List;

import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;

public class ConversationModel {
    private MessageSQLite mLocal;
    private ConversationInterface.Presenter mPresenter;

    public ConversationModel(Context context, ConversationInterface.Presenter presenter) {
        mPresenter = presenter;
        mLocal = new MessageSQLite(context);
    }

    /**
     * Returns whatever the local store holds for this conversation id, with no other source
     * consulted.
     */
    public List<Sentence> loadSentences(int conversationId) {
        return mLocal.loadSentences(conversationId);
    }
}
