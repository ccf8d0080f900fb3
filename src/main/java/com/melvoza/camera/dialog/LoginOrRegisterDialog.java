/*
 * Swaps the login, register and bind-phone pages into one child container; showPage is the only
 * place the page changes, and it keeps the tab highlights and the switch label in step. Clicks
 * reach the package-private handlers through small listener objects. While started, the dialog
 * takes EventBus events: a page event returns to login and may prefill the account, and a user
 * event saves the user and closes the dialog.
 */
package com.melvoza.camera.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.camera.R;
import com.melvoza.camera.event.PageEvent;
import com.melvoza.camera.event.UserEvent;
import com.melvoza.camera.fragment.BindPhoneFragment;
import com.melvoza.camera.fragment.LoginFragment;
import com.melvoza.camera.fragment.RegisterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown while no user is logged in: one container holds the login, register or bind-phone page.
 * A logged-in or registered user is stored and the dialog closes.
 */
public class LoginOrRegisterDialog extends DialogFragment {

    private View loginTab;
    private View registerTab;
    private TextView switchMode;
    /**
     * The page last passed to showPage; onSwitchModeClick reads it to pick the other page.
     */
    private Fragment page;

    public static LoginOrRegisterDialog create(FragmentActivity activity) {
        return new LoginOrRegisterDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up here so that showPage, first called from onViewCreated, finds
        // them set.
        View view = inflater.inflate(R.layout.dialog_login_or_register, container, false);
        loginTab = view.findViewById(R.id.tab_login);
        registerTab = view.findViewById(R.id.tab_register);
        switchMode = view.findViewById(R.id.switch_mode);
        view.findViewById(R.id.dialog_close).setOnClickListener(LoginOrRegisterCloseClickListener.create(this));
        loginTab.setOnClickListener(LoginOrRegisterLoginClickListener.create(this));
        registerTab.setOnClickListener(LoginOrRegisterRegisterClickListener.create(this));
        view.findViewById(R.id.send_code).setOnClickListener(LoginOrRegisterSendCodeClickListener.create(this));
        view.findViewById(R.id.forget_password).setOnClickListener(LoginOrRegisterForgetPasswordClickListener.create(this));
        switchMode.setOnClickListener(LoginOrRegisterSwitchModeClickListener.create(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPage(LoginFragment.newInstance());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the dialog is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    void onCloseClick(View view) {
        dismiss();
    }

    void onLoginClick(View view) {
        showPage(LoginFragment.newInstance());
    }

    void onRegisterClick(View view) {
        showPage(RegisterFragment.newInstance());
    }

    void onSendCodeClick(View view) {
        showPage(new BindPhoneFragment());
    }

    /**
     * A forgotten password opens the same bind-phone page as the send-code button.
     */
    void onForgetPasswordClick(View view) {
        showPage(new BindPhoneFragment());
    }

    void onSwitchModeClick(View view) {
        // Only the login page leads to register; from register or bind-phone the toggle returns to
        // login.
        if (page instanceof LoginFragment) {
            onRegisterClick(view);
        } else {
            onLoginClick(view);
        }
    }

    /** 1: the phone was verified and goes into the login page's account field; 2: binding ignored. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PageEvent event) {
        // The new login page is committed before setAccount is called, since commitNow has run the
        // transaction by then.
        LoginFragment login = LoginFragment.newInstance();
        showPage(login);
        if (event.getType() == 1) {
            login.setAccount(event.getPhone());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Saving comes first, so the dialog only closes after save returns.
        event.getUser().save();
        dismiss();
    }

    private void showPage(Fragment fragment) {
        page = fragment;
        // commitNow runs the replacement at once, so the container holds the new page before the
        // tabs and label update; replace removes whatever page the container held.
        getChildFragmentManager().beginTransaction().replace(R.id.page_container, fragment).commitNow();
        // The login tab is lit only for the login page and the register tab only for register; the
        // bind-phone page lights neither.
        loginTab.setSelected(fragment instanceof LoginFragment);
        registerTab.setSelected(fragment instanceof RegisterFragment);
        // The label names the page the toggle leads to, matching onSwitchModeClick.
        switchMode.setText(fragment instanceof LoginFragment ? R.string.accounts_to_register : R.string.accounts_to_login);
    }
}
