/*
 * Draws a square focus marker: a stroked square inset by 2px, plus four ticks pointing inward from
 * the edge midpoints. Its size comes from the constructor and overrides the parent's measure spec.
 * DCameraView places it at a tap, shows it, and recolors it through setFocusState as focus
 * succeeds or fails.
 */
package com.melvoza.camera.cameraview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class FocusIndicatorView extends View {


    private Paint paint;
    private int centerX;
    private int centerY;
    private int size;
    private int halfLength;

    public FocusIndicatorView(Context context, int size) {
        super(context);
        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xff00cc00);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example with size 210: the center is 105 and the half edge 103, so the square spans 2 to
        // 208, and each tick is size/10 = 21px long.
        centerX = centerY = (int) (size / 2.0);
        halfLength = (int) (size / 2.0) - 2;
        // Replaces whatever super.onMeasure chose, so the view is always size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(centerX - halfLength,
                centerY - halfLength,
                centerX + halfLength,
                centerY + halfLength, paint);
        // 左中线
        canvas.drawLine(2f, getHeight() / 2, size / 10, getHeight() / 2, paint);
        // 右中线
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        // Top and bottom ticks, matching the left and right ones above.
        canvas.drawLine(getWidth() / 2, 2f, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

    /**
     * @param state true  绿色
     *              false 红色
     */
    void setFocusState(boolean state) {
        if (state) {
            paint.setColor(0xff00cc00);
        } else {
            paint.setColor(Color.RED);
        }
        // invalidate schedules a redraw with the new color.
        invalidate();
    }

}
