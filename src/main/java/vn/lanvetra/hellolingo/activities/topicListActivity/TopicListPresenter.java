/*
 * Coordinates topic loading for the topic list screen. loadTopic first copies stored topics into
 * the list shared with the adapter, then asks the server for topics above the highest local
 * version. A server result fills the list only when it is still empty; otherwise it is kept in
 * mUpdateTopics and written to storage by updateOldTopic, which the screen calls on leaving.
 * selectTopic turns a tapped position into either the conversation list or a store page.
 */
package vn.lanvetra.hellolingo.activities.topicListActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.SelfStudyTopic;
import vn.lanvetra.hellolingo.services.Response.SelfStudyTopicResponse;

public class TopicListPresenter implements TopicListInterface.Presenter{

    private final String TAG = getClass().getName();

    /**
     * Shared with the adapter and assigned only in the constructor; this class only adds to it.
     */
    private List<SelfStudyTopic> mTopics;
    /**
     * Server topics waiting to replace the stored ones; null until a successful load, and cleared
     * once they are saved on the empty-list path.
     */
    private List<SelfStudyTopic> mUpdateTopics;
    private TopicListInterface.View mView;
    private TopicListModel mModel;

    public TopicListPresenter(Context context, List<SelfStudyTopic> selfStudyTopics, TopicListInterface.View view) {
        mView = view;
        mTopics = selfStudyTopics;
        mModel = new TopicListModel(context, this);
    }

    @Override
    public void onLoadTopicSuccess(SelfStudyTopicResponse topicResponse) {
        if (topicResponse != null && topicResponse.getData() != null) {
            mUpdateTopics = topicResponse.getData();

            // An empty list means nothing was stored locally, so the server topics are shown and
            // saved at once; a non-empty list keeps showing the old topics for this session.
            if (mTopics.size() == 0) {
                mTopics.addAll(mUpdateTopics);
                mView.updateTopic();
                mView.hideDialog();
                mModel.saveTopic(mUpdateTopics);
                // Clearing makes updateOldTopic do nothing for topics already saved here; mTopics
                // was filled by addAll, so it is unaffected.
                mUpdateTopics.clear();
            }
        }
    }

    @Override
    public void onLoadTopicError() {
        mView.showMessage(R.string.error_load_data);
        mView.hideDialog();
    }

    public void updateOldTopic() {
        // Nothing to do when no server result arrived or it was already stored.
        if (mUpdateTopics != null && mUpdateTopics.size() != 0) {
            AsyncTask<List<SelfStudyTopic>, Void, Void> asyncTask = new AsyncTask<List<SelfStudyTopic>, Void, Void>() {
                @Override
                protected Void doInBackground(List<SelfStudyTopic>... lists) {
                    List<SelfStudyTopic> selfStudyTopics = lists[0];

                    // For each updated topic, the sentences of its stored conversations are
                    // deleted first, then the conversations, then the topic row, so no child rows
                    // stay behind for a removed topic; the whole list is saved afterwards.
                    for (int i = 0; i < selfStudyTopics.size(); i++) {
                        List<Conversation> conversations = mModel.loadConversationFromLocal(selfStudyTopics.get(i).getId());

                        for (int j = 0; j < conversations.size(); j++) {
                            mModel.deleteSentenceOfConversation(conversations.get(j).getId());
                        }

                        mModel.deleteConversationOfTopic(selfStudyTopics.get(i).getId());
                        mModel.deleteTopic(selfStudyTopics.get(i).getId());
                    }

                    mModel.saveTopic(selfStudyTopics);
                    return null;
                }
            };

            // Runs in the background, so the work can continue after the activity finishes.
            asyncTask.execute(mUpdateTopics);
        }
    }

    private void downloadImage(List<SelfStudyTopic> selfStudyTopics) {
        AsyncTask<List<SelfStudyTopic>, Integer, Void> asyncTask = new AsyncTask<List<SelfStudyTopic>, Integer, Void>() {
            @Override
            protected Void doInBackground(List<SelfStudyTopic>... lists) {
                List<SelfStudyTopic> topics = lists[0];
                String filepath = Environment.getExternalStorageDirectory().getPath();

                File imagePath = new File(filepath, "HelloLingo");
                if (!imagePath.exists()) {
                    imagePath.mkdirs();
                }

                for (int i = 0; i < topics.size(); i++) {
                    File path = new File(topics.get(i).getIconPath());
                    // Only icons whose file is absent at the topic's icon path are fetched; a
                    // failed download returns false and is not retried.
                    if (!path.exists()) {
                        mModel.downloadImage(topics.get(i).getIconUrl(), path);
                    }
                }

                return null;
            }
        };

        asyncTask.execute(selfStudyTopics);
    }

    public void loadTopic() {
        List<SelfStudyTopic> selfStudyTopics = mModel.loadTopicFromLocal();

        // When storage is empty, the progress view stays up until the server replies.
        if (selfStudyTopics.size() > 0) {
            mTopics.addAll(selfStudyTopics);

            mView.updateTopic();
            mView.hideDialog();
        }

        // ask the server for topics newer than the highest local version
        int topicVersion = 0;
        // Example: stored versions 1, 3 and 2 give 3; with no stored topics the request uses 0.
        for (int i = 0; i < mTopics.size(); i++) {
            if (mTopics.get(i).getVersion() > topicVersion) {
                topicVersion = mTopics.get(i).getVersion();
            }
        }
        mModel.loadTopicFromRemote(topicVersion);
    }

    public void selectTopic(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < mTopics.size()) {
            // A topic with conversations opens the conversation list; a topic with none opens the
            // store page for its package name.
            if (mTopics.get(position).getConversationCount() > 0) {
                int topicId = mTopics.get(position).getId();
                mView.startConversationListActivity(topicId, mTopics.get(position).getName());
            } else {
                String packageName = mTopics.get(position).getPackageName();
                mView.openStore(packageName);
            }
        }
    }
}
