/*
 * Runs the chat input bar: a message field, a tabbed pager of input helpers, an emoji popup and a
 * panel sized to the soft keyboard. The constructor binds views with ButterKnife, then
 * initListInput builds the tab fragments, then bindingUI installs the adapter, listeners and saved
 * keyboard height. bindingUI needs both the bound views and fragmentList, so that order is
 * required. Typing passes through textWatcher, which reports typing status to HandleAction and
 * converts emoticon shortcuts through HandleEmoji. onClickSendMessage throttles repeated or rapid
 * sends before handing text to HandleAction.
 */
package vn.lanvetra.hellolingo.handleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.adapter.InputAdapter;
import vn.lanvetra.hellolingo.fragment.TranslatorFragment;
import vn.lanvetra.hellolingo.fragment.viewInputFragment.RecodingFragment;
import vn.lanvetra.hellolingo.fragment.viewInputFragment.SentenceFragment;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.savedata.SharedPre;

public class HandleViewInput {

    /**
     * Milliseconds after a send before massageCount is reset. spamKiller doubles it on each call
     * with no video ad ready, e.g. 2000, then 4000, then 8000.
     */
    private int DELAY_TIME_SEND_MESSAGE = 2000;
    /**
     * Starts at 200 and is replaced by the saved height or by getKbHeight. onClickHelper reads 0
     * as "keyboard closed".
     */
    private int kbHeight = 200;
    /**
     * The text length recorded in beforeTextChanged. onTextChanged compares it with the new length
     * to tell insertions from deletions.
     */
    private int mPreviousLength;
    private boolean isRecodingAudio = false;
    private EmojIconActions emojIcon;
    private boolean isChatOnly;
    private boolean isDelayChat;
    /**
     * Counts sends still inside the delay window. While it is above 0, onClickSendMessage blocks
     * sending, which can only happen in delay mode.
     */
    private int massageCount = 0;
    /**
     * Counts consecutive taps whose text equals the last sent text, ignoring case. After "hi" is
     * sent, a second "hi" gives 1 and is sent, and a third gives 2 and is blocked.
     */
    private int countMessageLoop = 0;

    private FragmentActivity mActivity;
    /**
     * Set once spamKiller has shown its toast and requested an ad, so neither repeats until a
     * video completes.
     */
    private boolean isLoadingAds = false;
    private SharedPre sharedPre;
    private HandleAction handleAction;
    private String oldMessage;
    /**
     * The last saved keyboard height, so the same value is not written again on every layout
     * change.
     */
    private int preKbHeight = 0;
    private HandleEmoji handleEmoji;
    /**
     * Bound to the Looper of the thread that constructs this object; the reset runnable runs
     * there.
     */
    final Handler handler = new Handler();
    /**
     * Posted after each delayed-mode send; clearing massageCount reopens sending.
     */
    private Runnable rbCheckTimeEnableSendMessage = new Runnable() {
        @Override
        public void run() {
            massageCount = 0;
        }
    };
    /**
     * True between sending typing status 1 and status 0, so each status is sent once per change
     * between empty and non-empty text.
     */
    private boolean isSendTextChange = false;
    private int countEnterText = 0;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mPreviousLength = s.length();
            // s is the text before the edit, so a length of 0 means an empty field is receiving
            // its first characters.
            if (s.length() == 0 && !isSendTextChange) {
                isSendTextChange = true;
                handleAction.sendMyStatusWithPartner(1);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // count > 0 means characters were inserted; deletions never trigger conversion.
            if (count > 0) {
                int curso = edInputMessage.getSelectionEnd();

                if (s.length() > 0) {

                    // selectionEnd lies just past the typed character, so one less is its index,
                    // e.g. 5 becomes 4. Both 1 and 0 give index 0.
                    if (curso - 1 > 0) {
                        curso = curso - 1;
                    } else {
                        curso = 0;
                    }

                    // Replace emoticon shortcuts once a space is typed
                    if (s.charAt(curso) == ' ' && mPreviousLength < s.length()) {

                        String tempText = handleEmoji.getviewText(s.toString());
                        // setText runs only when some shortcut was actually replaced.
                        if (!tempText.equalsIgnoreCase(edInputMessage.getText().toString())) {
                            // The watcher is detached during setText, otherwise setText would
                            // re-enter beforeTextChanged and onTextChanged. curso is the index of
                            // the space in the old text; the cursor goes after that space in the
                            // new text, at the length of the converted text up to it: for ":) "
                            // that is 3, a two-char emoji plus the space.
                            int end = handleEmoji.getviewText(s.subSequence(0, curso + 1).toString()).length();
                            edInputMessage.removeTextChangedListener(textWatcher);
                            edInputMessage.setText(tempText);
                            edInputMessage.setSelection(end);
                            edInputMessage.addTextChangedListener(textWatcher);
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sends status 0 once, when the field becomes empty after status 1 was sent.
            if (s.length() == 0 && isSendTextChange) {
                isSendTextChange = false;
                handleAction.sendMyStatusWithPartner(0);
            }
        }
    };

    /**
     * Set by the first blocked send, which only warns. It stays set until a send succeeds, so
     * later blocked taps go to spamKiller.
     */
    private boolean isWarningMessage = false;

    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView((R.id.layout_viewinfo))
    View layoutViewInfo;

    @BindView(R.id.ed_input_message)
    EmojiconEditText edInputMessage;
    @BindView(R.id.layout_viewcontainer)
    LinearLayout layoutViewContainer;
    @BindView(R.id.ll_chat_input)
    LinearLayout llChatInput;
    @BindView(R.id.iv_show_helper)
    ImageView ivShowHelper;
    @BindView(R.id.iv_show_emoji)
    ImageView btnShowEmoji;
    @BindView(R.id.ll_chat_area)
    LinearLayout llChatArea;

    private ViewGroup viewInputMessage;
    private InputMethodManager imm;
    private List<Fragment> fragmentList;

    /**
     * handleEmoji must exist before bindingUI attaches textWatcher, which calls it.
     */
    public HandleViewInput(FragmentActivity mActivity, ViewGroup viewInputMessage,
                           boolean isChatOnly, boolean isDelayChat, HandleAction handleAction) {
        this.mActivity = mActivity;
        this.isDelayChat = isDelayChat;
        this.viewInputMessage = viewInputMessage;
        ButterKnife.bind(this, viewInputMessage);
        this.isChatOnly = isChatOnly;
        this.handleAction = handleAction;
        handleEmoji = new HandleEmoji();

        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        initListInput();
        bindingUI();
    }

    private void initListInput() {

        fragmentList = new ArrayList<>();

        SentenceFragment sentenceFragment = new SentenceFragment();
        sentenceFragment.setCallback(callbackInput);
        TranslatorFragment translatorFragment = new TranslatorFragment();
        translatorFragment.setCallback(callbackTranslate);

        fragmentList.add(sentenceFragment);
        fragmentList.add(translatorFragment);


        // In chat-only mode the recording tab is left out, so only two tabs exist and bindingUI
        // never reaches case 2.
        if (!isChatOnly) {
            RecodingFragment recodingFragment = new RecodingFragment();
            recodingFragment.setVal(mActivity, handleAction);
            fragmentList.add(recodingFragment);
        }
    }

    private void bindingUI() {

        edInputMessage.addTextChangedListener(textWatcher);

        // Set adapter
        InputAdapter inputAdapter = new InputAdapter(mActivity.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(inputAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        final Drawable mDrawable = VectorDrawableCompat.create(mActivity.getResources(), R.drawable.ic_recode_audio, null);
        DrawableCompat.setTint(mDrawable, mActivity.getResources().getColor(R.color.colorPrimaryBlue));

        // Icons are matched by tab position, so this switch must follow the fragment order set in
        // initListInput.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            switch (i) {
                case 0:
                    TabLayout.Tab tab0 = tabLayout.getTabAt(i);
                    tab0.setIcon(VectorDrawableCompat.create(mActivity.getResources(), R.drawable.ic_group, null));
                    break;
                case 1:
                    TabLayout.Tab tab1 = tabLayout.getTabAt(i);
                    tab1.setIcon(VectorDrawableCompat.create(mActivity.getResources(), R.drawable.ic_translate, null));
                    break;
                case 2:
                    TabLayout.Tab tab2 = tabLayout.getTabAt(i);
                    tab2.setIcon(mDrawable);
                    break;
                default:
                    break;

            }
        }

        sharedPre = new SharedPre(mActivity.getApplicationContext());
        // A saved height sizes the panel before the keyboard first opens; 0 or less keeps the
        // default.
        preKbHeight = sharedPre.getInteger("KB_HEIGHT");
        if (preKbHeight > 0) {
            kbHeight = preKbHeight;
            layoutViewContainer.getLayoutParams().height = kbHeight;
            layoutViewContainer.requestLayout();
        }

        viewInputMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a height over 200 px that differs from the last one is saved and applied to
                // the panel.
                kbHeight = getKbHeight();
                if (kbHeight > 200 && kbHeight != preKbHeight) {
                    sharedPre.saveInteger("KB_HEIGHT", kbHeight);
                    preKbHeight = kbHeight;

                    layoutViewContainer.getLayoutParams().height = kbHeight;
                    layoutViewContainer.requestLayout();
                    layoutViewContainer.setVisibility(View.VISIBLE);
                }
                // Any positive height shows the panel. At 0 the panel hides only when the info
                // view is not showing.
                if (kbHeight > 0) {
                    layoutViewContainer.setVisibility(View.VISIBLE);
                } else if (!layoutViewInfo.isShown() && layoutViewContainer.isShown()) {
                    layoutViewContainer.setVisibility(View.GONE);
                    llChatArea.requestLayout();
                }
            }
        });

        emojIcon = new EmojIconActions(mActivity.getApplicationContext(), viewInputMessage, edInputMessage, btnShowEmoji, "#2196F3", "#FFFFFF", "#FFFFFF");
        emojIcon.setIconsIds(R.drawable.ic_show_keyboard, R.drawable.ic_happiness);
        emojIcon.ShowEmojIcon();
        btnShowEmoji.setImageResource(R.drawable.ic_happiness);
        // An ad is requested early so that spamKiller may find one ready.
        HandlerRewardVideo.getInstance(mActivity).onFetchVideoAds();

        // Runs on every global layout, so keyboardChange is called often, even when the panel's
        // visibility has not changed.
        layoutViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (layoutViewContainer.getVisibility() == View.VISIBLE) {
                    if (handleAction != null) {
                        handleAction.keyboardChange(true);
                    }
                } else {
                    if (handleAction != null) {
                        handleAction.keyboardChange(false);
                    }
                }
            }
        });

        // The 500-character limit applies only when delayed chat is off.
        if (!isDelayChat) {
            edInputMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }

    }

    public void hideInputMessage() {
        viewInputMessage.setVisibility(View.GONE);
    }

    public void showInputMessage() {
        viewInputMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The panel closes only when the info view is gone. Typing status 0 is sent even if status 1
     * never was, and isSendTextChange is left as it was.
     */
    public void hideKeyBoard() {

        if (layoutViewInfo.getVisibility() == View.GONE) {
            layoutViewContainer.setVisibility(View.GONE);
        }

        if (edInputMessage != null) {
            handleAction.sendMyStatusWithPartner(0);
            imm.hideSoftInputFromWindow(edInputMessage.getWindowToken(), 0);
        }
    }

    /**
     * The views are hidden after 250 ms, so the slide-down animation can run while they are still
     * visible.
     */
    public void hideLayoutInfo() {
        if (layoutViewInfo.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(viewInputMessage.getContext(), R.anim.bottom_down_250);
            layoutViewContainer.startAnimation(animation);
            layoutViewContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutViewContainer.setVisibility(View.GONE);
                    layoutViewInfo.setVisibility(View.GONE);

                }
            }, 250);
        }
    }

    public boolean getLayoutView() {
        return layoutViewInfo.getVisibility() == View.VISIBLE;
    }

    @OnClick(R.id.tv_send_message)
    void onClickSendMessage() {

        // The text is trimmed before both the repeat check and the send, so "hi " and "HI" count
        // as repeats of "hi".
        String messageContent = edInputMessage.getText().toString().trim();
        if(oldMessage != null && messageContent.equalsIgnoreCase(oldMessage)){
            countMessageLoop++;
        } else {
            countMessageLoop = 0;
        }

        // A blocked send keeps the input text and does not update oldMessage. The first blocked
        // tap after a send only warns; the next ones go to spamKiller.
        if(massageCount > 0 || countMessageLoop > 1){
            if (!isWarningMessage) {
                isWarningMessage = true;
                Toast.makeText(mActivity.getApplicationContext(), R.string.msg_spam, Toast.LENGTH_LONG).show();
            } else {
                spamKiller();
            }
            return;
        }

        // A blank message sends nothing, although the repeat counter above has already been
        // updated.
        if (messageContent.length() > 0) {

            isWarningMessage = false;
            oldMessage = messageContent;
            edInputMessage.setText("");
            countEnterText = 0;
            handleAction.sendTextMessage(messageContent);

            // In delay mode, any tap within DELAY_TIME_SEND_MESSAGE of this send is blocked, e.g.
            // within 2000 ms at first.
            if (isDelayChat) {
                massageCount++;
                handler.postDelayed(rbCheckTimeEnableSendMessage, DELAY_TIME_SEND_MESSAGE);
            }
        }
    }

    @OnClick(R.id.iv_show_helper)
    void onClickShowViewHelper() {
        onClickHelper();
    }

    @OnClick(R.id.ed_input_message)
    void onClickTask() {
        if (layoutViewContainer.isShown()) {
            emojIcon.closeEmojIcon();
        }
    }

    /**
     * Returning false lets the touch continue to the field's normal handling.
     */
    @OnTouch(R.id.ed_input_message)
    boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The panel closes only when the info view is showing and the keyboard height is 0; otherwise
     * it opens. The keyboard is hidden in both cases.
     */
    private void onClickHelper() {
        if (layoutViewInfo.getVisibility() == View.VISIBLE && kbHeight == 0) {
            hideLayoutInfo();
            ivShowHelper.startAnimation(AnimationUtils.loadAnimation(viewInputMessage.getContext(), R.anim.rotate_back_500));
        } else {
            layoutViewContainer.setVisibility(View.VISIBLE);
            layoutViewInfo.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(viewInputMessage.getContext(), R.anim.bottom_up_250);
            layoutViewContainer.startAnimation(animation);
            ivShowHelper.startAnimation(AnimationUtils.loadAnimation(viewInputMessage.getContext(), R.anim.rotate_500));
        }
        hideKeyBoard();
    }

    /**
     * The keyboard height is the screen height minus the bottom of the visible window frame, e.g.
     * 1920 − 1100 = 820.
     */
    private int getKbHeight() {

        Rect r = new Rect();
        viewInputMessage.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int heightDiff = dm.heightPixels - r.bottom;

        return heightDiff;
    }

    public boolean isRecodingAudio() {
        return isRecodingAudio;
    }


    /**
     * If a rewarded video is ready, it is shown, and isLoadingAds is cleared when the video
     * completes. Otherwise the toast and ad fetch happen once, and the send delay doubles on every
     * call.
     */
    private void spamKiller() {
        if (HandlerRewardVideo.getInstance(mActivity).isAvailableVideoAds()) {
            HandlerRewardVideo.getInstance(mActivity).onRewardedVideoAds(new HandlerRewardVideo.CompleteVideo() {
                @Override
                public void onCompleteVideo() {
                    isLoadingAds = false;
                }
            });
        } else {
            if (!isLoadingAds) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.msg_spam, Toast.LENGTH_LONG).show();
                HandlerRewardVideo.getInstance(mActivity).onFetchVideoAds();
                isLoadingAds = true;
            }

            DELAY_TIME_SEND_MESSAGE = DELAY_TIME_SEND_MESSAGE * 2;

        }
    }

    /**
     * The watcher stays attached, so text placed in an empty field here also sends typing status
     * 1.
     */
    private SentenceFragment.CallBackInput callbackInput = new SentenceFragment.CallBackInput() {
        @Override
        public void setTranslateToEditText(String translateText) {
            edInputMessage.setText(translateText);
        }
    };


    private TranslatorFragment.CallbackTranslate callbackTranslate = new TranslatorFragment.CallbackTranslate() {
        @Override
        public void copyResultTranslate(String result) {
            edInputMessage.setText(result);
        }
    };

    @SuppressLint("SetTextI18n")
    public void addNewStringToInput(String textInput) {
        // All spaces are removed and one trailing space is added, e.g. "a b" becomes "ab ".
        edInputMessage.setText(textInput.replaceAll(" ", "") + " ");

    }

    /**
     * Returns false when it closes the info view, and true when that view was not visible.
     */
    public boolean onBackPressed() {
        if (layoutViewInfo.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_down_250);
            layoutViewContainer.startAnimation(animation);
            layoutViewContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutViewContainer.setVisibility(View.GONE);
                    layoutViewInfo.setVisibility(View.GONE);
                }
            }, 250);
            return false;
        } else {
            return true;
        }
    }

    /**
     * sendMyStatusWithPartner receives 1 when the field gets its first text, and 0 when it is
     * emptied or the keyboard is hidden.
     */
    public interface HandleAction {
        void sendAudioMessage(String path);

        void sendTextMessage(String textInput);

        void keyboardChange(boolean isShowKeyboard);

        void playVoiceMessage(Message message, int position);

        void sendMyStatusWithPartner(int status);

    }

}
