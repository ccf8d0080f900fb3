/*
 * Checks in one test that starting the app leaves its setup in place and that the camera screen
 * comes up previewing with the login dialog shown. It reads the HTTP client from OkHttpUtils,
 * checks that no user is logged in and that the database accepts an insert, then registers one
 * camera before building CameraActivity. The camera is registered first because DeviceCamera.open
 * throws for any id not below the registered camera count.
 */
package com.melvoza.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.support.v4.app.DialogFragment;

import com.melvoza.camera.data.model.AlbumEntry;
import com.melvoza.camera.data.model.BindInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

/** The app's start: App sets everything up, the camera screen resumes and asks for a login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class AppTest {

    @Test
    public void appStartsTheCameraScreenWithTheLoginDialog() {
        // Robolectric creates the application from the manifest before the test body runs, so
        // App's setup has already happened here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        assertEquals(30_000, client.connectTimeoutMillis());
        assertTrue(client.cookieJar() instanceof JavaNetCookieJar);
        // No user is saved in this test, and the screen is expected to ask for a login further
        // down.
        assertFalse(BindInfo.isLogin());
        // DBFlow's insert returns the new row id, so a positive value shows the database and its
        // tables were ready at start.
        assertTrue(new AlbumEntry().insert() > 0);

        // Without this entry getNumberOfCameras is 0 and every open fails in DeviceCamera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(shadowOf(CameraActivityTest.DeviceCamera.opened).isPreviewing());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loginOrRegister");
        assertTrue(dialog.getDialog().isShowing());
    }
}
