package com.melvoza.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layer the elements sit in. A tap on its empty part (no element takes it) goes to its
 * ContainerListener.
 */
public class IVContainer extends RelativeLayout {

    private ContainerListener containerListener;

    public IVContainer(Context context) {
        this(context, null);
    }

    public IVContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnContainerListener(ContainerListener listener) {
        this.containerListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (containerListener != null) {
            containerListener.onContainerClick(this);
            return true;
        }
        return handled;
    }

    public interface ContainerListener {
        void onContainerClick(IVContainer container);
    }
}
