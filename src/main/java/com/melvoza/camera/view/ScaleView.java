/*
 * Draws a background bitmap under a child tray layout and applies one shared scale factor to both.
 * The bitmap is scaled on the canvas in onDraw, and the tray through its view scale, both about
 * the centre. Pinches feed the factor only after setScaleGestureEnabled(true).
 */
package com.melvoza.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.melvoza.camera.widget.IVContainerTrayLayout;

/**
 * Shows its background bitmap fitted to its size with an IVContainerTrayLayout over it. While the
 * scale gesture is on, a pinch scales both about the view's centre.
 */
public class ScaleView extends FrameLayout {

    /**
     * Bitmap filtering smooths the background when it is drawn larger or smaller than its pixel
     * size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final IVContainerTrayLayout trayLayout;
    private final ScaleGestureDetector scaleDetector;
    private Bitmap backgroundBitmap;
    private boolean scaleGestureEnabled;
    /**
     * The one factor used by both the canvas and the tray, so the two stay aligned.
     */
    private float scale = 1F;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the background bitmap would never
        // be drawn.
        setWillNotDraw(false);
        trayLayout = new IVContainerTrayLayout(context);
        addView(trayLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor compounds: from 1.0, a step of 1.2 gives 1.2, and a later step of 0.5
                // gives 0.6.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public IVContainerTrayLayout getTrayLayoutView() {
        return trayLayout;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        invalidate();
    }

    public void setScaleGestureEnabled(boolean enabled) {
        this.scaleGestureEnabled = enabled;
    }

    private void setScale(float scale) {
        this.scale = scale;
        // The view pivot defaults to the tray's centre, and the tray fills this view, so it scales
        // about the same point as the canvas in onDraw.
        trayLayout.setScaleX(scale);
        trayLayout.setScaleY(scale);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, also those a child in the tray handles.
        if (scaleGestureEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // Returning true while the gesture is enabled keeps later events of the gesture coming
        // here even when no child takes the ACTION_DOWN.
        return super.dispatchTouchEvent(event) || scaleGestureEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            // save and restore keep the scale from carrying over to the children drawn after
            // onDraw; the tray applies its own scale.
            canvas.save();
            canvas.scale(scale, scale, getWidth() / 2F, getHeight() / 2F);
            canvas.drawBitmap(backgroundBitmap, null, SizeView.fit(backgroundBitmap, getWidth(), getHeight()), paint);
            canvas.restore();
        }
    }
}
