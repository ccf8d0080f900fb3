/*
 * A voice element built on AbsIVElement. It shows a horizontal row with a seconds label and a text
 * label on a set background, and its setters mirror both values into the item. Playback is shared
 * through VoicePlayListener, which holds the item that is playing. performClick stops that item,
 * then starts this one unless it was the one tapped. play marks this item as playing only once its
 * player has started.
 */
package com.melvoza.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.camera.R;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.widget.base.AbsIVElement;

import java.io.File;
import java.io.IOException;

/**
 * A voice note: shows its length in seconds and its recognised text. A tap plays its WAV file (in
 * the app dir); a second tap, or a tap on another voice element, stops it. Which element plays is
 * kept by its VoicePlayListener.
 */
public class IVItemVoice extends AbsIVElement {

    private final TextView secondsView;
    private final TextView textView;
    private VoicePlayListener voicePlayListener;
    /**
     * Null while nothing plays from this item; play creates it, and stop releases it and sets it
     * back to null.
     */
    private MediaPlayer mediaPlayer;

    public IVItemVoice(Context context, boolean editable) {
        super(context, editable);
        item.setType("voice");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        secondsView = new TextView(context);
        secondsView.setTextColor(Color.WHITE);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        layout.addView(secondsView);
        layout.addView(textView);
        layout.setBackgroundResource(R.color.viewer_voice_background);
        setContentView(layout);
    }

    public void setText(String text) {
        item.setText(text);
        textView.setText(text);
    }

    public void setFileName(String fileName) {
        item.setFileName(fileName);
    }

    public void setVoiceSeconds(int seconds) {
        item.setSeconds(seconds);
        secondsView.setText(getContext().getString(R.string.voice_seconds, seconds));
    }

    public void setOnVoicePlayListener(VoicePlayListener listener) {
        this.voicePlayListener = listener;
    }

    @Override
    protected void showItem() {
        textView.setText(item.getText());
        secondsView.setText(getContext().getString(R.string.voice_seconds, item.getSeconds()));
    }

    /**
     * A tap selects the element and starts or stops its playing.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        // Three cases. If nothing plays, this item starts. If this item plays, it stops and
        // nothing restarts. If another item plays, that one stops and then this one starts.
        IVItemVoice playing = voicePlayListener.getVoiceItem();
        if (playing != null) {
            playing.stop();
            voicePlayListener.setVoiceItem(null);
        }
        if (playing != this) {
            play();
        }
        return true;
    }

    private void play() {
        mediaPlayer = new MediaPlayer();
        try {
            // The file is found by name in the app dir, so the item's file name must be set before
            // a tap.
            mediaPlayer.setDataSource(FileUtils.getAppDir(getContext()) + File.separator + item.getFileName());
            mediaPlayer.setOnCompletionListener(mp -> {
                stop();
                // The shared slot is cleared only if it still holds this item, so an item
                // registered since then is left alone.
                if (voicePlayListener.getVoiceItem() == this) {
                    voicePlayListener.setVoiceItem(null);
                }
            });
            // prepare blocks until the file is ready, and the item is registered as playing only
            // after start returns.
            mediaPlayer.prepare();
            mediaPlayer.start();
            voicePlayListener.setVoiceItem(this);
        } catch (IOException e) {
            Log.e("IVItemVoice", "play failed", e);
            // On a failed load the player is released, and the shared slot stays empty because
            // performClick cleared it before play ran.
            stop();
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface VoicePlayListener {
        void setVoiceItem(IVItemVoice item);

        IVItemVoice getVoiceItem();
    }
}
