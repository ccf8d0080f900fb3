/*
 * Lets the user bind a phone number in two steps: request an SMS verification code, then submit it
 * to be checked, with the outcome reported as EventBus page events. Tapping the get-code button
 * disables it and reads a number on a background thread. A main-thread Handler then validates the
 * typed phone, registers bind info through BindRequester and asks AccountApi to send the code. A
 * success reply starts a 60-second countdown, driven by a Timer whose ticks are posted back
 * through the same Handler. Finishing verification or skipping posts a PageEvent, and onDestroy
 * cancels the Timer and any pending messages.
 */
package com.melvoza.camera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.camera.R;
import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.camera.event.PageEvent;
import com.melvoza.camera.util.GsonHolder;
import com.melvoza.camera.net.request.BindCallback;
import com.melvoza.camera.net.request.BindRequester;
import com.melvoza.camera.net.api.AccountApi;
import com.melvoza.camera.net.protocal.NetMessage;
import com.ihongqiqu.util.ConnectivityUtils;
import com.ihongqiqu.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneFragment extends Fragment {

    private EditText phoneInput, codeInput;
    private TextView sendCodeButton;

    private AccountApi accountApi = new AccountApi();
    /**
     * Created in onCreate on the main thread, so its messages run there; every view update from
     * the Timer or the background thread goes through it.
     */
    private CountdownHandler handler;
    /**
     * Runs on a daemon timer thread; once cancelled in onDestroy, it can schedule no further
     * tasks.
     */
    private Timer timer = new Timer(true);
    private final int maxCountdown = 60;
    /**
     * Seconds left before the get-code button re-enables; it is read and decremented only in the
     * Handler's tick case.
     */
    private int countdown = maxCountdown;
    /**
     * Replaced on each countdown start, because a TimerTask that has been scheduled or cancelled
     * cannot be scheduled again.
     */
    private TimerTask countdownTask;
    /**
     * Holds the phone last validated. It is filled before the bind request and before
     * verification, and read when posting the success event.
     */
    private BindInfo bindInfo = new BindInfo();
    private BindRequester bindRequester = new BindRequester();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new CountdownHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_phone, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            phoneInput = getView().findViewById(R.id.account);
            codeInput = getView().findViewById(R.id.verification_code);
            sendCodeButton = getView().findViewById(R.id.get_verification_code);
            sendCodeButton.setOnClickListener(this::onGetCodeClick);
            getView().findViewById(R.id.complete).setOnClickListener(this::onCompleteClick);
            getView().findViewById(R.id.ignore_bind).setOnClickListener(this::onIgnoreClick);
        }
    }

    void onGetCodeClick(View view) {
        // Disabled at once to stop repeat taps while the lookup and network calls run; each
        // failure path in sendVerificationCode re-enables it.
        view.setEnabled(false);
        new Thread(this::requestPhoneNumber).start();
    }

    void requestPhoneNumber() {
        // Runs on its own thread, and the result reaches the Handler as what 3, so views are
        // touched only on the main thread.
        String didNumber = ConnectivityUtils.getPhoneNumber();
        Message message = new Message();
        message.obj = didNumber;
        message.what = 3;
        handler.sendMessage(message);
    }

    void onCompleteClick(View view) {
        submitBinding();
    }

    void onIgnoreClick(View view) {
        postIgnoreEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued ticks and other messages so none reach the fragment after destruction;
        // cancelling the Timer stops new ticks from arriving.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        timer = null;
        if (countdownTask != null)
            countdownTask.cancel();
        countdownTask = null;
    }

    /**
     * Static, with a weak reference, so queued messages don't keep a destroyed fragment alive.
     * Message codes: 1 is a countdown tick, 2 starts the countdown, 3 means the phone number is
     * ready, 4 means the code was verified, and 5 fills the code field.
     */
    private static class CountdownHandler extends Handler {
        WeakReference<BindPhoneFragment> fragmentRef;

        public CountdownHandler(BindPhoneFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            BindPhoneFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        // Shows the current count, then decrements. Starting from 60, the button
                        // reads 60 down to 1 over 60 ticks; the 61st tick sees 0, re-enables the
                        // button, cancels the task and resets the count.
                        if (fragment.countdown <= 0) {
                            fragment.sendCodeButton.setEnabled(true);
                            fragment.sendCodeButton.setTextColor(Color.parseColor("#7cb3f1"));
                            fragment.sendCodeButton.setText("获取验证码");
                            fragment.countdownTask.cancel();
                            fragment.countdown = fragment.maxCountdown;
                        } else {
                            String message = String.format("%s“ 后可重发", fragment.countdown);
                            fragment.sendCodeButton.setText(message);
                            fragment.countdown--;
                        }
                        break;
                    case 2:
                        // Sent after the server accepts the code request; the button stays
                        // disabled and greyed for the whole countdown.
                        fragment.sendCodeButton.setEnabled(false);
                        fragment.sendCodeButton.setTextColor(Color.parseColor("#CCCCCC"));
                        // initialize
                        fragment.countdown = fragment.maxCountdown;
                        // start countdown
                        fragment.startCountdown();
                        // The first tick fires immediately, then one follows every 1000 ms on the
                        // timer thread.
                        fragment.timer.schedule(fragment.countdownTask, 0, 1000);
                        break;
                    case 3:
                        // obj carries the number read in requestPhoneNumber, which is passed on as
                        // the didNumber of the code request.
                        fragment.sendVerificationCode(msg.obj.toString());
                        break;
                    case 4:
                        // Type 1 with the bound phone signals a finished binding; stopping the
                        // countdown keeps ticks from changing the button afterwards.
                        PageEvent event = new PageEvent(fragment.bindInfo.getPhone(), 1);
                        EventBus.getDefault().post(event);
                        if (fragment.countdownTask != null)
                            fragment.countdownTask.cancel();
                        break;
                    case 5:
                        fragment.codeInput.setText(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void startCountdown() {
        // Only builds the task; the caller schedules it. The task runs off the main thread, so it
        // posts what 1 instead of touching views.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = countdown;
                handler.sendMessage(message);
            }
        };
    }

    private void postIgnoreEvent() {
        // Type 2 with no phone marks the binding as skipped.
        PageEvent event = new PageEvent(null, 2);
        EventBus.getDefault().post(event);
    }

    private void sendVerificationCode(final String didNumber) {
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getContext(), "请输入手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
            // Re-enabled on this and every other early exit, since onGetCodeClick disabled it.
            sendCodeButton.setEnabled(true);
            return;
        }
        // Accepts exactly 11 digits: a leading 1, then a second digit of 3, 4, 5, 7 or 8. For
        // example, 13812345678 passes, while 12812345678 and 1381234567 fail.
        if (!phone.matches("[1][34578]\\d{9}")) {
            ToastUtil.show(getContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
            sendCodeButton.setEnabled(true);
            return;
        }
        if (ConnectivityUtils.isConnected(getContext())) {
            bindInfo.setPhone(phone);
            // The code is requested only after the bind request succeeds. Both calls are
            // asynchronous, and their failure callbacks re-enable the button.
            bindRequester.request(bindInfo, new BindCallback() {
                @Override
                public void onSuccess(Object result) {
                    accountApi.sendVerificationCode(bindInfo.getPhone(), didNumber).execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Callbacks can arrive after the fragment detaches; a null context
                            // means there is no page left to update.
                            if (getContext() == null) return; // the page is gone
                            ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                            sendCodeButton.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (getContext() == null) return; // the page is gone
                            NetMessage netMessage = GsonHolder.getInstance().getGson().fromJson(response, NetMessage.class);
                            // A reply counts as success only if it parses and its code is 0.
                            // Anything else counts as failure, including an empty body, which Gson
                            // turns into null.
                            if (netMessage != null && netMessage.getCode() == 0) {
                                Message message = new Message();
                                message.what = 2;
                                // The countdown starts through the Handler, and the server's own
                                // message is then shown to the user.
                                handler.sendMessage(message);
                                ToastUtil.show(getContext(), netMessage.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                                sendCodeButton.setEnabled(true);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    if (getContext() == null) return; // the page is gone
                    ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                    sendCodeButton.setEnabled(true);
                }
            });
        } else {
            ToastUtil.show(getContext(), "请链接网络后在试", Toast.LENGTH_SHORT, Gravity.CENTER);
            sendCodeButton.setEnabled(true);
        }
    }

    private void submitBinding() {
        // Applies the same phone checks as sendVerificationCode, plus a non-empty code; nothing is
        // sent until all of them pass.
        final String phone = phoneInput.getText().toString();
        final String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getContext(), "请输入手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        if (!phone.matches("[1][34578]\\d{9}")) {
            ToastUtil.show(getContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getContext(), "请填写验证码", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        if (ConnectivityUtils.isConnected(getContext())) {
            bindInfo.setPhone(phone);
            // Only a reply with code 0 sends message 4; any other reply shows a toast and leaves
            // the page as it is.
            accountApi.verifyCode(code, bindInfo.getPhone()).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (getContext() == null) return; // the page is gone
                    ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (getContext() == null) return; // the page is gone
                    NetMessage netMessage = GsonHolder.getInstance().getGson().fromJson(response, NetMessage.class);
                    if (netMessage != null && netMessage.getCode() == 0) {
                        Message message = new Message();
                        message.what = 4;
                        handler.sendMessage(message);
                    } else {
                        ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            });
        } else {
            ToastUtil.show(getContext(), "请链接网络后在试", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
}
