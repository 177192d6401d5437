// Stand-in for the iFlytek speech SDK (not served), a speech device: speaks nothing and reports each utterance completed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Handler main = new Handler(Looper.getMainLooper());

    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        synthesizer.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0); // ErrorCode.SUCCESS
            }
        });
        return synthesizer;
    }

    /**
     * Sets one parameter; PARAMS with null clears them all.
     */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        });
        return 0; // ErrorCode.SUCCESS
    }

    public void stopSpeaking() {
    }

    public void destroy() {
    }
}
