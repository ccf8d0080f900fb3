package com.melvoza.camera.dialog;

import android.view.View;

/**
 * Click listener that forwards every click to LoginOrRegisterDialog.onSendCodeClick, holding a
 * strong reference to the dialog.
 */
final class LoginOrRegisterClickD implements View.OnClickListener {
    private final LoginOrRegisterDialog dialog;

    private LoginOrRegisterClickD(LoginOrRegisterDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(LoginOrRegisterDialog dialog) {
        return new LoginOrRegisterClickD(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onSendCodeClick(view);
    }
}
