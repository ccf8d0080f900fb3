/*
 * Runs a two-step sign-up by phone. Step one takes a phone number, a password and an SMS code.
 * Tapping the get-code button reads the device number on a background thread and passes it to
 * MessageHandler, which checks the phone is unused, asks the server to send a code, and then
 * starts a 60-second resend countdown. Once the code is verified, the first-step view gives way to
 * a profile step for sex, birthday and an optional cropped avatar. Registration then uploads the
 * avatar, logs in and posts a UserEvent. The user BindInfo collects fields across both steps. The
 * handler moves work from the timer, the background thread and the SMS receiver onto the thread
 * that created it.
 */
package com.melvoza.camera.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.camera.R;
import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.camera.event.UserEvent;
import com.melvoza.camera.net.api.AccountApi;
import com.melvoza.camera.net.protocal.NetMessage;
import com.melvoza.camera.net.request.BindCallback;
import com.melvoza.camera.net.request.BindRequester;
import com.melvoza.camera.net.request.RequestCallback;
import com.melvoza.camera.net.upload.FileUploader;
import com.melvoza.camera.receiver.SMSReceiver;
import com.melvoza.camera.util.DateUtils;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.util.GsonHolder;
import com.melvoza.camera.crypto.Md5Util;
import com.ihongqiqu.util.ConnectivityUtils;
import com.ihongqiqu.util.ToastUtil;
import com.ihongqiqu.util.ViewAnimUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends Fragment {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private EditText nickNameInput;
    private TextView birthdayText;
    private RadioGroup sexGroup;
    private ImageView avatarView;
    private TextView getCodeButton;

    private View firstStep;
    private View lastStep;

    /**
     * Null until a date is picked. checkProfileAndRegister will not go on while it is null.
     */
    private Date birthday;
    /**
     * Points first at the camera output or the gallery file, then at the saved crop. Its name is
     * reused as the crop's file name.
     */
    private File avatarFile;
    private ProgressDialog progressDialog;

    /**
     * Length of the resend countdown. remainingSeconds is reset to this value whenever the
     * countdown starts or ends.
     */
    private final int countdownSeconds = 60;

    /**
     * Replaced by each startCountdown call, because a cancelled TimerTask cannot be scheduled
     * again.
     */
    private TimerTask countdownTask;

    private SMSReceiver smsReceiver;

    private BindInfo user = new BindInfo();

    private BindRequester userApi = new BindRequester();
    private AccountApi verificationApi = new AccountApi();

    /**
     * A daemon timer, so its thread does not keep the process alive. It is cancelled in onDestroy.
     */
    private Timer countdownTimer = new Timer(true);
    private int remainingSeconds = countdownSeconds;
    private MessageHandler handler;

    /**
     * Static, holding only a weak reference, so queued messages do not keep the fragment alive.
     * Messages that arrive after the fragment is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<RegisterFragment> fragmentRef;

        public MessageHandler(RegisterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Countdown tick
                    case 1:
                        // The task first fires with no delay and then once a second. Starting from
                        // 60, the button shows 60 down to 1. The next tick finds 0, re-enables the
                        // button, stops the task and resets the count, about 60 seconds after the
                        // start. The tick reads the field directly, not msg.arg1.
                        if (fragment.remainingSeconds <= 0) {
                            fragment.getCodeButton.setEnabled(true);
                            fragment.getCodeButton.setTextColor(Color.parseColor("#7cb3f1"));
                            fragment.getCodeButton.setText("获取验证码");
                            fragment.countdownTask.cancel();
                            fragment.remainingSeconds = fragment.countdownSeconds;
                        } else {
                            String text = String.format("%s\u201c 后可重发", fragment.remainingSeconds);
                            fragment.getCodeButton.setText(text);
                            fragment.remainingSeconds--;
                        }
                        break;
                    // Code sent, start the countdown
                    case 2:
                        fragment.getCodeButton.setEnabled(false);
                        fragment.getCodeButton.setTextColor(Color.parseColor("#CCCCCC"));
                        // The count is reset and a fresh task is built before scheduling, because
                        // a task cancelled by an earlier countdown cannot be reused.
                        fragment.remainingSeconds = fragment.countdownSeconds;
                        fragment.startCountdown();
                        fragment.countdownTimer.schedule(fragment.countdownTask, 0L, 1000L);
                        break;
                    // Request a verification code
                    case 3:
                        // msg.obj is the device number that postPhoneCheck read on its background
                        // thread.
                        String didNumber = msg.obj.toString();
                        fragment.requestVerificationCode(didNumber);
                        break;
                    // Code verified, show the profile step
                    case 4:
                        ViewAnimUtils.hideAnimated(fragment.firstStep, 100L);
                        ViewAnimUtils.showAnimated(fragment.lastStep, 100L);
                        // The task is null if no code was requested in this fragment, for example
                        // when the code was typed in by hand.
                        if (fragment.countdownTask != null)
                            fragment.countdownTask.cancel();
                        break;
                    // Fill in the code read from an SMS
                    case 5:
                        fragment.codeInput.setText(msg.obj.toString());
                        break;
                }
            }
        }
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because it needs a context. onDestroy dismisses it and sets it to
        // null, which showLoading checks.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("请稍后...");
        handler = new MessageHandler(this);
        // The receiver hands over a code from an incoming SMS. fillVerificationCode passes it
        // through the handler as what 5, so the text is set on the handler's thread.
        smsReceiver = new SMSReceiver(this::fillVerificationCode);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Registered here and unregistered in onDestroy, so it lives as long as the fragment.
        getContext().registerReceiver(smsReceiver, filter);
    }

    void fillVerificationCode(String code) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = code;
        handler.sendMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            firstStep = getView().findViewById(R.id.first_step);
            lastStep = getView().findViewById(R.id.last_step);
            phoneInput = getView().findViewById(R.id.account);
            passwordInput = getView().findViewById(R.id.password);
            codeInput = getView().findViewById(R.id.verification_code);
            getCodeButton = getView().findViewById(R.id.get_verification_code);
            avatarView = getView().findViewById(R.id.user_icon);
            nickNameInput = getView().findViewById(R.id.nick_name);
            birthdayText = getView().findViewById(R.id.birthday);
            sexGroup = getView().findViewById(R.id.sex);

            getView().findViewById(R.id.button_next_step).setOnClickListener(this::onNextStepClick);
            getView().findViewById(R.id.complete).setOnClickListener(this::onCompleteClick);
            getCodeButton.setOnClickListener(this::onGetCodeClick);
            avatarView.setOnClickListener(this::onAvatarClick);
            birthdayText.setOnClickListener(this::onBirthdayClick);
            sexGroup.setOnCheckedChangeListener(this::onSexChanged);
        }
    }

    void onNextStepClick(View view) {
        submitRegistration();
    }

    void onCompleteClick(View view) {
        checkProfileAndRegister();
    }

    void onGetCodeClick(View view) {
        // Disabled at once to block repeated taps. Every failure path in requestVerificationCode
        // enables it again. On success it stays disabled until the countdown ends.
        view.setEnabled(false);
        // The device number is read off the UI thread, and the result comes back as message 3.
        new Thread(this::postPhoneCheck).start();
    }

    void postPhoneCheck() {
        String didNumber = ConnectivityUtils.getPhoneNumber();
        Message msg = new Message();
        msg.obj = didNumber;
        msg.what = 3;
        handler.sendMessage(msg);
    }

    void onAvatarClick(View view) {
        new AlertDialog.Builder(getContext())
                .setTitle("更换头像")
                .setItems(new String[]{"拍照", "从相册中选择"},
                        this::onAvatarSourceSelected)
                .show();
    }

    void onAvatarSourceSelected(DialogInterface dialog, int which) {
        // Item 0 is the camera and any other index is the gallery, matching the order of the two
        // dialog items.
        if (which == 0) {
            takePhoto();
        } else {
            pickFromGallery();
        }
    }

    void onBirthdayClick(View view) {
        // Defaults to 1 January 1990. The month is zero-based, as Calendar.MONTH is, and a date
        // picked earlier replaces the default.
        int year = 1990, month = 0, day = 1;
        if (birthday != null) {
            Calendar c = Calendar.getInstance(DateUtils.TIME_ZONE);
            c.setTime(birthday);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        new DatePickerDialog(getContext(), this::onDateSet, year, month, day)
                .show();
    }

    void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added for display. 5 March 2000 shows as
        // "2000-3-5", with no zero padding.
        birthdayText.setText(String.format("%s-%s-%s", year, monthOfYear + 1, dayOfMonth));

        Calendar c = Calendar.getInstance(DateUtils.TIME_ZONE);
        // Only the year, month and day are set. The time of day stays at the moment getInstance
        // was called.
        c.set(year, monthOfYear, dayOfMonth);
        birthday = c.getTime();
    }

    void onSexChanged(RadioGroup group, int checkedId) {
        // Any id other than the male button maps to the second value, including -1 when the group
        // is cleared.
        String sex = (checkedId == R.id.radio_male) ? "男" : "女";
        user.setSex(sex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200: gallery, 100: camera, 300: crop
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // The gallery returns a content URI. The DATA column turns it into a file path, which
            // is then opened by file URI for cropping.
            Uri uri = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};

            Cursor c = getContext().getContentResolver().query(uri, filePath, null, null, null);
            c.moveToFirst();

            int columnIndex = c.getColumnIndex(filePath[0]);
            String photoPath = c.getString(columnIndex);
            c.close();

            avatarFile = new File(photoPath);
            cropImage(Uri.fromFile(avatarFile));
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // avatarFile was already set by takePhoto to the path the camera wrote to.
                cropImage(Uri.fromFile(avatarFile));
            }
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            // The crop is saved under the source file's name.
            saveCroppedAvatar(data, avatarFile.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(smsReceiver);

        progressDialog.dismiss();
        progressDialog = null;

        countdownTimer.cancel();
        countdownTimer = null;

        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = null;

        handler = null;
    }

    private void takePhoto() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture path is the photo directory, a slash, and a generated .jpg name. The camera
        // writes the full image there through EXTRA_OUTPUT.
        StringBuilder fullPath = new StringBuilder(FileUtils.getPhotoDir(getContext()));
        fullPath.append("/").append(FileUtils.generateFileName(".jpg"));
        avatarFile = new File(fullPath.toString());
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));

        startActivityForResult(camera, 100);
    }

    private void pickFromGallery() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        startActivityForResult(intent, 200);
    }

    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        // The crop is square, 350 by 350. return-data asks for the cropped bitmap in the result
        // extras under "data", which saveCroppedAvatar reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 300);
    }

    private void saveCroppedAvatar(Intent imgData, String filename) {
        Bundle extras = imgData.getExtras();
        if (extras != null) {
            Bitmap bm = extras.getParcelable("data");

            // For a camera photo this is the same path the capture was written to.
            String saveTo = FileUtils.getPhotoDir(getContext()) + File.separator + filename;

            avatarFile = new File(saveTo);

            if (FileUtils.saveBitmap(saveTo, bm)) {
                // The avatar name is recorded only when the save succeeds. checkProfileAndRegister
                // uploads only when this name is non-empty.
                user.setAvatarName(filename);

                String imgUrl = "file://" + saveTo;

                Glide.with(this)
                        .load(imgUrl)
                        .into(avatarView);
            }
        }
    }

    /**
     * Runs on the handler's thread after postPhoneCheck. The number is checked locally first, then
     * the server confirms it is not yet registered, and only then is a code sent, with didNumber
     * passed along.
     */
    private void requestVerificationCode(final String didNumber) {
        String account = phoneInput.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getContext(), "请输入手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
            getCodeButton.setEnabled(true);
        } else if (!account.matches("[1][34578]\\d{9}")) {
            ToastUtil.show(getContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
            getCodeButton.setEnabled(true);
        } else {
            if (ConnectivityUtils.isConnected(getContext())) {
                user.setPhone(account);
                userApi.checkAccountExists(user, new BindCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // String.valueOf turns a null response into "null", which parses as false,
                        // so it is treated as an unused number.
                        boolean exists = Boolean.valueOf(String.valueOf(response));
                        if (exists) {
                            if (getContext() == null) return; // the page is gone
                            ToastUtil.show(getContext(), "该手机号已被注册", Toast.LENGTH_SHORT, Gravity.CENTER);
                            getCodeButton.setEnabled(true);
                        } else {
                            verificationApi.sendVerificationCode(user.getPhone(), didNumber)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            if (getContext() == null) return; // the page is gone
                                            ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                                            getCodeButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            if (getContext() == null) return; // the page is gone
                                            NetMessage msg = GsonHolder.getInstance().getGson().fromJson(response, NetMessage.class);
                                            // Only a parsed message with code 0 counts as sent.
                                            // Message 2 then locks the button and starts the
                                            // countdown, and the server's own text is shown.
                                            if (msg != null && msg.getCode() == 0) {
                                                Message message = new Message();
                                                message.what = 2;
                                                handler.sendMessage(message);
                                                ToastUtil.show(getContext(), msg.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                            } else {
                                                ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                                                getCodeButton.setEnabled(true);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (getContext() == null) return; // the page is gone
                        ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                        getCodeButton.setEnabled(true);
                    }
                });
            } else {
                ToastUtil.show(getContext(), "请链接网络后在试", Toast.LENGTH_SHORT, Gravity.CENTER);
                getCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * The checks run in order and the first failure shows one toast. The phone and the MD5
     * password are stored on user here so that registration and the later login reuse them.
     */
    private void submitRegistration() {
        String account = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String verificationCode = codeInput.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getContext(), "请输入手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (!account.matches("[1][34578]\\d{9}")) {
            ToastUtil.show(getContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (password.length() <= 5) {
            ToastUtil.show(getContext(), "密码长度必须大于6位数", Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.show(getContext(), "请填写验证码", Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            if (ConnectivityUtils.isConnected(getContext())) {
                user.setPhone(account);
                user.setPassword(Md5Util.md5Hex(password));
                verificationApi.verifyCode(verificationCode, user.getPhone()).execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getContext() == null) return; // the page is gone
                        ToastUtil.show(getContext(), "网络异常,请重试", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getContext() == null) return; // the page is gone
                        NetMessage msg = GsonHolder.getInstance().getGson().fromJson(response, NetMessage.class);
                        if (msg != null && msg.getCode() == 0) {
                            Message message = new Message();
                            // Message 4 switches to the profile step and stops any running
                            // countdown.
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

    private void checkProfileAndRegister() {
        // The nickname may be empty. Only sex and birthday are required.
        String nickName = nickNameInput.getText().toString();

        if (TextUtils.isEmpty(user.getSex())) {
            ToastUtil.show(getContext(), "请选择性别", Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (birthday == null) {
            ToastUtil.show(getContext(), "请选择您的出生日期", Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            user.setNickName(nickName);

            if (ConnectivityUtils.isConnected(getContext())) {
                showLoading(true);
                userApi.register(user, new RequestCallback() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtil.show(getContext(), message);
                        showLoading(false);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // Assumes the register callback delivers a Boolean.
                        boolean result = (Boolean) response;

                        if (result) {
                            // Upload the avatar first when one was chosen
                            if (!TextUtils.isEmpty(user.getAvatarName())) {
                                FileUploader.upload(avatarFile, new BindCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        showLoading(false);
                                        // The upload result does not matter: login follows whether
                                        // it succeeded or failed.
                                        finishRegistration();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        showLoading(false);
                                        finishRegistration();
                                    }
                                });
                            } else {
                                showLoading(false);
                                finishRegistration();
                            }
                        } else {
                            showLoading(false);
                            ToastUtil.show(getContext(), "注册失败：" + response.toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                });
            } else {
                ToastUtil.show(getContext(), "请链接网络后在试", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    private void finishRegistration() {
        // Logs in with the same phone and hashed password just registered. Only success is
        // handled, and it posts the UserEvent.
        userApi.login(user, new BindCallback() {
            @Override
            public void onSuccess(Object obj) {
                BindInfo user = (BindInfo) obj;
                // 2: the user registered
                UserEvent event = new UserEvent(user, 2);
                EventBus.getDefault().post(event);
            }
        });
    }

    private void showLoading(boolean loading) {
        // hide rather than dismiss keeps the dialog for reuse. A null dialog means onDestroy has
        // run.
        if (progressDialog == null) return; // the page is gone
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.hide();
        }
    }

    private void startCountdown() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread. Message.obtain reuses a pooled message, and the
                // handler moves the UI update onto its own thread.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = remainingSeconds;
                handler.sendMessage(msg);
            }
        };
    }
}
