/*
 * Turns raw touches on a text view into three shutter actions: tap, start recording and stop
 * recording. ACTION_DOWN arms a delayed runnable. If it fires before release, the press counts as
 * long and recording starts; otherwise the release is treated as a click. The longPressed flag is
 * the only state shared between the runnable and the touch handling.
 */
package com.melvoza.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Shutter: a tap takes a picture; a long press starts recording when it begins and stops it on
 * release.
 */
public class ShutterButton extends TextView {

    private ShutterListener shutterListener;
    /**
     * Set only by the runnable, and decides whether a release stops recording or takes a picture.
     */
    private boolean longPressed;
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (shutterListener != null) {
                shutterListener.onStartRecording();
            }
        }
    };

    public ShutterButton(Context context) {
        super(context);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShutterListener(ShutterListener listener) {
        this.shutterListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each press, so an earlier long press does not turn this touch into a
                // stop.
                longPressed = false;
                setPressed(true);
                // Uses the system long-press timeout, so recording starts only after the same
                // delay as any other long press.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Removing the runnable makes a quick tap never start recording.
                removeCallbacks(longPressRunnable);
                if (longPressed) {
                    if (shutterListener != null) {
                        shutterListener.onStopRecording();
                    }
                } else {
                    // The click path also runs any OnClickListener and accessibility handling
                    // before onTakePicture.
                    performClick();
                }
                return true;
            // A cancelled touch takes no picture, but stops a recording already started.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                removeCallbacks(longPressRunnable);
                if (longPressed && shutterListener != null) {
                    shutterListener.onStopRecording();
                }
                return true;
        }
        // Every event is consumed, including moves, so sliding off the button does not end the
        // press.
        return true;
    }

    @Override
    public boolean performClick() {
        // Calling super keeps the standard click listener and accessibility event; a click from
        // accessibility also takes a picture.
        super.performClick();
        if (shutterListener != null) {
            shutterListener.onTakePicture();
        }
        return true;
    }

    public interface ShutterListener {
        /** A tap: take a picture. */
        void onTakePicture();

        /** A long press began: start recording. */
        void onStartRecording();

        /** The long press was released: stop recording. */
        void onStopRecording();
    }
}
