/*
 * Drives CameraActivity against two shadows that behave like a device. DeviceCamera opens only
 * registered camera ids, reports video and picture sizes and hands takePicture a real JPEG;
 * DeviceRecorder creates its output file on prepare and writes bytes into it on start. Each test
 * saves a user first, then launches the activity through an ActivityController that tearDown winds
 * down. Captures finish off the main looper, so tests alternate idling the looper with short
 * sleeps until the thumbnail shows, then read the stored item through PhotoRepository.getCurrent.
 * The static fields opened and output carry the last camera and recording path from the shadows
 * into the assertions.
 */
package com.melvoza.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.melvoza.camera.cameraview.DCameraView;
import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.repository.PhotoRepository;
import com.melvoza.camera.service.LocationService;
import com.melvoza.camera.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraActivityTest.DeviceCamera.class, CameraActivityTest.DeviceRecorder.class})
public class CameraActivityTest {

    /**
     * Plays the device's camera: a missing camera cannot be opened, a picture is a real JPEG, a
     * bound surface cannot be rebound while the preview runs.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static, so it outlives one activity and always holds the camera from the latest
         * successful open, e.g. the front one right after a switch; AppTest reads it too.
         */
        static Camera opened;
        /**
         * The Camera this shadow stands behind, passed back to the picture callback as the camera
         * that took the shot.
         */
        @RealObject Camera real;

        @Implementation
        protected static Camera open(int id) {
            // Ids run from 0 to one below the number registered with ShadowCamera.addCameraInfo;
            // with none registered every open throws, which is how cameraThatCannotOpenShowsToast
            // gets its failure.
            if (id < 0 || id >= Camera.getNumberOfCameras()) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Records the camera before returning it so tests can inspect its preview and lock
            // state.
            return opened = ShadowCamera.open(id);
        }

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // Supported sizes in the comma-separated WxH form Camera.Parameters reads, giving the
            // activity two choices each for video and pictures.
            parameters.set("video-size-values", "640x480,1280x720");
            parameters.set("picture-size-values", "320x240,640x480");
            return parameters;
        }

        @Implementation
        @Override
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // A surface may be set while the preview is stopped or while none is bound; binding
            // again during a running preview throws, so the activity has to stop the preview
            // before rebinding, e.g. after a surface change or a camera switch.
            if (isPreviewing() && getPreviewDisplay() != null) {
                throw new RuntimeException("setPreviewDisplay failed");
            }
            super.setPreviewDisplay(holder);
        }

        @Implementation
        protected void lock() {
            // lock is forwarded to reconnect; the unwritable-path test later expects the camera to
            // report locked after the failed recording.
            reconnect();
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 640x480 solid bitmap compressed at quality 90, so the activity decodes a valid
            // JPEG; only the jpeg callback is called, synchronously, and the shutter and raw
            // callbacks are ignored.
            solid(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    /** Plays the device's recorder: prepare opens the output file, recording writes it. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Path of the most recently started recording, read by the video tests to find the file
         * the activity chose.
         */
        static String output;

        @Implementation
        @Override
        protected void prepare() {
            try {
                // Creating and closing the file fails with an IOException when the directory is
                // missing or is a plain file, so prepare fails the way it would for an output it
                // cannot open.
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                DeviceRecorder.<RuntimeException>rethrow(e); // the real prepare declares IOException
            }
            super.prepare();
        }

        @SuppressWarnings("unchecked")
        static <E extends Throwable> void rethrow(Throwable e) throws E {
            throw (E) e;
        }

        @Implementation
        @Override
        protected void start() {
            // The shadow's own state change runs first; if it throws, output keeps the previous
            // recording's path.
            super.start();
            output = getOutputPath();
            try (FileOutputStream out = new FileOutputStream(output)) {
                // A short fixed header overwriting the empty file from prepare, so every recorded
                // file is non-empty and has the same bytes.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } catch (IOException e) {
                // start declares no checked exception, so a write failure is wrapped instead of
                // rethrown as is.
                throw new IllegalStateException(e);
            }
        }
    }

    // Kept so tearDown can wind the activity down; null until launch runs.
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void setUp() {
        // Saved before each launch; AppTest shows that without a saved user the camera screen
        // opens a login dialog.
        BindInfo user = new BindInfo();
        user.setPhone("13800000000");
        user.save();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the activity through pause, stop and destroy in that order, the reverse of
            // what setup started.
            controller.pause().stop().destroy();
        }
    }

    private void launchWithCameras() {
        // Id 0 is the back camera and id 1 the front one; the switch test checks
        // getLastOpenedCameraId against these ids.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        launch();
    }

    private void launch() {
        // setup runs create, start, postCreate, resume and visible in one call.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        // Drains the tasks the activity posted while starting.
        idle();
    }

    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour fill; the tests only rely on its size and on it encoding to JPEG.
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        return bitmap;
    }

    private static void idle() {
        // Runs every task due now on the main looper without advancing the clock; delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the item is stored and the thumbnail shows (Glide and the photo work off it). */
    private EditItem awaitThumbnail() throws InterruptedException {
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.thumbnail);
        // Bounded at 100 rounds of idle plus a 50 ms sleep, about five seconds; each round lets
        // background work post its result and then runs it.
        for (int i = 0; i < 100 && !showsImage(thumbnail); i++) {
            idle();
            Thread.sleep(50);
        }
        // Fails here with a clear assertion instead of a null item further on when the wait runs
        // out.
        assertTrue(showsImage(thumbnail));
        return PhotoRepository.getCurrent();
    }

    /** An emptied ImageView keeps a drawable without a bitmap, whose width is -1. */
    private static boolean showsImage(ImageView view) {
        // The width check rejects that emptied state as well as any zero-width drawable.
        return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() > 0;
    }

    private void touchShutter(int action) {
        touch(R.id.shutter, action);
    }

    private void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        // One-pointer event at (10, 10) in the view's own coordinates, with down time and event
        // time equal and no meta state.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private void longPressShutter() {
        touchShutter(MotionEvent.ACTION_DOWN);
        // Advances the fake clock 50 ms past the long-press timeout so the view's delayed
        // long-press check fires; a plain idle would leave it queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
    }

    @Test
    public void previewStartsOnResume() {
        launchWithCameras();
        // The back camera, id 0, is the one opened at start.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(DeviceCamera.opened).isPreviewing());
    }

    @Test
    public void switchTogglesBackAndFront() {
        launchWithCameras();
        DCameraView preview = (DCameraView) activity.findViewById(R.id.camera_preview);
        // Robolectric never creates a real surface, so the test reports a 320x470 portrait surface
        // by hand before switching.
        preview.surfaceChanged(null, PixelFormat.RGBX_8888, 320, 470);
        // Each click reopens the other camera: front is id 1, back is id 0.
        activity.findViewById(R.id.camera_picker).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, preview.getFacing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.camera_picker).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, preview.getFacing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(DeviceCamera.opened).isPreviewing());
        // The screen turns: the running preview follows the resized surface.
        preview.surfaceChanged(null, PixelFormat.RGBX_8888, 470, 320);
        assertTrue(shadowOf(DeviceCamera.opened).isPreviewing());
    }

    @Test
    public void flashCyclesIconAndMode() {
        launchWithCameras();
        View flash = activity.findViewById(R.id.flash_mode);
        // Clicks step from the starting off state through on, auto and back to off; icons[i] and
        // modes[i] pair up for each step.
        int[] icons = {R.drawable.ic_action_flash_on, R.drawable.ic_action_flash_auto, R.drawable.ic_action_flash_off};
        String[] modes = {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO,
                Camera.Parameters.FLASH_MODE_OFF};
        assertEquals(R.drawable.ic_action_flash_off, shadowOf(flash.getBackground()).getCreatedFromResId());
        for (int i = 0; i < icons.length; i++) {
            flash.performClick();
            assertEquals(icons[i], shadowOf(flash.getBackground()).getCreatedFromResId());
            // The mode is read back from the camera, so each click must change the camera
            // parameters as well as the icon.
            assertEquals(modes[i], DeviceCamera.opened.getParameters().getFlashMode());
        }
    }

    @Test
    public void closeFinishes() {
        launchWithCameras();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapTakesPhotoWithLastFix() throws Exception {
        launchWithCameras();
        // A fix with coordinates, address and place name, pushed straight into the location
        // service's listener so no real location request is needed.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        fix.setAddress("北京市东城区");
        fix.setPoiName("天安门");
        LocationService.getInstance(activity).onLocationChanged(fix);

        // Down then up with no clock advance is a tap, well short of the long-press timeout.
        touchShutter(MotionEvent.ACTION_DOWN);
        touchShutter(MotionEvent.ACTION_UP);
        EditItem item = awaitThumbnail();

        // Type 1 for a photo; the video tests expect 2.
        assertEquals(1, item.getType());
        // The name must be IMG_, digits and .jpg; the name itself is the failure message.
        assertTrue(item.getFileName(), item.getFileName().matches("IMG_\\d+\\.jpg"));
        // The stored path is relative to the app directory.
        String path = FileUtils.getAppDir(activity) + File.separator + item.getFilePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, so the stored width and height are checked
        // against the file on disk rather than the 640x480 the camera handed over.
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(bounds.outWidth, item.getWidth());
        assertEquals(bounds.outHeight, item.getHeight());
        assertEquals(FileUtils.computeFileKey(path), item.getFileKey());
        // Coordinates are stored as decimal strings, e.g. the double 39.909 comes back as
        // "39.909".
        assertEquals("39.909", item.getLocation().getLatitude());
        assertEquals("116.397", item.getLocation().getLongitude());
        assertEquals("北京市东城区", item.getLocation().getAddress());
        assertEquals("天安门", item.getLocation().getPoiName());
    }

    @Test
    public void longPressRecordsVideoWithThumbnail() throws Exception {
        launchWithCameras();
        longPressShutter();
        // By the end of the long press the recorder shadow has started and written this file.
        File video = new File(DeviceRecorder.output);
        assertTrue(video.getName(), video.getName().matches("VID_.+\\.mp4"));
        assertEquals(FileUtils.getAppDir(activity), video.getParent());
        // Registers this 320x240 bitmap as the frame at time 0 for the video's path; the stored
        // width of 320 below comes from it.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, solid(320, 240));

        // Lifting the finger ends the recording and starts the save.
        touchShutter(MotionEvent.ACTION_UP);
        EditItem item = awaitThumbnail();

        assertEquals(2, item.getType());
        assertEquals(video.getName(), item.getFileName());
        assertEquals(FileUtils.computeFileKey(video.getAbsolutePath()), item.getFileKey());
        File thumb = new File(FileUtils.getAppDir(activity), item.getThumbPath());
        // The thumbnail shares the video's base name, e.g. VID_x.mp4 gives VID_x.jpg.
        assertEquals(video.getName().replace(".mp4", ".jpg"), thumb.getName());
        byte[] jpeg = Files.readAllBytes(thumb.toPath());
        // The file opens with the JPEG start-of-image marker, so the frame was saved as a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(320, item.getWidth());
    }

    @Test
    public void videoWithoutFrameIsStillSaved() {
        launchWithCameras();
        longPressShutter();
        // No frame is registered for this path, unlike the test above, yet an item must still be
        // stored.
        File video = new File(DeviceRecorder.output);
        touchShutter(MotionEvent.ACTION_UP);
        idle();
        EditItem item = PhotoRepository.getCurrent();
        assertEquals(2, item.getType());
        assertEquals(video.getName(), item.getFileName());
    }

    @Test
    public void recordingToUnwritablePathReportsErrorAndSavesNothing() throws Exception {
        launchWithCameras();
        File dir = new File(FileUtils.getAppDir(activity));
        // Replaces the app directory with a plain file of the same name, so DeviceRecorder.prepare
        // cannot create its output.
        assertTrue(dir.delete() && dir.createNewFile());
        longPressShutter();
        // The recording failure shows the same toast as a camera that cannot open.
        assertEquals("相机不可用，请检查相机权限是否被禁用", ShadowToast.getTextOfLatestToast());
        // After the failure the camera is taken back from the recorder through lock, which
        // DeviceCamera maps to reconnect.
        assertTrue(shadowOf(DeviceCamera.opened).isLocked());
        touchShutter(MotionEvent.ACTION_UP);
        idle();
        assertNull(PhotoRepository.getCurrent());
    }

    @Test
    public void thumbnailOpensViewerOnlyOnceSaved() {
        launchWithCameras();
        View thumbnail = activity.findViewById(R.id.thumbnail);
        // With nothing saved yet the click starts no activity.
        thumbnail.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestData.savePhoto(activity, 64, 48);
        // Pause then resume so the screen passes through onResume again after the 64x48 photo
        // exists.
        controller.pause().resume();
        thumbnail.performClick();
        assertEquals(ViewPagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraThatCannotOpenShowsToast() {
        // No camera is registered, so DeviceCamera.open throws for id 0.
        launch();
        assertEquals("相机不可用，请检查相机权限是否被禁用", ShadowToast.getTextOfLatestToast());
        // Tapping the preview or the shutter without a camera does nothing.
        touch(R.id.camera_preview, MotionEvent.ACTION_DOWN);
        touchShutter(MotionEvent.ACTION_DOWN);
        touchShutter(MotionEvent.ACTION_UP);
        idle();
        assertNull(PhotoRepository.getCurrent());
    }
}
