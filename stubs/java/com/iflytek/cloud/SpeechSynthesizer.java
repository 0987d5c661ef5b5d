// Stand-in for the iFlytek speech SDK: a synthesizer handing on to android.speech.tts.TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final TextToSpeech tts;
    private final Map<String, String> params = new HashMap<>();
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, InitListener initListener) {
        tts = new TextToSpeech(context, status -> {
            if (initListener != null) initListener.onInit(status);
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) listener.onCompleted(0);
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) listener.onCompleted(TextToSpeech.ERROR);
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** "params" with null clears all; speed, pitch and volume (0..100, 50 normal) apply on speaking. */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        // Only speed, pitch and volume take effect; other keys such as voice name or engine type
        // are stored but ignored. A level of 50 maps to Android's rate 1.0, so 100 gives 2.0.
        tts.setSpeechRate(level("speed", 50) / 50f);
        tts.setPitch(level("pitch", 50) / 50f);
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, level("volume", 100) / 100f);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "speech");
    }

    private float level(String key, float normal) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? normal : Float.parseFloat(value);
    }

    public void stopSpeaking() {
        tts.stop();
    }

    public void destroy() {
        tts.shutdown();
    }
}
