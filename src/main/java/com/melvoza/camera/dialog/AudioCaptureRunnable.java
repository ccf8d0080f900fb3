/*
 * Runs RecordAudioDialog.captureAudio when started, letting startCaptureThread put the blocking
 * capture loop on a new thread; create builds it.
 */
package com.melvoza.camera.dialog;

final class AudioCaptureRunnable implements Runnable {
    private final RecordAudioDialog dialog;

    private AudioCaptureRunnable(RecordAudioDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(RecordAudioDialog dialog) {
        return new AudioCaptureRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.captureAudio();
    }
}
