/*
 * Exercises the voice-note flow of ViewPagerActivity under Robolectric. Holding rec_btn opens the
 * recorder dialog, which writes PCM from the microphone. Releasing either drops the recording or
 * turns it into a WAV file and a voice element whose text comes from the recogniser. setUp feeds
 * the microphone a generated tone paced in real time, so tests mix real sleeps, which let the
 * capture thread read, with idle(), which runs what that thread posted to the main looper. Further
 * tests cover playing, deleting and persisting voice elements, plus the WAV writer and the
 * recognition JSON parser on their own.
 */
package com.melvoza.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.ElementItem;
import com.melvoza.camera.dialog.RecordAudioDialog;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.util.RecognitionJsonParser;
import com.melvoza.camera.util.WavConverter;
import com.melvoza.camera.widget.IVContainer;
import com.melvoza.camera.widget.IVContainerTrayLayout;
import com.melvoza.camera.widget.IVItemVoice;
import com.iflytek.cloud.SpeechError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Voice notes: hold rec_btn to record, release to keep or drop, then play, delete, save. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /** The text the recogniser stand-in gives: it cannot recognise speech, and says so. */
    private static final String NOT_RECOGNISED = "（未识别）";

    /** The microphone's tone amplitude, changed while recording. */
    private volatile int amplitude = 3000;
    private Context context;
    private ViewPagerActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The device's microphone: a 500 Hz tone, each buffer delivered after its real duration.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so the sine continues without a jump from one
            // buffer to the next.
            long frame;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian mono samples. An odd trailing byte is left untouched
                // but still counted in the returned size.
                for (int i = 0; i + 1 < size; i += 2) {
                    // At 16000 samples per second a 500 Hz tone repeats every 32 samples.
                    // Amplitude 3000 gives peaks of ±3000, and 0 gives silence.
                    short s = (short) (amplitude * Math.sin(2 * Math.PI * 500 * frame++ / 16000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Blocks for the time the bytes represent at 32000 bytes per second; for example,
                // 3200 bytes block for 100 ms. Recording length therefore follows wall-clock time.
                sleep(size * 1000L / 32000);
                // Always reports the full requested size as read.
                return size;
            }
        });
    }

    private void openViewer() {
        activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        idle();
        // Every test presses the voice action before touching rec_btn.
        activity.findViewById(R.id.action_voice).performClick();
        idle();
    }

    private void touch(int action, float y) {
        Button button = activity.findViewById(R.id.rec_btn);
        // Both times are 0 and x is fixed at 10. Only the action and y vary: y 600 is a normal
        // hold and 350 a slide up.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        idle();
    }

    /** Lifts the finger and lets the capture thread and the recogniser finish. */
    private void release(float y) {
        touch(MotionEvent.ACTION_UP, y);
        // 600 ms of real time lets the capture thread stop and the recogniser answer before their
        // posted work runs.
        sleep(600);
        idle();
    }

    private IVContainer container() {
        return ((IVContainerTrayLayout) activity.findViewById(R.id.iv_container_tray)).getIVContainer();
    }

    private List<File> recordings(String ext) {
        List<File> found = new ArrayList<>();
        // Matches only files directly in the record directory, by extension.
        for (File f : new File(FileUtils.getRecordDir(context)).listFiles()) {
            if (f.getName().endsWith(ext)) {
                found.add(f);
            }
        }
        return found;
    }

    private RecordAudioDialog dialog() {
        // Looks the dialog up by the tag "recorder". After a release that closes the dialog, the
        // tests expect this to return null.
        return (RecordAudioDialog) activity.getSupportFragmentManager().findFragmentByTag("recorder");
    }

    private int volumeImage() {
        ImageView volume = dialog().getView().findViewById(R.id.iv_vol_view);
        // Identifies the level image by the drawable resource its background was created from.
        return shadowOf(volume.getBackground()).getCreatedFromResId();
    }

    /** Records for holdMs and releases; returns the voice element that the recogniser's result added. */
    private IVItemVoice record(long holdMs) {
        touch(MotionEvent.ACTION_DOWN, 600);
        // A real sleep while holding, so the capture thread records holdMs of tone.
        sleep(holdMs);
        touch(MotionEvent.ACTION_UP, 600);
        // Waits up to 60 × 50 ms = 3 s for the first element. If none appears, getChildAt returns
        // null and so does this method.
        for (int i = 0; i < 60 && container().getChildCount() == 0; i++) {
            sleep(50);
            idle();
        }
        return (IVItemVoice) container().getChildAt(0);
    }

    /** A saved photo page with a stored 1 s voice note. */
    private File savePhotoWithVoice() throws IOException {
        EditItem photo = TestData.savePhoto(context, 400, 300);
        File pcm = new File(FileUtils.getRecordDir(context), "WAV_note.pcm");
        // 32000 zero bytes are one second at 32000 bytes per second, which matches setSeconds(1).
        Files.write(pcm.toPath(), new byte[32000]);
        File wav = new File(FileUtils.getRecordDir(context), "WAV_note.wav");
        WavConverter.pcmToWav(pcm.getPath(), wav.getPath());
        // Only the WAV is kept, just as a finished recording leaves no PCM.
        pcm.delete();
        ElementItem voice = new ElementItem();
        voice.setType("voice");
        voice.setFileName(wav.getName());
        voice.setSeconds(1);
        voice.setText("note");
        // The element list lives on the item's location and is saved with the item; the viewer
        // reads page elements from there.
        photo.getLocation().setElements(new ArrayList<>(Collections.singletonList(voice)));
        photo.save();
        return wav;
    }

    @Test
    public void holdShowsDialogWritesPcmAndVolumeFollowsLevel() {
        TestData.savePhoto(context, 400, 300);
        openViewer();
        touch(MotionEvent.ACTION_DOWN, 600);
        RecordAudioDialog dialog = (RecordAudioDialog) activity.getSupportFragmentManager().findFragmentByTag("recorder");
        // The dialog is showing right after the down event, before any audio has been read.
        assertTrue(dialog.getDialog().isShowing());
        sleep(600);
        idle();
        assertEquals(1, recordings(".pcm").size());
        assertTrue(recordings(".pcm").get(0).length() > 0);
        // After 600 ms of a 3000-amplitude tone the level image is ic_rec_vol_6. Another 600 ms of
        // silence drops it to ic_rec_vol_1.
        assertEquals(R.drawable.ic_rec_vol_6, volumeImage());
        amplitude = 0;
        sleep(600);
        idle();
        assertEquals(R.drawable.ic_rec_vol_1, volumeImage());
        // Releases so that capture stops before the test ends.
        release(600);
    }

    @Test
    public void releaseAfterOneSecondAddsVoiceElementWithWav() throws IOException {
        TestData.savePhoto(context, 400, 300);
        openViewer();
        IVItemVoice voice = record(1500);
        // A kept recording leaves only the WAV file. Its data length is the file size minus the 44
        // header bytes.
        assertTrue(recordings(".pcm").isEmpty());
        File wav = recordings(".wav").get(0);
        assertWavHeader(wav, (int) wav.length() - 44);
        assertTrue(wav.length() > 44);
        ElementItem item = voice.getIVContentItem();
        assertEquals("voice", item.getType());
        assertEquals(wav.getName(), item.getFileName());
        // A 1500 ms hold gives 1 second.
        assertEquals(1, item.getSeconds());
        assertEquals(NOT_RECOGNISED, item.getText());
    }

    @Test
    public void releaseUnderOneSecondIsTooShort() {
        TestData.savePhoto(context, 400, 300);
        openViewer();
        touch(MotionEvent.ACTION_DOWN, 600);
        // 100 ms is under the one-second minimum, so the toast shows, both files are gone and no
        // element is added.
        sleep(100);
        release(600);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(recordings(".pcm").isEmpty());
        assertTrue(recordings(".wav").isEmpty());
        assertEquals(0, container().getChildCount());
    }

    @Test
    public void slideUpAndReleaseCancels() {
        TestData.savePhoto(context, 400, 300);
        openViewer();
        touch(MotionEvent.ACTION_DOWN, 600);
        sleep(1200);
        // Moving from y 600 up to 350 switches the button to its cancel prompt. Releasing there
        // discards the recording.
        touch(MotionEvent.ACTION_MOVE, 350);
        assertEquals("松开手指，取消录音", ((Button) activity.findViewById(R.id.rec_btn)).getText().toString());
        release(350);
        assertTrue(recordings(".pcm").isEmpty());
        assertTrue(recordings(".wav").isEmpty());
        assertEquals(0, container().getChildCount());
    }

    @Test
    public void recordingIsAddedOnceWithoutNetworkAndOnRecogniserError() {
        TestData.savePhoto(context, 400, 300);
        openViewer();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the recording is still added, with empty text. The later sleep
        // and idle check that it is not added a second time.
        shadowOf(manager).setActiveNetworkInfo(null);
        record(1500);
        sleep(600);
        idle();
        assertEquals(1, container().getChildCount());
        assertEquals("", ((IVItemVoice) container().getChildAt(0)).getIVContentItem().getText());

        // Online, the recogniser answers with an error instead of a result (the stand-in raises none).
        shadowOf(manager).setActiveNetworkInfo(network);
        touch(MotionEvent.ACTION_DOWN, 600);
        sleep(1500);
        // The up event is dispatched without idle(), so onError arrives before the release's
        // posted work runs. The element already exists when onError returns, and the later wait
        // shows it is not added twice.
        activity.findViewById(R.id.rec_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
        dialog().onError(new SpeechError());
        assertEquals(2, container().getChildCount());
        sleep(600);
        idle();
        assertEquals(2, container().getChildCount());
        // The error comes while the finger is still down.
        touch(MotionEvent.ACTION_DOWN, 600);
        sleep(1500);
        // This time onError arrives before the up. The element is present once the up is handled,
        // and only once.
        dialog().onError(new SpeechError());
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(3, container().getChildCount());
        sleep(600);
        idle();
        assertEquals(3, container().getChildCount());
    }

    @Test
    public void recorderThatCannotStartClosesOnRelease() {
        // A sample rate the microphone refuses: the recorder cannot be created.
        RecordAudioDialog.sampleRate = 0;
        try {
            TestData.savePhoto(context, 400, 300);
            openViewer();
            touch(MotionEvent.ACTION_DOWN, 600);
            // Releasing at once and releasing after 1100 ms both leave no recorder dialog and add
            // nothing.
            release(600);
            assertEquals(null, dialog());
            touch(MotionEvent.ACTION_DOWN, 600);
            sleep(1100);
            release(600);
            assertEquals(null, dialog());
            assertEquals(0, container().getChildCount());
        } finally {
            // sampleRate is static, so it is restored in finally whatever the outcome; otherwise
            // later recorders would start with 0.
            RecordAudioDialog.sampleRate = 16000;
        }
    }

    @Test
    public void tapVoiceElementPlaysIt() throws IOException {
        File wav = savePhotoWithVoice();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the WAV path as a 1000 ms media source so the player can prepare and start.
        // The listener collects every MediaPlayer created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        openViewer();
        IVItemVoice voice = (IVItemVoice) container().getChildAt(0);
        voice.performClick();
        // A tap creates exactly one player, starts it, and records the element as the activity's
        // current voice item.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertSame(voice, activity.getVoiceItem());
    }

    @Test
    public void deleteVoiceElementDeletesItsFile() throws IOException {
        File wav = savePhotoWithVoice();
        openViewer();
        IVItemVoice voice = (IVItemVoice) container().getChildAt(0);
        // Deleting the element also deletes its WAV file from the record directory.
        voice.findViewById(R.id.element_delete).performClick();
        idle();
        assertEquals(0, container().getChildCount());
        assertFalse(wav.exists());
    }

    @Test
    public void voiceElementIsSavedWithPageAndComesBack() {
        TestData.savePhoto(context, 400, 300);
        openViewer();
        ElementItem recorded = record(1500).getIVContentItem();
        // Close saves the page, including the voice element. Reopening rebuilds the element from
        // the stored type, file name, seconds and text.
        activity.findViewById(R.id.close).performClick();
        idle();
        openViewer();
        ElementItem back = ((IVItemVoice) container().getChildAt(0)).getIVContentItem();
        assertEquals("voice", back.getType());
        assertEquals(recorded.getFileName(), back.getFileName());
        assertEquals(recorded.getSeconds(), back.getSeconds());
        assertEquals(recorded.getText(), back.getText());
    }

    @Test
    public void wavHeaderWrapsPcmAndMissingPcmLeavesWav() throws IOException {
        File pcm = new File(context.getFilesDir(), "a.pcm");
        File wav = new File(context.getFilesDir(), "a.wav");
        // An even-length run of sample bytes, which the WAV must carry unchanged after its 44-byte
        // header.
        byte[] samples = {1, 0, (byte) 0xfe, (byte) 0xff, 44, 1};
        Files.write(pcm.toPath(), samples);
        WavConverter.pcmToWav(pcm.getPath(), wav.getPath());
        assertWavHeader(wav, samples.length);
        byte[] written = Files.readAllBytes(wav.toPath());
        assertArrayEquals(samples, Arrays.copyOfRange(written, 44, written.length));
        pcm.delete();
        // With the PCM gone, converting again leaves the existing WAV exactly as it was.
        WavConverter.pcmToWav(pcm.getPath(), wav.getPath());
        assertArrayEquals(written, Files.readAllBytes(wav.toPath()));
    }

    @Test
    public void jsonResultBecomesItsText() {
        String json = ("{'sn':1,'ls':true,'ws':[{'cw':[{'w':'今天','sc':0},{'w':'金田','sc':0}]},"
                + "{'cw':[{'w':'天气','sc':0}]},{'cw':[{'w':'。','sc':0}]}]}").replace('\'', '"');
        // Only the first candidate of each word slot is taken, so 今天 wins over 金田, and the slots
        // are joined with no separator.
        assertEquals("今天天气。", RecognitionJsonParser.parseResult(json));
    }

    private static void assertWavHeader(File wav, int dataLength) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes come before the samples. The RIFF size at offset 4 counts everything
        // after its own 8 bytes, which is 36 + data.
        assertEquals(44 + dataLength, b.limit());
        assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
        assertEquals(36 + dataLength, b.getInt(4));
        assertEquals("WAVEfmt ", new String(b.array(), 8, 8, "US-ASCII"));
        // 16 is the fmt chunk size for plain PCM.
        assertEquals(16, b.getInt(16));
        // PCM, mono, 16000 Hz, 32000 bytes/s, 2-byte frames of 16 bits
        assertEquals(1, b.getShort(20));
        assertEquals(1, b.getShort(22));
        assertEquals(16000, b.getInt(24));
        // 32000 is 16000 samples × 1 channel × 2 bytes per sample.
        assertEquals(32000, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(b.array(), 36, 4, "US-ASCII"));
        assertEquals(dataLength, b.getInt(40));
    }

    private static void idle() {
        // Runs every task due now on the main looper without advancing its clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            // A real sleep. An interrupt is rethrown unchecked so the helpers need no throws
            // clause.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
