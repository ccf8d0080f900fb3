/*
 * Forwards every click to LoginOrRegisterDialog.onCloseClick with the clicked view; create, the
 * only way to build one outside the class, returns it as a plain View.OnClickListener.
 */
package com.melvoza.camera.dialog;

import android.view.View;

final class LoginOrRegisterCloseClickListener implements View.OnClickListener {
    private final LoginOrRegisterDialog dialog;

    private LoginOrRegisterCloseClickListener(LoginOrRegisterDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(LoginOrRegisterDialog dialog) {
        return new LoginOrRegisterCloseClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onCloseClick(view);
    }
}
