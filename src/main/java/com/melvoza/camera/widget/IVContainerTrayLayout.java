/*
 * Holds one page. The tray's own background shows the image, and the IVContainer added in the
 * constructor fills the tray on top of it to hold the element views. The tray also keeps a video
 * path and the selected view. removeElement takes an element out of the container, and first drops
 * the selection if it pointed at that element.
 */
package com.melvoza.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melvoza.camera.widget.base.ElementView;

/**
 * A page's tray: its background is the photo (or a video's thumbnail) and it holds the
 * IVContainer the elements sit in, over the whole image.
 */
public class IVContainerTrayLayout extends FrameLayout {

    private final IVContainer container;
    private String videoPath;
    private View selectedView;

    public IVContainerTrayLayout(Context context) {
        this(context, null);
    }

    public IVContainerTrayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new IVContainer(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IVContainer getIVContainer() {
        return container;
    }

    public void setBackgroundImage(Drawable drawable) {
        setBackground(drawable);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setSelectedView(View view) {
        this.selectedView = view;
    }

    public void removeElement(ElementView element) {
        // Clearing the selection first keeps selectedView from pointing at a view that is no
        // longer in the container.
        if (selectedView == element) {
            selectedView = null;
        }
        container.removeView((View) element);
    }
}
