/*
 * Keeps one MySpeechRecognizer, built from the Context given to the first getIns call; later calls
 * reuse it and ignore their Context. destroy releases the recognizer and clears the instance, so
 * the next getIns builds a new one. setEventRecognizer passes a listener to the current
 * recognizer.
 */
package vn.lanvetra.hellolingo.other;

import android.content.Context;

public class SpeechToText {
    private MySpeechRecognizer speech;
    private static SpeechToText instance = null;

    public static SpeechToText getIns(Context context) {
        if (instance==null){
            instance = new SpeechToText(context);
        }
        return instance;
    }

    public static void destroy(){
        if (instance!=null){
            if (instance.getSpeech()!=null){
                instance.getSpeech().destroy();
            }
            instance=null;
        }
    }

    private SpeechToText(Context context){
        speech = new MySpeechRecognizer(context);
    }

    public MySpeechRecognizer getSpeech() {
        return speech;
    }

    public void setEventRecognizer(MySpeechRecognizer.EventRecognizer eventRecognizer){
        speech.setEventRecognizer(eventRecognizer);
    }
}
