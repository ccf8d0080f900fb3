// Stand-in for the iFlytek cloud speech SDK (not served): the volume level of recorded audio.
package com.iflytek.cloud.util;

public class VolumeUtil {

    /**
     * The level, 0 to 30, of 16-bit little-endian PCM: its RMS in dB over the full 16-bit range
     * (about 90 dB), scaled to 30. Silence is 0, a full-scale square wave 30.
     */
    public static int computeVolume(byte[] data, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms);
        double fullScale = 20 * Math.log10(32768);
        return (int) Math.min(30, Math.round(db * 30 / fullScale));
    }
}
