package com.melvoza.camera.widget.base;

import com.melvoza.camera.data.model.ElementItem;

/**
 * What the viewer asks of an element on the image.
 */
public interface ElementView {

    /**
     * Shows (VISIBLE) or hides (GONE) the element's bounds and its delete control.
     */
    void setBoundVisibility(int visibility);

    ElementItem getIVContentItem();
}
