package com.melvoza.camera.dialog;

import android.view.View;

/**
 * Click listener that forwards every click to LoginOrRegisterDialog.onRegisterClick, holding a
 * strong reference to the dialog.
 */
final class LoginOrRegisterClickC implements View.OnClickListener {
    private final LoginOrRegisterDialog dialog;

    private LoginOrRegisterClickC(LoginOrRegisterDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(LoginOrRegisterDialog dialog) {
        return new LoginOrRegisterClickC(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onRegisterClick(view);
    }
}
