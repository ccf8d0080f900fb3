package com.melvoza.camera.widget;

import android.content.Context;

/**
 * A location stamp: one line of text.
 */
public class IVItemLocation extends TextElement {

    public IVItemLocation(Context context, boolean editable) {
        super(context, editable, "location");
        textView.setSingleLine(true);
    }
}
