/*
 * Converts a raw PCM recording into a playable WAV file by prefixing the standard 44-byte RIFF
 * header, computed from the fixed format constants below and the data length.
 */
package com.melvoza.camera.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Wraps the recorder's raw PCM (16 kHz, mono, 16-bit little-endian) in a RIFF/WAVE file.
 */
public class WavConverter {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * Writes wav from the whole content of pcm. A missing pcm leaves wav as it is.
     */
    public static void pcmToWav(String pcm, String wav) {
        File pcmFile = new File(pcm);
        if (!pcmFile.exists()) {
            return;
        }
        try {
            // The whole recording is read into memory, because the header needs its length before
            // anything is written.
            byte[] data = Files.readAllBytes(pcmFile.toPath());
            // 16000 samples/s × 1 channel × 2 bytes = 32000 bytes per second.
            int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes("US-ASCII"));
            // The RIFF size counts everything after this field: the 36 remaining header bytes plus
            // the data, so one second of audio gives 32036.
            header.putInt(36 + data.length);
            header.put("WAVE".getBytes("US-ASCII"));
            header.put("fmt ".getBytes("US-ASCII"));
            // A 16-byte fmt chunk, and audio format 1 is uncompressed PCM.
            header.putInt(16);
            header.putShort((short) 1);
            header.putShort((short) CHANNELS);
            header.putInt(SAMPLE_RATE);
            header.putInt(byteRate);
            // The block align is the bytes per sample frame: 1 × 16 / 8 = 2.
            header.putShort((short) (CHANNELS * BITS_PER_SAMPLE / 8));
            header.putShort((short) BITS_PER_SAMPLE);
            header.put("data".getBytes("US-ASCII"));
            // The data chunk size is the PCM byte count itself, for example 32000 for one second.
            header.putInt(data.length);
            try (FileOutputStream out = new FileOutputStream(wav)) {
                out.write(header.array());
                out.write(data);
            }
        } catch (IOException e) {
            // On a read or write failure the trace is printed and nothing is reported to the
            // caller; a wav file that was opened may be left partly written.
            e.printStackTrace();
        }
    }
}
