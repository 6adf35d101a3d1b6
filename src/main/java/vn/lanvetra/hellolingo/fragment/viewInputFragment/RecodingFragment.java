/*
 * Records a voice clip while the microphone button is held and hands the file to the
 * HandleViewInput.HandleAction callback. A press on ivRecorder takes a file name from HandleFile,
 * starts a MediaRecorder and starts a once-a-second timer that updates the length label. Releasing
 * the button, or the timer reaching MAX_TIME_RECORDING seconds, posts runableStopRecording, which
 * resets the UI, tears the recorder down and sends the file only if the finger was last seen over
 * the button. setVal must be called before any touch arrives, because the touch path uses both the
 * activity and the callback.
 */
package vn.lanvetra.hellolingo.fragment.viewInputFragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleSFS.HandleFile;
import vn.lanvetra.hellolingo.handleview.HandleViewInput;
import vn.lanvetra.hellolingo.other.HUtil;

public class RecodingFragment extends Fragment {
    Activity mActivity;
    private String fileName;
    /**
     * Recording cap in seconds; the timer schedules the stop once the elapsed-second count reaches
     * it.
     */
    private static final int MAX_TIME_RECORDING = 20;
    @BindView(R.id.tv_show_record)
    TextView   audioLengthTextview;
    @BindView(R.id.iv_below_record)
    ImageView  ivBelowRecord;
    @BindView(R.id.iv_recorder)
    ImageView  ivRecorder;
    private View      view;
    private boolean   isActionDown                  =
            false;//set while a press is being handled, so a repeated press is ignored
    private MediaRecorder              recorder                = null;
    private Handler                    handlerStopRecording    = new Handler();
    private HandleViewInput.HandleAction handleAction;
    /**
     * True once a move event finds the finger over the button during this press. It is reset on
     * each press and on sliding off, and it alone decides whether the clip is sent.
     */
    private boolean                    isSetDrawableRecordingButton
                                                               = false;
    /**
     * Scratch objects reused by inViewInBounds on every move event, so a touch allocates nothing.
     */
    Rect   outRect = new Rect();
    int[] location    = new int[2];
    /**
     * Start time in milliseconds, set by handleRecording(true) and read by each timer tick.
     */
    long  timeBeginStartRecord;
    private Handler handlerCalTimeRecording = new Handler();
    /**
     * Holds the seconds remainder (elapsed % 60) from the last tick.
     */
    public int secondDuration;

    /**
     * Must run before the fragment receives touches. Vibration and the failure toast use
     * mActivity, and every press, release and stop reports through handleAction.
     */
    public void setVal(Activity mActivity, HandleViewInput.HandleAction handleAction) {
        this.mActivity = mActivity;
        this.handleAction = handleAction;
    }

    Runnable runableCalTimeRecording = new Runnable() {
        @Override
        public void run() {
            // The cast applies to the millisecond difference before dividing. For example, 7,300
            // ms gives 7, which is shown as minute 0 and second 7.
            secondDuration = (int) (System.currentTimeMillis() - timeBeginStartRecord) / 1000;
            int minute = secondDuration / 60;
            secondDuration = secondDuration % 60;
            audioLengthTextview.setText(HUtil.formatDigits(minute) + ":" + HUtil.formatDigits(secondDuration));
            // Re-posts itself every second until the count reaches 20. It then schedules the stop,
            // so a held button records for about 20 s plus the 500 ms stop delay.
            if (secondDuration < MAX_TIME_RECORDING) {
                handlerCalTimeRecording.postDelayed(this, 1000);
            } else {
                stopHandlerRecording();
                handlerCalTimeRecording.removeCallbacks(runableCalTimeRecording);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_recoder, container, false);
        ButterKnife.bind(this,view);
        // Idle animation; showLayoutRecording swaps it for the recording animation and back.
        ivBelowRecord.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_aim_min));
        return view;
    }

    @OnTouch(R.id.iv_recorder)
    boolean onTouchRecordAudio(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A second down during a recording is ignored, because isActionDown is cleared only
            // when runableStopRecording finishes.
            if (!isActionDown) {
                isSetDrawableRecordingButton = false;
                handleAction.sendMyStatusWithPartner(2);
                isActionDown = true;
                fileName = HandleFile.getFilename();
                vibratorSystem();
                startHandlerRecording();
            }
            // Returning true on down is what makes Android deliver this gesture's move and up
            // events to the listener.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            handleAction.sendMyStatusWithPartner(0);
            ivRecorder.setImageResource(R.drawable.ic_mic_white);
            // Release does not stop the recorder at once; the stop runs 500 ms later on the
            // handler.
            stopHandlerRecording();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Raw coordinates are screen-based, so inViewInBounds converts the button's bounds to
            // screen space before testing.
            if (inViewInBounds(ivRecorder, motionEvent.getRawX(), motionEvent.getRawY())) {
                // Vibrates only on the transition back over the button, not on every move inside
                // it.
                if (!isSetDrawableRecordingButton) {
                    vibratorSystem();
                    isSetDrawableRecordingButton = true;
                    ivRecorder.setImageResource(R.drawable.ic_mic_white);
                }
            } else {
                isSetDrawableRecordingButton = false;
                // Sliding off shows the muted icon and clears the flag, so releasing here leaves
                // the clip unsent.
                ivRecorder.setImageResource(R.drawable.ic_mic_off_white);
            }
        }
        return false;
    }

    private boolean inViewInBounds(View view, float x, float y) {
        // The drawing rect is local, for example 0,0,120,120. With the view at screen (100, 800),
        // the offset gives 100..220 by 800..920, so a touch at (150, 850) counts as inside.
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains((int) x, (int) y);
    }

    public void vibratorSystem() {
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(60);
    }

    public void startRecording() {
        try {
            recorder = new MediaRecorder();
            // Source, format, encoder, output file, prepare, then start is the call order
            // MediaRecorder requires.
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(fileName);
            recorder.prepare();
            recorder.start();
            // The timer starts only after start() has succeeded.
            handleRecording(true);
        } catch (Exception e) {
            // On failure the timer never starts and the recorder is freed.
            if (recorder != null) recorder.release();
            recorder = null;
            Toast.makeText(mActivity, "Can't not recording, please try again!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private void stopHandlerRecording() {
        handlerStopRecording.postDelayed(runableStopRecording, 500);
    }

    private void startHandlerRecording() {
        startRecording();
        vibratorSystem();
        showLayoutRecording(true);
    }

    private Runnable runableStopRecording = new Runnable() {
        @Override
        public void run() {
            try {
                // UI and timer are reset before the recorder is touched, so they are reset even if
                // stop() throws.
                showLayoutRecording(false);
                handleRecording(false);
                if (recorder != null) {
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                    // Only a press that ended with the finger over the button sends the file.
                    if (isSetDrawableRecordingButton)
                        handleAction.sendAudioMessage(fileName);
                    handlerStopRecording.removeCallbacks(this);
                }
            } catch (Exception e) {
                // stop() throws when nothing was recorded, e.g. after a very short press; the
                // recorder is still freed.
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            }
            // Cleared on every path, including when no recorder exists, so the next press is
            // accepted.
            isActionDown = false;

        }
    };

    /**
     * Passing true stamps the start time and posts the first tick immediately, which is why the
     * label starts from 00:00. Passing false removes any pending tick.
     */
    private void handleRecording(Boolean start) {
        if (start) {
            timeBeginStartRecord = System.currentTimeMillis();
            handlerCalTimeRecording.post(runableCalTimeRecording);
        } else {
            handlerCalTimeRecording.removeCallbacks(runableCalTimeRecording);
        }

    }


    private void showLayoutRecording(boolean isShowDialogRecroding) {
        if (isShowDialogRecroding) {
            ivRecorder.setImageResource(R.drawable.ic_mic_white);
            audioLengthTextview.setText("00:00");
            ivBelowRecord.clearAnimation();
            ivBelowRecord.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_aim));
        } else {
            audioLengthTextview.setText("Press button to record...");
            ivBelowRecord.clearAnimation();
            ivBelowRecord.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_aim_min));
        }
    }
}
