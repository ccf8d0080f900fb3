package com.melvoza.camera.widget;

import android.content.Context;
import android.text.TextUtils;

/**
 * A text element, written horizontally (orientation 0) or vertically, one character a line (1).
 */
public class IVItemText extends TextElement {

    public IVItemText(Context context, boolean editable) {
        super(context, editable, "text");
    }

    /**
     * The text wraps at the screen's width.
     */
    public void setScreenWidth(int width) {
        textView.setMaxWidth(width);
    }

    public void setOrientation(int orientation) {
        item.setOrientation(orientation);
        showText();
    }

    @Override
    protected void showText() {
        String text = item.getText();
        if (item.getOrientation() == 1 && !TextUtils.isEmpty(text)) {
            textView.setText(TextUtils.join("\n", text.split("(?!^)")));
        } else {
            textView.setText(text);
        }
    }
}
