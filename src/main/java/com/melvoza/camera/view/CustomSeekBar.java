package com.melvoza.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a list of font sizes: each step is one size. Its listener gets the size the user
 * moves it to.
 */
public class CustomSeekBar extends SeekBar {

    private static final int[] DEFAULT_SIZES = {12, 14, 16, 20, 24, 28, 32, 40};

    private int[] sizes = DEFAULT_SIZES;
    private SeekBarListener listener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onProgressChanged(sizes[progress]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The sizes to choose from, smallest first; null gives the default sizes.
     */
    public void setData(int[] data) {
        sizes = data == null ? DEFAULT_SIZES : data;
        setMax(sizes.length - 1);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public int getTextSize() {
        return sizes[getProgress()];
    }

    /**
     * Moves to the largest size not above the given one (the smallest if all are above).
     */
    public void setTextSize(int size) {
        int index = 0;
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] <= size) {
                index = i;
            }
        }
        setProgress(index);
    }

    public interface SeekBarListener {
        void onProgressChanged(int size);
    }
}
