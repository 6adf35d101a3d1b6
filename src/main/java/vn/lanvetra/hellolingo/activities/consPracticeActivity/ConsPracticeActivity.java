/*
 * Screen for practising a stored conversation by speaking its lines. It reads the Conversation
 * from the "audio" intent extra, hands it to the presenter, and shows the presenter's sentence
 * list in a RecyclerView. The presenter fills that shared list and calls back through the View
 * interface to refresh it, start or stop speech recognition, and show the finish dialog.
 * Recognition events from the shared SpeechToText instance come back here and are forwarded only
 * while mIsRecording is set, so stray events after a stop or after an earlier result are ignored.
 * The options menu picks who speaks first and restarts the conversation.
 */
package vn.lanvetra.hellolingo.activities.consPracticeActivity;

import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.MyActivity;
import vn.lanvetra.hellolingo.adapter.StudySentenceAdapter;
import vn.lanvetra.hellolingo.customView.dialogs.DialogFinishConversation;
import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.other.MySpeechRecognizer;
import vn.lanvetra.hellolingo.other.SpeechToText;

public class ConsPracticeActivity extends MyActivity implements
		ConsPracticeInterface.View, MySpeechRecognizer.EventRecognizer {
	private final String TAG = this.getClass().getName();

	@BindView(R.id.tb_toolbar)
	Toolbar mToolbar;
	@BindView(R.id.rv_conversation)
	RecyclerView mRvConversation;

	private ConsPracticePresenter mPresenter;
	private StudySentenceAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Set by startRecord and cleared by stopRecord or by the first error or result, so each
	 * recording delivers at most one outcome to the presenter.
	 */
	private boolean mIsRecording;
	private Conversation mConversation;
	private MenuItem mItemIFirst;
	private MenuItem mItemTheyFirst;
	private DialogFinishConversation mFinishDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		ButterKnife.bind(this);
		// init has to run first: it creates the presenter and installs the toolbar as the action
		// bar, and both are used just below.
		init();

		mConversation = (Conversation) getIntent().getSerializableExtra(
				"audio");
		if (mConversation != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(mConversation.getName());
			mPresenter.loadData(mConversation);
		} else {
			// With no conversation extra the screen closes at once; the presenter already exists,
			// so onDestroy can still call its destroy.
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_conversation, menu);

		mItemIFirst = menu.findItem(R.id.action_role_i_first);
		mItemTheyFirst = menu.findItem(R.id.action_role_they_first);

		if (mPresenter.getRole() == 1) {
			mItemIFirst.setChecked(true);
			mItemTheyFirst.setChecked(false);
		} else {
			mItemIFirst.setChecked(false);
			mItemTheyFirst.setChecked(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_role_i_first:
				// Choosing the role that is already checked does nothing; otherwise the two items
				// stay mutually exclusive and the conversation restarts with the new role.
				if (!item.isChecked()) {
					item.setChecked(true);
					mItemTheyFirst.setChecked(false);
					mPresenter.setRole(1);
					mPresenter.restartConversation();
				}
				break;
			case R.id.action_role_they_first:
				if (!item.isChecked()) {
					mItemIFirst.setChecked(false);
					item.setChecked(true);
					mPresenter.setRole(0);
					mPresenter.restartConversation();
				}
				break;
			// Any other item, including the up arrow, is handled as back.
			default:
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// The presenter is torn down before the activity's own teardown.
		mPresenter.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation replaces the default transition for leaving this screen.
		overridePendingTransition(R.anim.slide_from_left,
		                          android.R.anim.slide_out_right);
	}

	/*
		View interface
	 */
	@Override
	public void quit() {
		finish();
	}

	@Override
	public void showMessage(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
	}

	@Override
	public void updateSentences() {
		mAdapter.notifyDataSetChanged();
		// Scrolls so the newest sentence stays in view after each change.
		mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
	}

	@Override
	public void startRecord() {
		Log.i(TAG, "Start recording");
		mIsRecording = true;
		// Listening goes through the SpeechToText singleton, whose event recognizer was set to
		// this activity in init.
		SpeechToText.getIns(this).getSpeech().startListening();
	}

	@Override
	public void stopRecord() {
		mIsRecording = false;
		SpeechToText.getIns(this).getSpeech().stopListening();
	}

	@Override
	public void showFinishDialog(float reachStar, boolean isWaitingGetCoin) {
		// Each call builds a new dialog, and the coin callbacks below update the last one shown;
		// setCancelable(false) makes the user choose OK or try again.
		mFinishDialog = new DialogFinishConversation();
		mFinishDialog
			.setClickListener(new DialogFinishConversation.OnClickListener() {
				@Override
				public void onClickOk() {
					finish();
				}

				@Override
				public void onClickTryAgain() {
					mPresenter.restartConversation();
				}
			});
		mFinishDialog.setCancelable(false);
		mFinishDialog.setData(reachStar);
		mFinishDialog.setWaitingGetCoin(isWaitingGetCoin);
		mFinishDialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public void onGetCoinSuccess(int count) {
		// A coin result that arrives before any dialog exists is dropped.
		if (mFinishDialog != null) {
			mFinishDialog.setGetCoinSuccess(count);
		}
	}

	@Override
	public void onGetCoinError() {
		if (mFinishDialog != null) {
			mFinishDialog.setGetCoinError();
		}
	}

	// Event of text recognizer
	@Override
	public void onError(int errorCode) {
		// The cases only log. Any error that arrives while recording ends the recording and
		// reaches the presenter with its code, and errors outside a recording are ignored.
		if (mIsRecording) {
			switch (errorCode) {
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
					Log.i(TAG, "Error network timeout");
					break;
				case SpeechRecognizer.ERROR_NETWORK:
					Log.i(TAG, "Error network");
					break;
				case SpeechRecognizer.ERROR_AUDIO:
					Log.i(TAG, "Error audio");
					break;
				case SpeechRecognizer.ERROR_SERVER:
					Log.i(TAG, "Error server");
					break;
				case SpeechRecognizer.ERROR_CLIENT:
					Log.i(TAG, "Error client");
					break;
				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
					Log.i(TAG, "Error speech timeout");
					break;
				case SpeechRecognizer.ERROR_NO_MATCH:
					Log.i(TAG, "Error no match");
					break;
				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
					Log.i(TAG, "Error recognizer busy");
					break;
				case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
					Log.i(TAG, "Error insufficient permission");
					break;
				default:
					Log.i(TAG, "Error other");
					break;
			}
			mIsRecording = false;
			mPresenter.recognizeError(errorCode);
		}
	}

	@Override
	public void onResults(Bundle bundle) {
		if (mIsRecording) {
			mIsRecording = false;
			// The recognizer's candidate list goes to the presenter unfiltered, in the
			// recognizer's order.
			List<String> sentences = bundle
				.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

			mPresenter.detectSentence(sentences);
		}
	}

	@Override
	public void onReadyToSpeech() {
		Log.i(TAG, "Record ready");
		// The adapter is redrawn after the presenter records the ready state.
		mPresenter.setReadyRecord();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStartSpeech() {
		Log.i(TAG, "Start speeching");
	}

	@Override
	public void onEndSpeech() {
		Log.i(TAG, "End speeching");
	}

	/*
		Other function
	 */
	private void init() {
		// The activity serves as both the context and the View callback.
		mPresenter = new ConsPracticePresenter(this, myUser, this);
		List<Sentence> sentences = new ArrayList<>();
		mAdapter = new StudySentenceAdapter(this, sentences, false);
		// The adapter and the presenter share this one list; the presenter edits it and calls
		// updateSentences so the adapter redraws.
		mPresenter.setShowSentences(sentences);

		setSupportActionBar(mToolbar);
		mRvConversation.setAdapter(mAdapter);
		mLayoutManager = new LinearLayoutManager(this);
		mRvConversation.setLayoutManager(mLayoutManager);
		// Routes recognition events from the shared SpeechToText instance to this activity.
		SpeechToText.getIns(this).setEventRecognizer(this);
	}

}
