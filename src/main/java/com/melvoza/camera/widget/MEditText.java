/*
 * An EditText that passes text changes to one listener through a TextWatcher added in the
 * constructor. The watcher runs inside setText, so the silent flag, set only around clearInput's
 * setText, mutes the listener for that change. clearText sets the same empty text without the
 * flag, so the listener hears it with a count of 0.
 */
package com.melvoza.camera.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * An EditText that reports each change of its text to one MEditTextListener. clearInput() empties
 * it without telling the listener; clearText() empties it and the listener hears it.
 */
public class MEditText extends AppCompatEditText {

    private MEditTextListener listener;
    private boolean silent;

    public MEditText(Context context) {
        this(context, null);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!silent && listener != null) {
                    // count is the length of the whole text after the change, not the number of
                    // characters changed; "ab" becoming "abc" reports 3.
                    listener.onTextChanged(MEditText.this, s, s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnChangedListener(MEditTextListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        silent = true;
        setText("");
        silent = false;
    }

    public void clearText() {
        setText("");
    }

    public interface MEditTextListener {
        void onTextChanged(MEditText editText, CharSequence s, int count);
    }
}
