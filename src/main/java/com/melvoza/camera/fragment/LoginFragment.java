/*
 * Runs the login screen: it checks the typed account and password, asks the server whether the
 * account exists, and if so logs in and posts a UserEvent on the default EventBus. Control goes
 * from attemptLogin through checkAccountExists to loadUserInfo and then login. The user field
 * carries the classified account and the hashed password from the first request into the second.
 * The progress dialog lives from onCreate to onDestroy, and showLoading skips work once it is
 * null. onInputChanged shows or hides the clear button beside each input as its text fills or
 * empties.
 */
package com.melvoza.camera.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvoza.camera.R;
import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.camera.event.UserEvent;
import com.melvoza.camera.net.request.BindRequester;
import com.melvoza.camera.net.request.RequestCallback;
import com.melvoza.camera.crypto.Md5Util;
import com.melvoza.camera.widget.MEditText;
import com.ihongqiqu.util.ConnectivityUtils;
import com.ihongqiqu.util.ToastUtil;
import com.ihongqiqu.util.ViewAnimUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends Fragment {
    private MEditText accountInput;

    private MEditText passwordInput;

    private View accountClearButton;

    private View passwordClearButton;

    /**
     * Built anew by each attemptLogin call and read again by loadUserInfo, so the login request
     * reuses the account and the MD5 password from the existence check.
     */
    private BindInfo user;

    private ProgressDialog progressDialog;

    /**
     * One requester serves both the existence check and the login call.
     */
    private BindRequester userApi = new BindRequester();

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because a context is needed. onDestroy dismisses it and sets it to
        // null, which showLoading treats as the page being gone.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("登录中...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has returned the inflated layout. Both
        // inputs share one change listener and tell each other apart by view id.
        if (getView() != null) {
            accountInput = getView().findViewById(R.id.account);
            passwordInput = getView().findViewById(R.id.password);

            accountClearButton = getView().findViewById(R.id.account_input_clear);
            accountClearButton.setOnClickListener(this::clearAccount);

            passwordClearButton = getView().findViewById(R.id.password_input_clear);
            passwordClearButton.setOnClickListener(this::clearPassword);

            accountInput.setOnChangedListener(this::onInputChanged);
            passwordInput.setOnChangedListener(this::onInputChanged);

            getView().findViewById(R.id.login).setOnClickListener(this::onLoginClick);
        }
    }

    void clearAccount(View view) {
        accountInput.clearText();
        // The clicked view is the clear button itself, so it hides itself once the text is
        // cleared.
        ViewAnimUtils.hideAnimated(view, 100L);
    }

    void clearPassword(View view) {
        passwordInput.clearText();
        ViewAnimUtils.hideAnimated(view, 100L);
    }

    void onLoginClick(View view) {
        attemptLogin();
    }

    /**
     * accountInput is assigned only in onActivityCreated, so this must not be called before the
     * view exists.
     */
    public void setAccount(String account) {
        accountInput.setText(account);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after dismiss lets late network callbacks reach showLoading
        // without touching a destroyed dialog.
        progressDialog.dismiss();
        progressDialog = null;
    }

    private void attemptLogin() {
        View focusView = null;
        boolean cancel = false;

        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Errors from an earlier attempt are cleared first, so only the current problems stay
        // shown.
        accountInput.setError(null);
        passwordInput.setError(null);

        // The password checks run before the account check, so the account input wins focus when
        // both fail. For example, an empty account with a three-character password marks both
        // fields and focuses the account.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError("请输入密码");
            focusView = passwordInput;
            cancel = true;
        } else if (password.length() <= 5) {
            passwordInput.setError("密码太短");
            focusView = passwordInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(account)) {
            accountInput.setError("请输入手机号");
            focusView = accountInput;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // When there is no connection, the only effect is a toast. No request is made and no
            // loading is shown.
            if (ConnectivityUtils.isConnected(getContext())) {
                user = new BindInfo();
                // The account may be a phone number, an e-mail address or a user name
                if (account.matches("[1][34578]\\d{9}")) {
                    user.setPhone(account);
                } else if (account.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) {
                    user.setEmail(account);
                } else {
                    user.setUsername(account);
                }
                // Only the MD5 hex of the password goes into the request object.
                user.setPassword(Md5Util.md5Hex(password));
                showLoading(true);
                userApi.checkAccountExists(user, new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response text counts as true only when it reads "true", ignoring
                        // case. Anything else is reported as a missing account. On success the
                        // loading dialog stays up while loadUserInfo runs.
                        if (Boolean.valueOf(response.toString())) {
                            loadUserInfo();
                        } else {
                            if (getContext() == null) return; // the page is gone
                            ToastUtil.show(getContext(), "账号不存在", Toast.LENGTH_SHORT, Gravity.CENTER);
                            showLoading(false);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (getContext() == null) return; // the page is gone
                        ToastUtil.show(getContext(), "服务器繁忙，请稍后登录", Toast.LENGTH_SHORT, Gravity.CENTER);
                        showLoading(false);
                    }
                });
            } else {
                ToastUtil.show(getContext(), "请检查网络后再试", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    void loadUserInfo() {
        userApi.login(user, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // This local shadows the user field and holds the server's reply, not the request
                // object.
                BindInfo user = (BindInfo) response;
                if (user != null) {
                    // 1: the user logged in
                    UserEvent event = new UserEvent(user, 1);
                    EventBus.getDefault().post(event);
                } else {
                    if (getContext() == null) return; // the page is gone
                    ToastUtil.show(getContext(), "帐号和密码不正确", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                // Reached after either branch, except when a null reply finds the page gone and
                // returns first.
                showLoading(false);
            }

            @Override
            public void onFailure(String message) {
                if (getContext() == null) return; // the page is gone
                ToastUtil.show(getContext(), "帐号和密码不正确", Toast.LENGTH_SHORT, Gravity.CENTER);
                showLoading(false);
            }
        });
    }

    /**
     * Shared by both inputs. The view id chooses which clear button to animate, and position is
     * not used.
     */
    final void onInputChanged(MEditText view, CharSequence sequence, int position) {
        if (TextUtils.isEmpty(sequence)) {
            switch (view.getId()) {
                case R.id.account:
                    ViewAnimUtils.hideAnimated(accountClearButton, 100L);
                    break;
                case R.id.password:
                    ViewAnimUtils.hideAnimated(passwordClearButton, 100L);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.account:
                    ViewAnimUtils.showAnimated(accountClearButton, 100L);
                    break;
                case R.id.password:
                    ViewAnimUtils.showAnimated(passwordClearButton, 100L);
                    break;
            }
        }
    }

    private void showLoading(boolean loading) {
        // hide rather than dismiss keeps the dialog so it can be shown again on the next attempt.
        if (progressDialog == null) return; // the page is gone
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.hide();
        }
    }
}
