// Stand-in for the iFlytek speech SDK (not served), a speech device: speaks nothing and reports each utterance completed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private final Handler main = new Handler(Looper.getMainLooper());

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
     * Nothing is spoken, so no parameter changes anything.
     */
    public boolean setParameter(String key, String value) {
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
