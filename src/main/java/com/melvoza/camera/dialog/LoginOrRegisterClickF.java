package com.melvoza.camera.dialog;

import android.view.View;

/**
 * Click listener that forwards every click to LoginOrRegisterDialog.onSwitchModeClick, holding a
 * strong reference to the dialog.
 */
final class LoginOrRegisterClickF implements View.OnClickListener {
    private final LoginOrRegisterDialog dialog;

    private LoginOrRegisterClickF(LoginOrRegisterDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(LoginOrRegisterDialog dialog) {
        return new LoginOrRegisterClickF(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onSwitchModeClick(view);
    }
}
