/*
 * Robolectric tests of the login and register dialog that CameraActivity shows, run against a
 * local AccountServer that holds users, issues codes and keeps uploads. Each test starts the
 * activity, takes the view of the "loginOrRegister" dialog fragment, then types and clicks on it.
 * It then runs the main looper while OkHttp threads talk to the server, using await for a
 * condition and settle for a quiet network. Tests add users to the server and read its codes
 * directly to set up each case.
 */
package com.melvoza.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.camera.crypto.DesCipher;
import com.melvoza.camera.crypto.Md5Util;
import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.server.AccountServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800138000";
    /**
     * JUnit makes a new instance for each test, so each test gets its own server; setUp starts it
     * and tearDown stops it.
     */
    private final AccountServer server = new AccountServer();
    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        // Registers camera 0 with default info before any activity is built.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy(); // the dialog leaves the event bus, timers stop
        server.stop();
    }

    /** Starts the app and returns the login dialog's view, on the page that the dialog button shows. */
    private View open(int button) {
        // setup takes the activity through create, start and resume, and the dialog fragment is
        // expected to be showing by then.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        View dialog = dialogFragment().getView();
        // Passing 0 stays on the page the dialog opens with.
        if (button != 0) dialog.findViewById(button).performClick();
        return dialog;
    }

    private Fragment dialogFragment() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("loginOrRegister");
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds. Each round runs the queued main-thread
        // work, then sleeps so network threads can answer.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the condition is still false after the last round, the test fails here.
        assertTrue(done.getAsBoolean());
    }

    private String login(String password) throws InterruptedException {
        View d = open(0);
        type(d, R.id.account, PHONE);
        type(d, R.id.password, password);
        d.findViewById(R.id.login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null || BindInfo.isLogin());
        // Null when no toast appeared, which the tests read as a successful login.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone on the page and asks for a code; returns once the countdown shows. */
    private void requestCode(View d) throws InterruptedException {
        type(d, R.id.account, PHONE);
        d.findViewById(R.id.get_verification_code).performClick();
        await(() -> text(d, R.id.get_verification_code).endsWith("后可重发"));
    }

    private String wrongCode() {
        // Picks whichever of two six-digit strings differs from the code the server issued, so the
        // attempt is wrong even if the issued code happens to be one of them.
        return "000000".equals(server.getCode(PHONE)) ? "111111" : "000000";
    }

    /** Waits until every request has been answered and its answer handled. */
    private static void settle() throws InterruptedException {
        Dispatcher net = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Both must hold at once: no call in flight, and no work left on the main looper from an
        // answer that has already arrived.
        await(() -> net.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void loginStoresUserAndClosesDialog() throws Exception {
        server.addUser(PHONE, Md5Util.md5Hex("secret1"));
        assertNull(login("secret1"));
        assertTrue(BindInfo.isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogFragment());
        // A second activity started after login shows no dialog, so the logged-in state outlives
        // the first activity.
        ActivityController<CameraActivity> next = Robolectric.buildActivity(CameraActivity.class).setup();
        assertNull(next.get().getSupportFragmentManager().findFragmentByTag("loginOrRegister"));
    }

    @Test
    public void unknownAccount() throws Exception {
        assertEquals("账号不存在", login("secret1"));
    }

    @Test
    public void wrongPassword() throws Exception {
        server.addUser(PHONE, Md5Util.md5Hex("secret1"));
        assertEquals("帐号和密码不正确", login("secret2"));
        assertFalse(BindInfo.isLogin());
    }

    @Test
    public void fieldErrors() {
        View d = open(0);
        d.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", ((EditText) d.findViewById(R.id.account)).getError().toString());
        assertEquals("请输入密码", ((EditText) d.findViewById(R.id.password)).getError().toString());
        // A five-character password is rejected as too short.
        type(d, R.id.password, "12345");
        d.findViewById(R.id.login).performClick();
        assertEquals("密码太短", ((EditText) d.findViewById(R.id.password)).getError().toString());
    }

    @Test
    public void registerWithAvatar() throws Exception {
        View d = open(R.id.tab_register);
        type(d, R.id.password, "secret1");
        requestCode(d);
        type(d, R.id.verification_code, wrongCode());
        d.findViewById(R.id.button_next_step).performClick();
        // settle is used here rather than await because a rejected code changes nothing visible to
        // wait for; the last step must stay hidden.
        settle();
        assertEquals(View.GONE, d.findViewById(R.id.last_step).getVisibility());
        type(d, R.id.verification_code, server.getCode(PHONE));
        d.findViewById(R.id.button_next_step).performClick();
        await(() -> d.findViewById(R.id.last_step).getVisibility() == View.VISIBLE);

        // the gallery answers with a photo, the crop screen with its bitmap
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        // The avatar tap opens a chooser dialog, and the next line picks its item at position 1.
        d.findViewById(R.id.user_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity activity = shadowOf(controller.get());
        // The first result answers the picker with a content URI under the media authority. The
        // activity then starts a second activity, whose result carries the 20x20 bitmap under
        // "data".
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));

        d.findViewById(R.id.radio_male).performClick();
        d.findViewById(R.id.birthday).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date dialog's positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        type(d, R.id.nick_name, "Lily");
        d.findViewById(R.id.complete).performClick();
        await(BindInfo::isLogin);
        // avatar.jpg is the file name in the path Gallery returns, so the picked image has to have
        // reached the server.
        assertNotNull(server.getUpload("avatar.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogFragment());
    }

    @Test
    public void getCodeStartsCountdown() throws Exception {
        View d = open(R.id.tab_register);
        requestCode(d);
        assertEquals("60\u201c 后可重发", text(d, R.id.get_verification_code));
        assertFalse(d.findViewById(R.id.get_verification_code).isEnabled());
    }

    @Test
    public void smsFillsCode() throws Exception {
        View d = open(R.id.tab_register);
        // UCS-2 text takes two bytes per character, big-endian, hence UTF-16BE.
        byte[] body = "您的验证码是123456，5分钟内有效".getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // SMS-DELIVER from +13800138000, UCS-2 text
        pdu.write(new byte[]{0, 4, 11, (byte) 0x91, 0x31, 0x08, 0x10, (byte) 0x83, 0, (byte) 0xF0, 0, 8,
                0x52, 0x10, 0x71, 0x21, 0x43, 0, 0, (byte) body.length});
        // The header's last byte is the body's length in bytes, so the body must stay under 256
        // bytes.
        pdu.write(body);
        // Sent as the system SMS broadcast, with an array holding one PDU and the 3gpp format.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
        // The app takes the six-digit code out of the message text and puts it in the code field.
        assertEquals("123456", text(d, R.id.verification_code));
    }

    @Test
    public void bindPhoneFillsLoginAccount() throws Exception {
        View d = open(R.id.send_code);
        requestCode(d);
        type(d, R.id.verification_code, wrongCode());
        // A rejected code keeps the bind page, which has no login button.
        d.findViewById(R.id.complete).performClick();
        settle();
        assertNull(d.findViewById(R.id.login));
        type(d, R.id.verification_code, server.getCode(PHONE));
        d.findViewById(R.id.complete).performClick();
        await(() -> d.findViewById(R.id.login) != null);
        // The login page opens with the newly bound phone already in the account field.
        assertEquals(PHONE, text(d, R.id.account));
    }

    @Test
    public void ignoreBindShowsLogin() {
        View d = open(R.id.forget_password);
        d.findViewById(R.id.ignore_bind).performClick();
        assertNotNull(d.findViewById(R.id.login));
        // Skipping the bind opens the login page with an empty account field.
        assertEquals("", text(d, R.id.account));
    }

    @Test
    public void dialogSwitchesPagesAndCloses() {
        // switch_mode first leads to a page with a next-step button, and pressing it again returns
        // to login.
        View d = open(R.id.switch_mode);
        assertNotNull(d.findViewById(R.id.button_next_step));
        d.findViewById(R.id.switch_mode).performClick();
        assertNotNull(d.findViewById(R.id.login));
        d.findViewById(R.id.tab_register).performClick();
        d.findViewById(R.id.tab_login).performClick();
        assertNotNull(d.findViewById(R.id.login));
        d.findViewById(R.id.dialog_close).performClick();
        // Dismissal is posted, so the looper must run before the fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogFragment());
    }

    @Test
    public void refusedGetCodeLeavesButtonEnabled() throws Exception {
        View d = open(R.id.send_code);
        d.findViewById(R.id.get_verification_code).performClick(); // no phone typed
        await(() -> "请输入手机号码".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code request must leave the button usable for another try.
        assertTrue(d.findViewById(R.id.get_verification_code).isEnabled());
        // The password value does not matter here; the user only has to exist for the server to
        // refuse a register code.
        server.addUser(PHONE, "x");
        d.findViewById(R.id.tab_register).performClick();
        type(d, R.id.account, PHONE);
        d.findViewById(R.id.get_verification_code).performClick();
        await(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.findViewById(R.id.get_verification_code).isEnabled());
    }

    /** Each page is left while its request runs; its answer comes after the page is gone. */
    @Test
    public void pagesLeftWhileRequestsRun() throws Exception {
        View d = open(R.id.send_code);
        type(d, R.id.account, PHONE);
        d.findViewById(R.id.get_verification_code).performClick();
        // Polls in 1 ms steps, for up to about five seconds, until the main looper has work queued
        // from the request, so the tab switch below happens while the code request still runs.
        for (int i = 0; i < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(1); // device id read
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.tab_register).performClick();
        settle();
        // the code came by SMS: asked to check it, the register page is left and opened again
        for (int page = 0; page < 2; page++) {
            type(d, R.id.account, PHONE);
            type(d, R.id.password, "secret1");
            type(d, R.id.verification_code, server.getCode(PHONE));
            d.findViewById(R.id.button_next_step).performClick();
            // On the first pass the page is left right after next step is pressed, so that answer
            // reaches a page already replaced; the second pass lets the check finish.
            if (page == 0) d.findViewById(R.id.tab_register).performClick();
            settle();
        }
        assertEquals(View.VISIBLE, d.findViewById(R.id.last_step).getVisibility());
        server.addUser(PHONE, Md5Util.md5Hex("secret1"));
        d.findViewById(R.id.tab_login).performClick();
        type(d, R.id.account, PHONE);
        type(d, R.id.password, "secret1");
        d.findViewById(R.id.login).performClick();
        // Leaves the login page while the login request runs; the login must still complete.
        d.findViewById(R.id.tab_register).performClick();
        await(BindInfo::isLogin);
    }

    @Test
    public void cipherAndMd5() {
        DesCipher des = new DesCipher();
        String secret = des.encrypt(PHONE);
        // The ciphertext must not contain the plain text, and decrypting it must give the plain
        // text back.
        assertFalse(secret.contains(PHONE));
        assertEquals(PHONE, des.decrypt(secret));
        // A string this cipher did not produce decrypts to null instead of throwing.
        assertNull(des.decrypt("bm90IERFUw=="));
        // md5Hex must give this lowercase 32-digit hex string for a fixed input.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5Hex("123456"));
    }

    /** The system gallery: every picked image is avatar.jpg. */
    private static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The row holds one value, so the query must ask for exactly one column; MatrixCursor
            // rejects a row of a different length.
            MatrixCursor cursor = new MatrixCursor(columns);
            // The path is in the cache dir and ends in avatar.jpg, the name the upload is checked
            // under.
            cursor.addRow(new Object[]{RuntimeEnvironment.getApplication().getCacheDir() + "/avatar.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
