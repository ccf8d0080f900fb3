/*
 * Shows a full-screen recording dialog that captures 16 kHz mono 16-bit PCM from the microphone
 * into a file while streaming the same bytes to a cloud speech recogniser. onActivityCreated sets
 * up the recorder and starts a one-second timer whose first tick launches captureAudio on its own
 * thread; later ticks count seconds. finishRecording, cancelRecording or dismiss clear the
 * volatile recording flag, which ends the capture loop. The PCM file becomes a WAV file, and its
 * name, the recognised text and the seconds go to RecordCallback, from finishRecording or from
 * onResult and onError, as online decides.
 */
package com.melvoza.camera.dialog;

import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.camera.R;
import com.melvoza.camera.util.DateUtils;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.util.PreferenceUtils;
import com.melvoza.camera.util.RecognitionJsonParser;
import com.melvoza.camera.util.WavConverter;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.VolumeUtil;
import com.ihongqiqu.util.ConnectivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAudioDialog extends DialogFragment implements RecognizerListener {

    /**
     * Receives the report; every use checks it for null, so a dialog shown without setListener
     * just records.
     */
    private RecordCallback listener;

    /**
     * Shown in place of progressView only after initRecorder succeeds; if it fails the progress
     * view stays up.
     */
    private View recordView;
    private View progressView;
    /**
     * Its background shows one of six volume icons, set by VolumeHandler on the main thread.
     */
    private ImageView volumeView;
    private TextView messageView;

    public interface RecordCallback {

        /**
         * wavName is the file name without its directory; text is empty on the offline and error
         * paths; second is the count of timer ticks after the first.
         */
        void onFinish(String wavName, String text, int second);

        /**
         * Called by cancelRecording, never by finishRecording.
         */
        void onRecordDialogDismissed();
    }

    public static RecordAudioDialog newInstance() {
        return new RecordAudioDialog();
    }

    private VolumeHandler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the window leave the dialog, and so the recording, running.
        dialog.setCanceledOnTouchOutside(false);
        // Built here on the main thread, so its messages are handled there; onCreateDialog runs
        // before onCreateView and onActivityCreated, so the handler exists before the timer starts
        // captureAudio.
        handler = new VolumeHandler(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.in_rec_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView returned the inflated layout.
        progressView = getView().findViewById(R.id.progress_view);
        recordView = getView().findViewById(R.id.rec_view);
        volumeView = getView().findViewById(R.id.iv_vol_view);
        messageView = getView().findViewById(R.id.message);
        // True while the network is connected: the cloud recogniser can then answer, so
        // finishRecording skips the listener and onResult, or onError, reports the recording.
        // Otherwise finishRecording reports it, without text.
        online = ConnectivityUtils.isConnected(getContext());
        // pcmFile and the timer are only set up once the recorder exists, so a null pcmFile later
        // means nothing was recorded.
        if (initRecorder()) {
            prepareRecording();
            progressView.setVisibility(View.GONE);
            recordView.setVisibility(View.VISIBLE);
        }
    }

    public RecordAudioDialog setListener(RecordCallback listener) {
        this.listener = listener;
        return this;
    }

    //    录音计时器
    private Timer timer;
    /**
     * Reported as the duration; only the timer thread writes it.
     */
    private int elapsedSeconds;

    // 录音相关配置
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT; //编码格式
    public static int sampleRate = 16000; //每秒的采样率
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO; //单通道
    public int audioSource = MediaRecorder.AudioSource.MIC; //设置从什么来源获取数据

    /**
     * Minimum size from getMinBufferSize; captureAudio reads at most this many bytes per call.
     */
    private int bufferSize;
    private File pcmFile;
    private AudioRecord audioRecord;

    /**
     * Written by the timer thread and the stop methods and polled by the capture thread, so a
     * write on one thread must be seen on the others.
     */
    private volatile boolean recording;
    private boolean online;

    boolean initRecorder() {
        try {
            // Returns a negative error code for an unsupported setting; the AudioRecord
            // constructor then rejects it and the catch returns false.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

            audioRecord = new AudioRecord(
                    audioSource,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSize);

            // Created before configureRecognizer, which sets parameters on it.
            recognizer = SpeechRecognizer.createRecognizer(getContext(), null);

            configureRecognizer();

            return true;
        } catch (Exception e) {
            Log.e("RecordAudioDialog", "initRecorder", e);
        }
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clearing the flag ends the capture loop; releasing the recorder and cancelling the timer
        // stop further reads and ticks, and nulling audioRecord makes a second call skip the
        // release.
        recording = false;

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initRecorder failed before creating it.
        if (recognizer != null) {
            recognizer.destroy();
        }
    }

    public void finishRecording() {
        recording = false;
        // initRecorder failed, so nothing was recorded.
        if (pcmFile == null) {
            dismiss();
            return;
        }

//      转换为wav格式  然后删除pcm音频文件
        String pcmPath = pcmFile.getAbsolutePath();
        // Swaps the extension, e.g. .../WAV_x.pcm becomes .../WAV_x.wav, keeping the directory.
        String wavPath = pcmPath.replace(".pcm", ".wav");
        WavConverter.pcmToWav(pcmPath, wavPath);
        FileUtils.deleteFile(pcmPath);

//      将音频文件路径的名称回调
        if (listener != null && !online) {
            // Reports with empty text, because without a network the recogniser gives none.
            listener.onFinish(new File(wavPath).getName(), "", elapsedSeconds);
        }

        dismiss();

    }

    public void cancelRecording() {
        // Calls onRecordDialogDismissed whether or not online is set.
        if (pcmFile != null) {
            // Removes the partial recording so no file is left behind.
            FileUtils.deleteFile(pcmFile.getPath());
        }
        if (listener != null) {
            listener.onRecordDialogDismissed();
        }
        // The recognizer still hands its last result to onResult; a cancelled recording reports
        // nothing more.
        listener = null;
        dismiss();
    }

    public void setMessage(String text) {
        // messageView is only found in onActivityCreated; earlier calls do nothing.
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    //      准备生成Pcm文件
    protected void prepareRecording() {
        // Names the file from the current time to the second, under the app's record directory.
        String fn = DateUtils.format("yyyyMMdd_HHmmss", new Date());
        String pcmFn = String.format("WAV_%s.pcm", fn);

        pcmFile = new File(FileUtils.getRecordDir(getContext()) + File.separator + pcmFn);

        //录音计时器
        timer = new Timer("录音计时器");
        // No delay and a period of 1000 ms, so the first tick runs at once on the timer's own
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick starts capture; each later one adds a second, so stopping 3.5 s
                // in leaves ticks at 0, 1, 2 and 3 s and elapsedSeconds at 3.
                if (!recording && elapsedSeconds == 0) {
                    recording = true;
                    startCaptureThread();
                } else {
                    ++elapsedSeconds;
                }
            }
        }, 0, 1000);
    }

    // 语音转换
    // 1. 用Factory类获取SpeechRecognizer实例
    private SpeechRecognizer recognizer;

    private void configureRecognizer() {
        // 2. 配置SpeechRecognizer参数

        // 设置语言
        String language = PreferenceUtils.getString(getContext(), "iat_language_preference", "mandarin");
        // Only en_us selects English; any other stored value, mandarin by default, is sent as the
        // accent under zh_cn.
        if (language.equals("en_us")) {  // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else { // 设置语言区域
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            recognizer.setParameter(SpeechConstant.ACCENT, language);
        }

        // 音频由writeAudio写入
        recognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
        // Matches the AudioRecord rate, so the recogniser reads the written PCM at the rate it was
        // captured.
        recognizer.setParameter(SpeechConstant.SAMPLE_RATE, String.valueOf(sampleRate));

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter(SpeechConstant.VAD_BOS, "30000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, "30000");
        recognizer.setParameter("timeout", "7000");

        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        // The JSON results are parsed by RecognitionJsonParser in onResult.
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");
    }

    private void startCaptureThread() {
        // captureAudio blocks in its read loop until recording clears, so it runs on a new thread
        // and the timer thread keeps ticking.
        new Thread(AudioCaptureRunnable.create(this)).start();
    }

    void captureAudio() {
        // dismiss may release and null audioRecord while this thread reads; the released recorder
        // then answers read with an error code.
        AudioRecord record = audioRecord;
        // Opens the PCM file anew; try-with-resources closes it when the loop ends or fails.
        try (FileOutputStream fos = new FileOutputStream(pcmFile)) {
            byte[] audioData = new byte[bufferSize];
            // The recorder starts before the recogniser listens, and this dialog receives the
            // recogniser's callbacks.
            record.startRecording();
            // 4. 设置回调接口RecognizerListener
            recognizer.startListening(this);

            // Each pass reads up to bufferSize bytes, blocking until data arrives.
            while (recording) {
                int result = record.read(audioData, 0, bufferSize);
                // Only the bytes read are kept; a negative result is an error code.
                if (result > 0) {
                    fos.write(audioData, 0, result);// 写入文件

                    // 3. 通过write方式把录音数据发送给SpeechRecognizer
                    recognizer.writeAudio(audioData, 0, result);

                    // 实时音量视图
                    int volume = VolumeUtil.computeVolume(audioData, result);
                    // The message carries the volume in arg1, which VolumeHandler reads on the
                    // main thread.
                    handler.sendMessage(handler.obtainMessage(0, volume, 0));
                }
            }

            // Tells the recogniser no more audio follows; its remaining onResult or onError calls
            // come after the loop ends.
            recognizer.stopListening();
        } catch (Exception e) {
            // Failures end capture with only a stack trace; bytes already written stay in the
            // file.
            e.printStackTrace();
        }
    }

    /**
     * Holds the dialog weakly, so queued messages do not keep it reachable, and drops them once it
     * is gone.
     */
    private static class VolumeHandler extends Handler {
        WeakReference<RecordAudioDialog> dialogRef;

        public VolumeHandler(RecordAudioDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordAudioDialog dialog = dialogRef.get();
            if (dialog != null) {
                float volume = msg.arg1;
                // 30 / 7 is about 4.29, so a volume of 10 shows level 3 (at most 12.86). There are
                // six icons, so the sixth and seventh steps both show ic_rec_vol_6.
                float volumeSplit = 30 / 7f;//将0~30分成七份
                // E.g. a volume of 4 stays within the first step, 4.29, and shows ic_rec_vol_1.
                if (volume <= volumeSplit) {
                    dialog.volumeView.setBackgroundResource(R.drawable.ic_rec_vol_1);
                } else if (volume > volumeSplit && (volume <= volumeSplit * 2)) {
                    dialog.volumeView.setBackgroundResource(R.drawable.ic_rec_vol_2);
                } else if (volume > volumeSplit && (volume <= volumeSplit * 3)) {
                    dialog.volumeView.setBackgroundResource(R.drawable.ic_rec_vol_3);
                } else if (volume > volumeSplit && (volume <= volumeSplit * 4)) {
                    dialog.volumeView.setBackgroundResource(R.drawable.ic_rec_vol_4);
                } else if (volume > volumeSplit && (volume <= volumeSplit * 5)) {
                    dialog.volumeView.setBackgroundResource(R.drawable.ic_rec_vol_5);
                } else if (volume > volumeSplit && (volume <= volumeSplit * 6)) {
                    dialog.volumeView.setBackgroundResource(R.drawable.ic_rec_vol_6);
                } else {
                    dialog.volumeView.setBackgroundResource(R.drawable.ic_rec_vol_6);
                }
            }

        }
    }

    /**
     * Empty; the volume view is fed from captureAudio's own computeVolume instead.
     */
    @Override
    public void onVolumeChanged(int volume, byte[] data) {

    }

    /**
     * Empty; speech start, end and other recogniser events change nothing here.
     */
    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    /**
     * Collects the text of each onResult call; created on the first result.
     */
    private StringBuffer resultText;

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        if (resultText == null) {
            resultText = new StringBuffer();
        }

        // Each result carries a JSON chunk; the parsed pieces are joined in arrival order.
        String text = RecognitionJsonParser.parseResult(recognizerResult.getResultString());

        resultText.append(text);

        // isLast marks the last result. Only then is the file converted and, when online is set,
        // the full text reported.
        if (isLast) {
            Log.d("RecordAudioDialog", resultText.toString());

//           转换为wav格式  然后删除pcm音频文件
            String pcmPath = pcmFile.getAbsolutePath();
            String wavPath = pcmPath.replace(".pcm", ".wav");
            WavConverter.pcmToWav(pcmPath, wavPath);
            FileUtils.deleteFile(pcmPath);

            if (listener != null && online) {
                listener.onFinish(new File(wavPath).getName(), resultText.toString(), elapsedSeconds);
            }

        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // No result follows an error. After finishRecording left the report to onResult, it is
        // made here, without text; during the recording, finishRecording is left to make it.
        if (listener != null && online && !recording) {
            // Derives the WAV name the same way as finishRecording and onResult.
            String wavPath = pcmFile.getAbsolutePath().replace(".pcm", ".wav");
            listener.onFinish(new File(wavPath).getName(), "", elapsedSeconds);
        }
        // This lets a later finishRecording report on its own, since no result will come.
        online = false;
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }
}
