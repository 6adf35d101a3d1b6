/*
 * Wraps one platform SpeechRecognizer, created in the constructor with this object as its
 * listener. It forwards readiness, the start and end of speech, errors and final results to the
 * EventRecognizer when one is set. The caller sets the EventRecognizer, calls startListening for
 * each attempt and stopListening to end capture early, then calls destroy once when done.
 */
package vn.lanvetra.hellolingo.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.Locale;

/**
 * English speech recognition for the practice screen. Must be used on the main thread. The
 * recognizer's events are passed on to the EventRecognizer.
 */
public class MySpeechRecognizer implements RecognitionListener {
    /**
     * An upper bound on the candidates returned; the recognizer may return fewer.
     */
    private static final int MAX_RESULTS = 5;

    private Context mContext;
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Null until setEventRecognizer is called, and each callback drops its event while it is null.
     */
    private EventRecognizer mEventRecognizer;

    public interface EventRecognizer {
        void onError(int errorCode);

        void onResults(Bundle results);

        void onReadyToSpeech();

        void onStartSpeech();

        void onEndSpeech();
    }

    public MySpeechRecognizer(Context context) {
        mContext = context;
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mSpeechRecognizer.setRecognitionListener(this);
    }

    public void setEventRecognizer(EventRecognizer eventRecognizer) {
        mEventRecognizer = eventRecognizer;
    }

    /**
     * Several candidates are asked for, since the practice scores all of them.
     */
    public void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Locale.US.toString() is en_US, so recognition is American English whatever the device
        // language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toString());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
        mSpeechRecognizer.startListening(intent);
    }

    public void stopListening() {
        mSpeechRecognizer.stopListening();
    }

    /**
     * The recognizer is made only in the constructor, so after destroy this object cannot listen
     * again and a new one is needed.
     */
    public void destroy() {
        mSpeechRecognizer.destroy();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (mEventRecognizer != null) {
            mEventRecognizer.onReadyToSpeech();
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        if (mEventRecognizer != null) {
            mEventRecognizer.onStartSpeech();
        }
    }

    /**
     * Volume levels, raw audio, partial results and other events are not forwarded.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        if (mEventRecognizer != null) {
            mEventRecognizer.onEndSpeech();
        }
    }

    @Override
    public void onError(int error) {
        if (mEventRecognizer != null) {
            mEventRecognizer.onError(error);
        }
    }

    @Override
    public void onResults(Bundle results) {
        // The candidate strings sit in the bundle under SpeechRecognizer.RESULTS_RECOGNITION, at
        // most MAX_RESULTS of them.
        if (mEventRecognizer != null) {
            mEventRecognizer.onResults(results);
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
