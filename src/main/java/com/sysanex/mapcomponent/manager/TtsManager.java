/*
 * Wraps one shared Android TextToSpeech engine. initialize creates the engine and onInit applies
 * the locale once the engine is ready. The public speak overloads store the text and the repeat
 * flag, then queue the text. While the repeat flag is set, the progress listener queues the same
 * text again each time an utterance finishes, which gives a loop that runs until stop or a
 * non-repeating speak. initialize must run before speak or stop, and again after release.
 */
package com.sysanex.mapcomponent.manager;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class TtsManager implements TextToSpeech.OnInitListener {

    private static TtsManager mInstance = null;

    private TextToSpeech mTextToSpeech;
    private Locale mLocale;

    private String mText;
    private boolean mRepeat;

    private boolean mute;

    private Context context = null;

    private TtsManager() {
    }

    public static TtsManager getInstance() {
        if (mInstance == null)
            mInstance = new TtsManager();

        return mInstance;
    }

    public void initialize(Context context, Locale locale) {
        // The manager itself receives onInit, where the locale is applied.
        mTextToSpeech = new TextToSpeech(context, this);
        mTextToSpeech.setOnUtteranceProgressListener(mListener);

        mLocale = locale;

        mTextToSpeech.setPitch(1.0f);
        mTextToSpeech.setSpeechRate(1.0f);

        this.context = context;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if (mTextToSpeech != null) {
                // Negative results mean the language is missing or not supported, so the engine
                // keeps its default language in that case.
                int result = mTextToSpeech.isLanguageAvailable(mLocale);
                if (result >= 0)
                    mTextToSpeech.setLanguage(mLocale);
            }
        }
    }

    public void release() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }

        // Clearing the field means that speak or stop need initialize again after a release.
        mTextToSpeech = null;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void speak(String text) {
        speak(text, false);
    }

    public void stop() {
        // Clearing the repeat flag first keeps the listener from queuing the text again.
        mRepeat = false;
        mTextToSpeech.stop();
    }

    public void speak(String text, boolean bRepeat) {
        speak(text, bRepeat, false);
    }

    public void speak(String text, boolean bRepeat, boolean interrupt) {

        mText = text;
        // The text and repeat flag are stored before the busy check, so a request dropped while
        // speaking still changes what a running repeat loop says next.
        mRepeat = bRepeat;

        speak(interrupt);
    }

    private void speak(boolean interrupt) {

        // When muted, a request ends any current speech and its repeat, and queues nothing.
        if (mute) {
            if (mTextToSpeech.isSpeaking())
                stop();

            return;
        }

        // Without interrupt, a request made while speaking is dropped. With interrupt, the text is
        // queued, but QUEUE_ADD places it after what is already playing.
        if (mTextToSpeech.isSpeaking() && !interrupt)
            return;

        // Below API 21 the utterance id must travel in the params map; otherwise the listener gets
        // no callbacks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            HashMap<String, String> myHashAlarm = new HashMap<>();
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
            mTextToSpeech.speak(mText, TextToSpeech.QUEUE_ADD, myHashAlarm);
        } else {
            mTextToSpeech.speak(mText, TextToSpeech.QUEUE_ADD, null, "utteranceId");
        }
    }

    // Listener
    private UtteranceProgressListener mListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            // Each finished utterance queues the current mText again, without interrupt, for as
            // long as mRepeat stays true.
            if (mRepeat)
                speak(false);
        }

        @Override
        public void onError(String utteranceId) {
        }
    };

}
