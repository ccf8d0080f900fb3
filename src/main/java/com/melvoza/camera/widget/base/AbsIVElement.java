/*
 * Base for draggable elements. The element is a FrameLayout holding a padded frame for the
 * subclass content and a small delete image at its top right. Once the finger has moved past the
 * touch slop, the element follows the finger's screen offset. A touch that never dragged becomes
 * performClick, which reports selection to the ElementListener; the delete image reports deletion
 * the same way. The item holds the data: getIVContentItem writes the current position into it, and
 * bindItem replaces it and shows it through showItem.
 */
package com.melvoza.camera.widget.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvoza.camera.R;
import com.melvoza.camera.data.model.ElementItem;
import com.ihongqiqu.util.DisplayUtils;

/**
 * An element on the image. Dragged by touch; a tap selects it. While selected its bounds and its
 * delete control show. Its data, position included, is its ElementItem.
 */
public abstract class AbsIVElement extends FrameLayout implements ElementView {

    /**
     * bindItem replaces this object, so a reference taken before bindItem still points at the old
     * data.
     */
    protected ElementItem item = new ElementItem();

    private final boolean editable;
    private final FrameLayout contentFrame;
    private final ImageView deleteView;
    private final Paint boundPaint = new Paint();
    /**
     * How far, in pixels, a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    private ElementListener elementListener;

    private boolean boundsVisible;
    private boolean dragging;
    /**
     * The finger's screen position and the element's position at ACTION_DOWN; every move is
     * measured from these.
     */
    private float downRawX, downRawY, downX, downY;

    public AbsIVElement(Context context, boolean editable) {
        super(context);
        this.editable = editable;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The content sits inset by half the delete control, whose centre is the top right corner.
        int deleteSize = DisplayUtils.dpToPx(context, 20);
        contentFrame = new FrameLayout(context);
        // The content sits 4dp inside the bound rectangle, which is drawn on the frame's edges.
        int pad = DisplayUtils.dpToPx(context, 4);
        contentFrame.setPadding(pad, pad, pad, pad);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(deleteSize / 2, deleteSize / 2, deleteSize / 2, deleteSize / 2);
        addView(contentFrame, contentParams);

        deleteView = new ImageView(context);
        deleteView.setId(R.id.element_delete);
        deleteView.setImageResource(R.drawable.ic_element_delete);
        deleteView.setContentDescription(context.getString(R.string.element_delete));
        deleteView.setOnClickListener(v -> {
            if (elementListener != null) {
                elementListener.onElementDeleted(this);
            }
        });
        addView(deleteView, new LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));

        boundPaint.setStyle(Paint.Style.STROKE);
        boundPaint.setColor(Color.WHITE);
        boundPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
        // Elements start unselected, with neither the bound nor the delete control showing.
        setBoundVisibility(View.GONE);
    }

    /**
     * Subclasses put their content view in here, once, from their constructor.
     */
    protected void setContentView(View view) {
        contentFrame.addView(view);
    }

    public void setOnElementEventListener(ElementListener listener) {
        this.elementListener = listener;
    }

    @Override
    public void setBoundVisibility(int visibility) {
        boundsVisible = visibility == View.VISIBLE;
        deleteView.setVisibility(boundsVisible ? View.VISIBLE : View.GONE);
        invalidate();
    }

    public void setBoundsVisible(boolean visible) {
        setBoundVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (boundsVisible) {
            // The rectangle is drawn after the children so it lies over the content. The frame's
            // edges are already in this view's coordinates.
            canvas.drawRect(contentFrame.getLeft(), contentFrame.getTop(), contentFrame.getRight(), contentFrame.getBottom(), boundPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-editable elements skip dragging and tap selection in this handler.
        if (!editable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates are used because the view moves under the finger during a
                // drag, which would skew coordinates taken relative to the view.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 8 px: a move of 3 right and 4 down (distance 5) stays a
                // tap. A move of 6 and 8 (distance 10) starts the drag, and from then on the
                // element follows the full offset, slop included.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setX(downX + dx);
                    setY(downY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * A tap selects the element.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        if (elementListener != null) {
            elementListener.onElementSelected(this);
        }
        return true;
    }

    /**
     * The element's data with its current position in its container.
     */
    @Override
    public ElementItem getIVContentItem() {
        // The position is read at call time, so the item's x and y are current only after this
        // call.
        item.setX(getX());
        item.setY(getY());
        return item;
    }

    /**
     * Puts a saved element back: its data is shown, and with withPosition it goes back where it was.
     */
    public void bindItem(ElementItem data, boolean withPosition) {
        item = data;
        showItem();
        // Without withPosition, the element stays where it already is.
        if (withPosition) {
            setX(data.getX());
            setY(data.getY());
        }
    }

    /**
     * Shows every field of item.
     */
    protected abstract void showItem();
}
