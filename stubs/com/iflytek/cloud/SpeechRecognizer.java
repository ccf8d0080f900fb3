// Stand-in for the iFlytek cloud speech SDK (not served): a recogniser session that recognises nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The real recogniser streams the written audio to a cloud service and answers with JSON results.
 * That service cannot be reached here, so this one takes the audio, recognises nothing and, after
 * stopListening, hands its listener one last result on the main thread, as the real one does. The
 * result holds one word, NOT_RECOGNISED, that says so instead of claiming any speech.
 */
public class SpeechRecognizer {

    static final String NOT_RECOGNISED = "（未识别）";

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void startListening(RecognizerListener listener) {
        this.listener = listener;
    }

    public void writeAudio(byte[] data, int offset, int length) {
    }

    public void stopListening() {
        final RecognizerListener target = listener;
        listener = null;
        if (target == null) {
            return;
        }
        final String json = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0.00,\"w\":\""
                + NOT_RECOGNISED + "\"}]}]}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onResult(new RecognizerResult(json), true);
            }
        });
    }

    public void destroy() {
        parameters.clear();
    }
}
