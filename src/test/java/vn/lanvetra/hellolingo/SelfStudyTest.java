/*
 * Robolectric tests of the self-study screens: the topic list, the conversation list and its
 * downloads, the listening screen and the role-play practice. setUp signs in user 4 through
 * SharedPre and grants audio and storage permissions. Tests seed the app's MessageSQLite directly
 * and read it back, and the RestServer from StandIns.start() answers the screens' requests.
 * Screens are opened through open, which keeps each controller so tearDown can pause, stop and
 * destroy them. After that, tearDown destroys the SFS instance and restores Constant.CONFIG. The
 * main looper is paused and is driven by idle, settle or StandIns.waitFor, so screen updates
 * happen only when a test advances it.
 */
package vn.lanvetra.hellolingo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.lanvetra.hellolingo.activities.consPracticeActivity.ConsPracticeActivity;
import vn.lanvetra.hellolingo.activities.conversationActivity.ConversationActivity;
import vn.lanvetra.hellolingo.activities.conversationListActivity.ConversationListActivity;
import vn.lanvetra.hellolingo.activities.mainActivity.MainActivity;
import vn.lanvetra.hellolingo.activities.topicListActivity.TopicListActivity;
import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.customView.dialogs.DialogFinishConversation;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.Config;
import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.SelfStudyTopic;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.ConfigResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-study: topics, conversation download, listening and role-play practice. */
@RunWith(RobolectricTestRunner.class)
public class SelfStudyTest {
    /**
     * Every profile and coin check here uses this user id, which setUp saves with its token.
     */
    private static final int USER = 4;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes and reads the same database the screens use, so seeded rows appear in them.
     */
    private final MessageSQLite db = new MessageSQLite(app);
    /**
     * Controllers of every screen opened in a test, closed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Kept so tearDown can undo the practice test's replacement of Constant.CONFIG.
     */
    private final Config config = Constant.CONFIG;

    @Before
    public void setUp() {
        StandIns.start();
        new SharedPre(app).saveProfile("{\"user_id\":" + USER + ",\"access_token\":\"token-yuki-4\"}");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Runs what is posted, such as ButterKnife's re-enabling of clicks after a click.
        idle(100);
        for (ActivityController<?> c : opened) {
            // Takes each opened screen through pause, stop and destroy so its players and
            // listeners are released before the next test.
            c.pause().stop().destroy();
        }
        SFS.getIsn().onDestroy();
        Constant.CONFIG = config;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the loopback answers arrive. */
    private static void settle() {
        // Twenty rounds of 50 ms of real sleep and 50 ms of looper time, about one second each, so
        // answers from other threads get posted and then run.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the test with an unchecked exception instead of being lost.
                throw new IllegalStateException(e);
            }
            idle(50);
        }
    }

    private static void addRecognizer() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "recognizer";
        info.serviceInfo.name = "recognizer.Service";
        // A service that resolves RecognitionService.SERVICE_INTERFACE makes SpeechRecognizer
        // report recognition as available; without it the topic list shows speech_not_available.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
    }

    private static View item(RecyclerView list, int position) {
        // The list binds rows only after measure and layout; the tall 480 by 4000 box lets every
        // row here get a holder, so the lookup is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Every call lays the list out again, so the returned row reflects adapter changes since
        // the last call.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.tv_content)).getText().toString();
    }

    private static Conversation conversation(int id, int topic, String audio) {
        Conversation c = new Conversation();
        c.setId(id);
        c.setTopic(topic);
        c.setName("Conversation " + id);
        c.setAudio(audio);
        return c;
    }

    private static Sentence sentence(int id, int conversation, String text, int begin, int end) {
        Sentence s = new Sentence();
        s.setId(id);
        s.setConversationId(conversation);
        // Readers alternate by id: 101 and 103 are read by A, 102 and 104 by B.
        s.setReader(id % 2 == 1 ? "A" : "B");
        s.setText(text);
        s.setBegin(begin);
        s.setEnd(end);
        return s;
    }

    /** Conversation 11 as a finished download leaves it: status 1, its sentences saved, its audio known to the player. */
    private Conversation downloaded() {
        Conversation c = conversation(11, 1, "conversation.wav");
        c.setStatus(1);
        db.saveConversations(Arrays.asList(c));
        // Four half-second sentences cover 0 to 2000 ms back to back.
        db.saveSentences(Arrays.asList(sentence(101, 11, "Hello, my name is Anna.", 0, 500),
                sentence(102, 11, "Nice to meet you, Anna. I am Minh.", 500, 1000),
                sentence(103, 11, "Where are you from?", 1000, 1500),
                sentence(104, 11, "I am from Vietnam.", 1500, 2000)));
        // Registers the audio path with a duration of 2000 ms and no preparation delay, so the
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getAudioPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Returns the record as the database gives it back, with its derived audio path.
        return db.loadConversation(11);
    }

    private static SelfStudyTopic topic(int id, String name, int version, int count) {
        SelfStudyTopic t = new SelfStudyTopic();
        t.setId(id);
        t.setName(name);
        t.setVersion(version);
        t.setConversationCount(count);
        t.setStatus(1);
        return t;
    }

    @Test
    public void browseTopicsFromHomeUpdatesOldOnesAndOpensThem() {
        addRecognizer();
        // Topic 1 is current; topic 2 is an older version with a cached conversation and sentence.
        db.saveTopics(Arrays.asList(topic(1, "Greetings", 1, 2), topic(2, "Trips", 1, 1)));
        db.saveConversations(Arrays.asList(conversation(29, 2, "old.wav")));
        db.saveSentences(Arrays.asList(sentence(299, 29, "Old line.", 0, 500)));

        MainActivity main = open(MainActivity.class, new Intent());
        // Lets the home screen fill its offline rooms before row 0 is clicked.
        idle(500);
        ListView rooms = main.findViewById(R.id.lv_offline_rooms);
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), next.getComponent().getClassName());

        TopicListActivity topics = open(TopicListActivity.class, next);
        RecyclerView list = topics.findViewById(R.id.rv_topic);
        assertEquals(2, list.getAdapter().getItemCount());
        // The server's newer topics (versions 2 and 3) replace the old ones on back.
        Object presenter = ReflectionHelpers.getField(topics, "mPresenter");
        StandIns.waitFor("the server's topics", () -> {
            List<?> update = ReflectionHelpers.getField(presenter, "mUpdateTopics");
            return update != null && !update.isEmpty();
        });
        // Going back applies the pending update, so the database changes only after this call.
        topics.onBackPressed();
        StandIns.waitFor("the topics updated", () -> db.loadTopics().size() == 3);
        // Topic 2 is now named Travel, and its old conversation 29 and sentence are dropped.
        assertEquals("Travel", db.loadTopics().get(1).getName());
        assertTrue(db.loadConversations(2).isEmpty());
        assertTrue(db.loadSentences(29).isEmpty());

        topics = open(TopicListActivity.class, next);
        list = topics.findViewById(R.id.rv_topic);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 opens the store page given by the market URI instead of a conversation list.
        item(list, 2).performClick();
        next = shadowOf(topics).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=vn.lanvetra.business", next.getDataString());
        item(list, 1).performClick();
        next = shadowOf(topics).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 passes the topic's id and name to the conversation list.
        assertEquals(2, next.getIntExtra("id", -1));
        assertEquals("Travel", next.getStringExtra("name"));
    }

    @Test
    public void topicsNeedThePermissionsAndARecognizer() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With RECORD_AUDIO denied, the screen asks for it; a denied answer makes it finish.
        TopicListActivity refused = open(TopicListActivity.class, new Intent());
        int request = shadowOf(refused).getLastRequestedPermission().requestCode;
        refused.onRequestPermissionsResult(request, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TopicListActivity topics = open(TopicListActivity.class, new Intent());
        // No recognizer was added, so the dialog reports speech as unavailable, yet the list still
        // loads.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(app.getString(R.string.speech_not_available), message.getText().toString());
        // The first run fills the empty list from the server.
        StandIns.waitFor("the topics", () -> ((RecyclerView) topics.findViewById(R.id.rv_topic)).getAdapter().getItemCount() == 3);
        assertEquals(3, db.loadTopics().size());
    }

    @Test
    public void listAndDownloadAConversation() throws Exception {
        Intent intent = new Intent(app, ConversationListActivity.class).putExtra("id", 1).putExtra("name", "Greetings");
        ConversationListActivity screen = open(ConversationListActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rv_conversation);
        StandIns.waitFor("the conversations", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, db.loadConversations(1).size());

        View first = item(list, 0);
        // The first tap starts the download and shows the row's progress view.
        first.performClick();
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.view_progress_loading).getVisibility());
        item(list, 1).performClick();
        // A second tap while a download runs only shows the waiting toast.
        assertEquals(app.getString(R.string.msg_waiting_load_data), ShadowToast.getTextOfLatestToast());
        StandIns.waitFor("the download", () -> db.loadConversation(11).getStatus() == 1);
        assertEquals(4, db.loadSentences(11).size());
        // The third saved sentence begins at 1000 ms, as the server sent it.
        assertEquals(1000, db.loadSentences(11).get(2).getBegin());
        File audio = new File(db.loadConversation(11).getAudioPath());
        // The saved audio must be as long as the file the server serves; the path is relative to
        // the working directory.
        assertEquals(new File("stubs/data/study/conversation.wav").length(), audio.length());
        // A finished download hides the row's status icon, and the next tap opens the
        // conversation.
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.iv_conversation_status).getVisibility());

        item(list, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, ((Conversation) next.getSerializableExtra("audio")).getId());
    }

    @Test
    public void aFailedDownloadReturnsTheItemToItsFirstStatus() throws Exception {
        // Cached conversations: 11, and 99 whose audio file the server does not have.
        db.saveConversations(Arrays.asList(conversation(11, 9, "conversation.wav"), conversation(99, 9, "missing.wav")));
        // A file takes the audio folder's name, so the audio file cannot be created.
        File folder = new File(Environment.getExternalStorageDirectory(), "HelloLingo");
        // With a plain file in place of the HelloLingo folder, the first tap fails at once with
        // the error toast.
        assertTrue(folder.createNewFile());
        Intent intent = new Intent(app, ConversationListActivity.class).putExtra("id", 9).putExtra("name", "Gone");
        ConversationListActivity screen = open(ConversationListActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rv_conversation);
        item(list, 1).performClick();
        assertEquals(app.getString(R.string.error_download_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.view_progress_loading).getVisibility());
        assertTrue(folder.delete());

        // The audio part fails at once; the sentences part of 99 is still to answer when 11 is tapped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        item(list, 1).performClick();
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.view_progress_loading).getVisibility());
        // Runs main-looper tasks one at a time and stops just after a new toast appears, leaving
        // the sentences request of 99 unanswered.
        for (int toasts = ShadowToast.shownToastCount(); ShadowToast.shownToastCount() == toasts; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        item(list, 0).performClick();
        // While any part of 99 is still running, tapping 11 only gives the waiting toast.
        assertEquals(app.getString(R.string.msg_waiting_load_data), ShadowToast.getTextOfLatestToast());
        Object presenter = ReflectionHelpers.getField(screen, "mPresenter");
        // mIsDownloadPart turns false once the last part of 99 has answered.
        StandIns.waitFor("the sentences of 99", () -> !ReflectionHelpers.<Boolean>getField(presenter, "mIsDownloadPart"));
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.iv_conversation_status).getVisibility());
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.view_progress_loading).getVisibility());
        // After the failure, 99 is shown and stored as not downloaded (status 0) and can be tapped
        // again.
        assertEquals(0, db.loadConversation(99).getStatus());
        item(list, 0).performClick();
        // With 99 settled, 11 downloads normally.
        StandIns.waitFor("the download", () -> db.loadConversation(11).getStatus() == 1);
        assertEquals(4, db.loadSentences(11).size());
    }

    @Test
    public void listenWithSentencesShownAsTheAudioPlays() {
        Conversation conversation = downloaded();
        ConversationActivity screen = open(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra("audio", conversation));
        RecyclerView list = screen.findViewById(R.id.rv_sentences);
        SeekBar seek = screen.findViewById(R.id.sb_length);
        // After 100 ms the seek bar holds the 2000 ms duration, and only the sentence beginning at
        // 0 is shown.
        idle(100);
        assertEquals(2000, seek.getMax());
        assertEquals(1, list.getAdapter().getItemCount());
        idle(600);
        // At about 700 ms the sentences beginning at 0 and 500 are shown, so there are two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Nice to meet you, Anna. I am Minh.", text(list, 1));
        assertTrue(seek.getProgress() >= 500);

        // Tapping a sentence plays from its beginning.
        item(list, 0).performClick();
        // Playback restarts from the first sentence's beginning, so only its row remains.
        assertEquals(1, list.getAdapter().getItemCount());
        // Dropping the seek bar thumb at 1.6 s shows every sentence begun by then.
        seek.setProgress(1600);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // At 1600 ms all four beginnings (0, 500, 1000, 1500) have passed, so all four rows show.
        assertEquals(4, list.getAdapter().getItemCount());
        screen.findViewById(R.id.iv_play_audio).performClick();
        int paused = seek.getProgress();
        idle(300);
        // The play button paused the audio, so 300 ms later the progress has not moved.
        assertEquals(paused, seek.getProgress());

        screen.findViewById(R.id.btn_practice).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsPracticeActivity.class.getName(), next.getComponent().getClassName());
        // Practice receives the conversation with its four sentences and this screen finishes.
        assertEquals(4, ((Conversation) next.getSerializableExtra("audio")).getSentences().size());
        assertTrue(screen.isFinishing());
    }

    /** Waits for the user's turn (the nth line shown), then the recognizer hears the words. */
    private static void say(RecyclerView list, int nth, String words) {
        // The list grows one row per line reached; the user's turn comes when it holds nth rows.
        StandIns.waitFor("line " + nth, Duration.ofMillis(20), () -> list.getAdapter().getItemCount() == nth);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        // The recognizer returns two candidates, "hello" first and then the words.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", words)));
        recognizer.triggerOnResults(results);
    }

    private static DialogFinishConversation finishDialog(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a dialog whose view exists counts; null tells waitFor to keep waiting.
            if (f instanceof DialogFinishConversation && f.getView() != null) {
                return (DialogFinishConversation) f;
            }
        }
        return null;
    }

    @Test
    public void practiceTheRolesScoredWithStarsForACoinOncePerDay() {
        // The app takes MAX_COIN_CONS from load_config, as the splash screen does.
        new ServerServices().loadConfig(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                Constant.CONFIG = response.body().getConfig();
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
            }
        });
        // A per-day coin maximum of 5 marks the loaded config.
        StandIns.waitFor("the config", () -> Constant.CONFIG.getMaxCoinPerDay() == 5);
        Conversation conversation = downloaded();
        conversation.setSentences(db.loadSentences(11));
        // StandIns.start() is called again here to reach the server's store and read user 4's
        // coins.
        int coins = StandIns.start().store.findUser(USER).coin;
        ConsPracticeActivity screen = open(ConsPracticeActivity.class,
                new Intent(app, ConsPracticeActivity.class).putExtra("audio", conversation));
        RecyclerView list = screen.findViewById(R.id.rv_conversation);
        int local = screen.myUser.getCoin();

        // The user takes the first role: the user says lines 1 and 3, lines 2 and 4 play from the audio.
        Toolbar toolbar = screen.findViewById(R.id.tb_toolbar);
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_role_i_first));
        assertEquals(1, new SharedPre(app).getRole());
        say(list, 1, "hello my name is anna");
        say(list, 3, "where are you");
        StandIns.waitFor("the finish dialog", Duration.ofMillis(20), () -> finishDialog(screen) != null);
        // 5 stars and 3 stars (3 words of 4) average 4: the coin is asked for.
        assertEquals(5f, ((RatingBar) item(list, 0).findViewById(R.id.rtb_rating)).getRating(), 0);
        assertEquals(3f, ((RatingBar) item(list, 2).findViewById(R.id.rtb_rating)).getRating(), 0);
        // The conversation keeps the average of the two ratings: (5 + 3) / 2 = 4.
        assertEquals(4f, db.loadConversation(11).getReachStar(), 0);
        View dialog = finishDialog(screen).getView();
        TextView status = dialog.findViewById(R.id.tv_status);
        StandIns.waitFor("the coin", () -> status.getText().toString().equals("You got 1 coins!"));
        // The coin is added both on the server and in the screen's user.
        assertEquals(coins + 1, StandIns.start().store.findUser(USER).coin);
        assertEquals(local + 1, screen.myUser.getCoin());

        // Again, all five stars: today's coin is taken, so none is asked for.
        dialog.findViewById(R.id.tv_action_positive).performClick();
        say(list, 1, "hello my name is anna");
        say(list, 3, "where are you from");
        StandIns.waitFor("the finish dialog", Duration.ofMillis(20), () -> finishDialog(screen) != null);
        assertEquals(5f, db.loadConversation(11).getReachStar(), 0);
        dialog = finishDialog(screen).getView();
        // With today's coin already taken, the coin part of the dialog stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.view_get_coin_container).getVisibility());
        // About one second for any request to reach the server before the coins are compared.
        settle();
        assertEquals(coins + 1, StandIns.start().store.findUser(USER).coin);
        // The negative button closes the practice screen.
        dialog.findViewById(R.id.tv_action_negative).performClick();
        assertTrue(screen.isFinishing());
    }
}
