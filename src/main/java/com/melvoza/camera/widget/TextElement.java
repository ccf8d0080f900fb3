/*
 * Base for the text elements. The constructor sets the item's type and puts a single TextView in
 * the element's frame. Each setter writes its value into the item before showing it, and showItem
 * shows every text field from the item after bindItem, so the item and the view agree either way.
 * Subclasses can replace showText, for example to lay the text out differently.
 */
package com.melvoza.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.melvoza.camera.widget.base.AbsIVElement;

/**
 * The text shared by IVItemText and IVItemLocation: size (sp), colour ("#RRGGBB"), font (a font
 * file under assets, null for the system default) and style (0 normal, 1 bold, 2 italic, 3 both,
 * as Typeface's styles).
 */
abstract class TextElement extends AbsIVElement {

    protected final TextView textView;

    TextElement(Context context, boolean editable, String type) {
        super(context, editable);
        item.setType(type);
        textView = new TextView(context);
        setContentView(textView);
    }

    public void setText(String text) {
        item.setText(text);
        showText();
    }

    public void setFontSize(float size) {
        item.setFontSize(size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(String color) {
        item.setTextColor(color);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // showItem parses the saved colour the same way.
        textView.setTextColor(Color.parseColor(color));
    }

    public void setFontType(String path) {
        item.setFontType(path);
        showTypeface();
    }

    public void setFontStyle(int style) {
        item.setFontStyle(style);
        showTypeface();
    }

    protected void showText() {
        textView.setText(item.getText());
    }

    private void showTypeface() {
        // A font path loads a new Typeface from assets on every call, and the saved style is then
        // applied on top of that face.
        Typeface typeface = item.getFontType() == null ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), item.getFontType());
        textView.setTypeface(typeface, item.getFontStyle());
    }

    @Override
    protected void showItem() {
        showText();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getFontSize());
        textView.setTextColor(Color.parseColor(item.getTextColor()));
        showTypeface();
    }
}
