package com.melvoza.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start in its host: `mvn -q test -Dtest=Start`. Runs the account-server stand-in, lets
 * Robolectric create App and launch CameraActivity, and prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer();
        System.out.println("account server: " + server.start(0));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().visible().get();
        // Runs the work posted during start, such as showing a dialog, before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // ShadowDialog lists every dialog shown so far, including ones dismissed since, so
        // isShowing filters them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // A gone or invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids of 0 or below are left out; a positive id without an entry name throws and is
        // skipped as well.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        // Text wins over hint: the hint is printed only for a TextView with empty text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            line.append(" (hint \"").append(((TextView) view).getHint()).append("\")");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children go two spaces deeper per level, e.g. a grandchild of the decor view
                // starts with four spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
