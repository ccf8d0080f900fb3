package com.melvoza.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.ElementItem;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.widget.IVContainerTrayLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The viewer's share actions: system chooser, QQ, WeChat, WeChat Moments. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Context context;
    private ViewPagerActivity activity;
    private File shareJpg;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shareJpg = new File(FileUtils.getAppDir(context), "share.jpg");
    }

    private void open() {
        activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        // Half a second of fake time lets delayed work from the screen's start run, not only tasks
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted before the test inspects files, intents or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String packageName) {
        // A package name plus matching application info, registered so lookups for that package
        // find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Uri appFile(String name) {
        return Uri.fromFile(new File(FileUtils.getAppDir(context), name));
    }

    /** What the share SDK stand-in last handed to the named platform. */
    private String lastShare(String platform) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
        // Only the newest entry is checked, so each assertion sees the share made by the click
        // just before it; an empty log throws here.
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.startsWith(platform + " share "));
        return msg;
    }

    /** TestData's photos are one colour, rgb(30, 120, 200); the JPEG keeps it within a few steps. */
    private static boolean isPhotoColour(int pixel) {
        // Each channel must be within 11 of the source, e.g. red 25 passes and red 42 fails,
        // leaving room for JPEG loss.
        return Math.abs(Color.red(pixel) - 30) < 12 && Math.abs(Color.green(pixel) - 120) < 12
                && Math.abs(Color.blue(pixel) - 200) < 12;
    }

    @Test
    public void shareMoreOnPhotoWritesShareJpgAndStartsImageChooser() throws Exception {
        EditItem photo = TestData.savePhoto(context, 400, 300);
        // A voice element, giving the page something to draw over the photo.
        ElementItem note = new ElementItem();
        note.setType("voice");
        note.setSeconds(3);
        note.setText("note");
        // A mutable list holding the element, attached to the item's location record and saved
        // with it.
        photo.getLocation().setElements(new ArrayList<>(Collections.singletonList(note)));
        photo.save();
        open();
        // Glide loads the photo on its own threads; the tray takes its size when it arrives.
        View tray = activity.findViewById(R.id.iv_container_tray);
        // Polls up to 100 times, sleeping 50 ms and advancing the looper 50 ms, until the tray has
        // a background; then 100 ms more for the layout that follows.
        for (int i = 0; i < 100 && tray.getBackground() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(R.id.action_share_more);
        // share.jpg is the page as shown: the photo, with the element drawn over it.
        View element = ((IVContainerTrayLayout) tray).getIVContainer().getChildAt(0);
        Bitmap shared = BitmapFactory.decodeFile(shareJpg.getPath());
        // share.jpg has the tray's size, not the photo's 400x300.
        assertEquals(tray.getWidth(), shared.getWidth());
        assertEquals(tray.getHeight(), shared.getHeight());
        // A pixel 5 px in from the bottom-right corner is still photo colour.
        assertTrue(isPhotoColour(shared.getPixel(tray.getWidth() - 5, tray.getHeight() - 5)));
        boolean elementDrawn = false;
        // Scans every pixel under the element's bounds; one pixel off the photo colour is enough
        // to show the element was drawn in.
        for (int x = (int) element.getX(); x < element.getX() + element.getWidth(); x++) {
            for (int y = (int) element.getY(); y < element.getY() + element.getHeight(); y++) {
                elementDrawn |= !isPhotoColour(shared.getPixel(x, y));
            }
        }
        assertTrue(elementDrawn);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(shareJpg), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareMoreOnVideoSendsTheMp4() {
        EditItem video = TestData.saveVideo(context);
        open();
        click(R.id.action_share_more);
        // Videos skip share.jpg and send the mp4 from the app directory.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(appFile(video.getFileName()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void qqOnPhotoSharesShareJpgThroughQqPlatform() {
        TestData.savePhoto(context, 400, 300);
        open();
        click(R.id.action_qq);
        // A non-empty file shows share.jpg was written before the SDK call.
        assertTrue(shareJpg.length() > 0);
        assertTrue(lastShare("QQ").contains("imagePath=" + shareJpg.getPath()));
    }

    @Test
    public void qqOnVideoStartsQqWhenInstalledElseToasts() {
        EditItem video = TestData.saveVideo(context);
        open();
        // With no QQ package registered the toast appears and no activity starts.
        click(R.id.share_qq_large);
        assertEquals(context.getString(R.string.ssdk_qq_client_inavailable), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Once the package is registered the same click targets the app's activity directly with
        // the video.
        install("com.tencent.mobileqq");
        click(R.id.share_qq_large);
        Intent intent = nextStarted();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", intent.getComponent().getClassName());
        assertEquals("video/*", intent.getType());
        assertEquals(appFile(video.getFileName()), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wechatOnPhotoToastsBeforeWritingWhenMissingElseSharesThroughWechat() {
        TestData.savePhoto(context, 400, 300);
        open();
        click(R.id.action_wechat);
        assertEquals(context.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
        // The toast comes before any file is written, so share.jpg must not exist yet.
        assertFalse(shareJpg.exists());

        install("com.tencent.mm");
        click(R.id.action_wechat);
        assertTrue(shareJpg.length() > 0);
        assertTrue(lastShare("Wechat").contains("imagePath=" + shareJpg.getPath()));
    }

    @Test
    public void wechatOnVideoStartsWechatWhenInstalled() {
        EditItem video = TestData.saveVideo(context);
        // Installed before open, unlike the QQ video test, so the first click already starts the
        // app.
        install("com.tencent.mm");
        open();
        click(R.id.share_wechat_large);
        Intent intent = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        assertEquals(appFile(video.getFileName()), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void momentsShowsWechatToastWhenWechatIsMissing() {
        TestData.savePhoto(context, 400, 300);
        open();
        click(R.id.action_wechat_moments);
        // Moments shows the same unavailable toast as the WeChat button when the app is missing.
        assertEquals(context.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
    }
}
