/*
 * Shows an android.hardware.Camera preview in a SurfaceView, with tap-to-focus, still capture and
 * MediaRecorder video. startPreview opens the first camera of the requested facing and fills the
 * preview and picture size maps; once the surface has a size, restartPreview runs configureCamera
 * to pick a ratio, a preview size that fits the view and the largest picture size. SurfaceHolder
 * callbacks supply the surface size and release the camera when the surface goes away. Every
 * setter edits the shared cameraParameters, which reach the hardware only through setParameters.
 * Stills go from PictureTakenCallback to onPictureCaptured, then to processImage on a new thread,
 * and out through CaptureListener.
 */
package com.melvoza.camera.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvoza.camera.util.DateUtils;
import com.melvoza.camera.util.FileUtils;
import com.ihongqiqu.util.BitmapUtil;
import com.ihongqiqu.util.DisplayUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class DCameraView extends RelativeLayout implements Camera.AutoFocusCallback, SurfaceHolder.Callback {

    /**
     * Compared against Camera.CameraInfo.facing; the default 0 is the platform's back-facing
     * value.
     */
    private int facing;
    /**
     * Index passed to Camera.open; chooseCameraId sets it to -1 when no camera has the requested
     * facing.
     */
    private int cameraId;
    /**
     * Key into flashModeNames. It is kept even with no camera open, so configureCamera can apply
     * it after the next open.
     */
    private int flashMode;
    private CaptureListener listener;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private final AspectRatioSizeMap previewSizes = new AspectRatioSizeMap();
    private final AspectRatioSizeMap pictureSizes = new AspectRatioSizeMap();
    /**
     * Settings read in openCamera; edits here reach the camera only through camera.setParameters.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Tells restartPreview and configureCamera whether a running preview must be stopped before
     * settings change.
     */
    private boolean previewing;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder=null;
    /**
     * Zero in either dimension means no usable surface; surfaceChanged sets these and
     * surfaceDestroyed zeroes them.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Null until the first successful open sets 4:3; configureCamera then replaces it with a ratio
     * that both size maps support.
     */
    private AspectRatio aspectRatio;
    private Camera camera;
    private FocusIndicatorView focusIndicator;
    private boolean autoFocus;
    /**
     * Any code outside 0 to 4 looks up null, which no supported-mode list contains, so
     * applyFlashMode treats it as unsupported.
     */
    private static final SparseArrayCompat<String> flashModeNames = new SparseArrayCompat<>();
    private OrientationTracker orientationTracker;



    static {
        flashModeNames.put(0, Camera.Parameters.FLASH_MODE_OFF);
        flashModeNames.put(1, Camera.Parameters.FLASH_MODE_ON);
        flashModeNames.put(2, Camera.Parameters.FLASH_MODE_TORCH);
        flashModeNames.put(3, Camera.Parameters.FLASH_MODE_AUTO);
        flashModeNames.put(4, Camera.Parameters.FLASH_MODE_RED_EYE);
    }


    /**
     * Non-null from beginRecording until stopRecording or a failed prepare releases it.
     */
    private MediaRecorder mediaRecorder;
    private File videoFile;
    private boolean recording = false;

    public DCameraView(Context context) {
        super(context);
        setupViews();
    }

    public DCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public DCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    public void setOnCameraListener(CaptureListener listener) {
        this.listener = listener;
    }


    void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * The focus indicator is a 70dp square, added after the surface so it draws above it, and
     * stays hidden until a tap.
     */
    private void setupViews() {
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        surfaceView.setLayoutParams(params);
        focusIndicator = new FocusIndicatorView(getContext(), DisplayUtils.dpToPx(getContext(), 70.0F));
        focusIndicator.setVisibility(INVISIBLE);
        addView(surfaceView);
        addView(focusIndicator);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // In the layout editor no tracker is made, so startPreview and stopPreview, which use it,
        // must not run there.
        if (!isInEditMode()) {
            this.orientationTracker = new OrientationTracker(getContext());
        }
    }

    public boolean hasSurfaceSize() {
        return surfaceWidth != 0 && surfaceHeight != 0;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Skipped while the surface view is mid-layout or no camera is open; otherwise the preview is
     * reattached and the settings are re-evaluated for the new size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        setSurfaceSize(width, height);
        if (!ViewCompat.isInLayout(surfaceView) && camera != null) {
            restartPreview();
            configureCamera();
        }
    }

    /**
     * Zeroing the size makes a later startPreview skip restartPreview until surfaceChanged reports
     * a size again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        setSurfaceSize(0, 0);
        releaseCamera();
    }

    /**
     * Each call reopens the camera, because openCamera releases any open one first. The tracker
     * starts with the chosen id, so it reads that camera's sensor angle.
     */
    public void startPreview() {
        chooseCameraId();
        openCamera();
        if (isCameraOpen()) {
            if (hasSurfaceSize()) {
                restartPreview();
            }
            previewing = true;
            camera.startPreview();
            this.orientationTracker.start(cameraId);
        }
    }

    /**
     * Works with no camera open. Clearing the flag keeps a later restartPreview from stopping a
     * preview that is not running.
     */
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;
        releaseCamera();
        this.orientationTracker.stop();
    }

    /**
     * Picks the lowest-numbered camera with a matching facing. The shared cameraInfo it fills is
     * later read by calculateDisplayOrientation and processImage.
     */
    private void chooseCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
                return;
            }
        }
        cameraId = -1;
    }

    /**
     * A failed open reports to listener, which must be set beforehand, and leaves camera null, so
     * the isCameraOpen check below skips size collection. Both maps are rebuilt on every open
     * because cameras can list different sizes.
     */
    private void openCamera() {
        boolean openFailed = false;
        if (camera != null) {
            releaseCamera();
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            openFailed = true;
            listener.onError(e);
        } finally {
            if (openFailed)
                try {
                    releaseCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        if (isCameraOpen()) {
            cameraParameters = camera.getParameters();
            previewSizes.clear();
            for (Camera.Size size : cameraParameters.getSupportedPreviewSizes()) {
                previewSizes.addSize(new CameraSize(size.width, size.height));
            }
            pictureSizes.clear();
            for (Camera.Size size : cameraParameters.getSupportedPictureSizes()) {
                Log.d("DCameraView", String.format("width:%s height:%s", size.width, size.height));
                pictureSizes.addSize(new CameraSize(size.width, size.height));
            }
            // A ratio chosen earlier survives a reopen; only the first open falls back to 4:3.
            if (aspectRatio == null) {
                aspectRatio = AspectRatioDefaults.DEFAULT_RATIO;
            }
        }

    }

    /**
     * Returns DEFAULT_RATIO when the preview sizes offer it, otherwise the last ratio iterated, or
     * null when the map is empty. Example: ratios 16:9, 4:3, 11:9 give 4:3; ratios 16:9, 11:9 give
     * 11:9.
     */
    private AspectRatio findDefaultAspectRatio() {
        AspectRatio ratio = null;
        for (AspectRatio candidate : previewSizes.getRatios()) {
            ratio = candidate;
            if (ratio.equals(AspectRatioDefaults.DEFAULT_RATIO)) {
                break;
            }
        }
        return ratio;
    }

    /**
     * Order matters: stop a running preview, apply the settings, attach the holder's surface, then
     * start. Checked exceptions, such as IOException from setPreviewDisplay, are rethrown
     * unchecked.
     */
    private void restartPreview() {
        try {
            if (previewing) {
                camera.stopPreview();
            }

            configureCamera();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void configureCamera() {
        // Use the last aspect ratio supported by both preview and picture sizes
        for (AspectRatio ratio : getSupportedAspectRatios()) {
            Log.d("DCameraView", ratio.toString());
            aspectRatio = ratio;
        }
        // Null only when getSupportedAspectRatios returned nothing and aspectRatio kept an older
        // value, because any ratio the loop assigns is a previewSizes key.
        SortedSet<CameraSize> sizes = previewSizes.getSizes(aspectRatio);
        if (sizes == null) { // Not supported
            aspectRatio = findDefaultAspectRatio();
            sizes = previewSizes.getSizes(aspectRatio);
        }
        CameraSize size = chooseOptimalSize(sizes);
        Camera.Size currentPictureSize = cameraParameters.getPictureSize();
        // Settings are rewritten only when the camera's current picture size differs from the
        // chosen preview size. Otherwise the whole block is skipped, including flash, focus and
        // display orientation.
        if (currentPictureSize.width != size.getWidth() || currentPictureSize.height != size.getHeight()) {
            // The last element of the sorted set is the largest by area. getSupportedAspectRatios
            // keeps only ratios that also have picture sizes.
            CameraSize pictureSize = pictureSizes.getSizes(aspectRatio).last();
            // The platform expects the preview to be stopped before its size changes.
            if (previewing) {
                camera.stopPreview();
            }
            // Set the camera to use the largest available image size.
            cameraParameters.setPreviewSize(size.getWidth(), size.getHeight());
            cameraParameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
            if (cameraParameters.getSupportedPictureFormats().contains(ImageFormat.JPEG)) {
                cameraParameters.setPictureFormat(ImageFormat.JPEG);
                cameraParameters.setJpegQuality(100);
            }
            // Focus and flash go into the same parameters object, so the single setParameters call
            // below carries every change.
            applyFocusMode(autoFocus);
            applyFlashMode(flashMode);
            camera.setDisplayOrientation(calculateDisplayOrientation());
            camera.setParameters(cameraParameters);
            if (previewing) {
                camera.startPreview();
            }
        }
    }

    /**
     * Returns the smallest size by area that covers both view dimensions, or the largest when none
     * does. Example: a 1000x600 view with 640x480, 1280x720 and 1920x1080 gives 1280x720; a
     * 2000x1200 view gives 1920x1080. The view's measured size is used, not surfaceWidth.
     */
    private CameraSize chooseOptimalSize(SortedSet<CameraSize> sizes) {
        if (!hasSurfaceSize()) { // Not yet laid out
            return sizes.first(); // Return the smallest size
        }
        int desiredWidth;
        int desiredHeight;
        desiredWidth = surfaceView.getWidth();
        desiredHeight = surfaceView.getHeight();

        CameraSize result = null;
        for (CameraSize size : sizes) { // Iterate from small to large
            if (desiredWidth <= size.getWidth() && desiredHeight <= size.getHeight()) {
                return size;
            }
            result = size;
        }
        return result;
    }

    private void releaseCamera() {
        if (isCameraOpen()) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Computes the camera display orientation from the display rotation and the camera orientation.
     */
    private int calculateDisplayOrientation() {
        // The view must be attached for a Display to exist; rotation maps to 0, 90, 180 or 270
        // degrees.
        int displayOrientation = 0;

        Display d = ViewCompat.getDisplay(getRootView());
        int rotation = d.getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                displayOrientation = 90;
                break;
            case Surface.ROTATION_180:
                displayOrientation = 180;
                break;
            case Surface.ROTATION_270:
                displayOrientation = 270;
                break;
        }

        // Example: a front sensor at 270 with display rotation 90 gives (360 - 0) % 360 = 0. A
        // back sensor at 90 with rotation 0 gives 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (displayOrientation + cameraInfo.orientation) % 360) % 360;
        } else {
            return (cameraInfo.orientation - displayOrientation + 360) % 360;
        }
    }

    /**
     * With no camera open, the facing is only stored for the next startPreview. Otherwise the
     * camera is reopened on the new facing and configured again.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (isCameraOpen()) {
            stopPreview();
            startPreview();
            if (camera != null) {
                configureCamera();
                restartPreview();
            }
        }
    }

    public int getFacing() {
        return facing;
    }


    /**
     * Compares against the stored code, and pushes parameters only when applyFlashMode edited
     * them, which needs an open camera.
     */
    public void setFlash(int flash) {
        if (flash == flashMode) {
            return;
        }
        if (applyFlashMode(flash)) {
            camera.setParameters(cameraParameters);
        }
    }

    public int getFlash() {
        return flashMode;
    }

    /**
     * applyFocusMode stores the flag even with no camera open, so configureCamera applies it after
     * the next open.
     */
    public void setAutoFocus(boolean autoFocus) {
        if (this.autoFocus == autoFocus) {
            return;
        }
        if (applyFocusMode(autoFocus)) {
            camera.setParameters(cameraParameters);
        }
    }

    boolean isCameraOpen() {
        return camera != null;
    }


    /**
     * Ratios with no picture sizes are removed from previewSizes itself, so the pruning lasts
     * until the next openCamera. The returned set is the map's own key set.
     */
    public Set<AspectRatio> getSupportedAspectRatios() {
        for (AspectRatio ratio : previewSizes.getRatios()) {
            if (pictureSizes.getSizes(ratio) == null) {
                previewSizes.removeRatio(ratio);
            }
        }
        return previewSizes.getRatios();
    }

    /**
     * Preference order: continuous-picture when focus is requested and supported, then fixed, then
     * infinity, then the first supported mode. Returns true only when the parameters were edited,
     * which needs an open camera.
     */
    private boolean applyFocusMode(boolean focus) {
        autoFocus = focus;
        if (isCameraOpen()) {
            List<String> modes = cameraParameters.getSupportedFocusModes();
            if (focus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                cameraParameters.setFocusMode(modes.get(0));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the requested mode is supported, it is set and stored, and true is returned. If there is
     * no flash list, or the stored mode is unsupported, flash is forced off as code 0 and true is
     * returned; otherwise nothing changes and false is returned. Example: a camera with no flash
     * list turns a request for 1 into 0. With no camera open, the request is stored and false is
     * returned.
     */
    private boolean applyFlashMode(int flash) {
        if (isCameraOpen()) {
            List<String> modes = cameraParameters.getSupportedFlashModes();
            String mode = flashModeNames.get(flash);
            if (modes != null && modes.contains(mode)) {
                cameraParameters.setFlashMode(mode);
                flashMode = flash;
                return true;
            }
            String currentMode = flashModeNames.get(flashMode);
            if (modes == null || !modes.contains(currentMode)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                flashMode = 0;
                return true;
            }
            return false;
        } else {
            flashMode = flash;
            return false;
        }
    }

    /**
     * Ignored while no camera is open. This switches to one-shot auto focus, replacing the mode
     * from applyFocusMode until the next configureCamera.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isCameraOpen()) {
            // Centers the indicator on the touch point, using screen-relative raw coordinates.
            focusIndicator.setX(event.getRawX() - (focusIndicator.getWidth() / 2));
            focusIndicator.setY(event.getRawY() - (focusIndicator.getHeight() / 2));
            focusIndicator.setVisibility(View.VISIBLE);
            focusIndicator.setFocusState(true);
            // When auto mode is unsupported the current mode stays, but autoFocus still runs; its
            // result comes back through onAutoFocus.
            if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(cameraParameters);
            camera.autoFocus(this);
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Uses the field camera, not the argument. On success the indicator turns green and hides;
        // on failure it stays visible in red.
        this.camera.cancelAutoFocus();
        if (success) {
            focusIndicator.setFocusState(true);
            focusIndicator.setVisibility(GONE);
        } else {
            focusIndicator.setFocusState(false);
        }
    }

    public void takePicture() {
        captureStill(true);
    }

    /**
     * Does nothing without an open camera. Only the JPEG-stage callback is given, so no shutter or
     * raw data callbacks are requested.
     */
    public void captureStill(boolean saveToFile) {
        if (camera == null) {
            return;
        }
        this.camera.takePicture(null, null, PictureTakenCallback.create(this));
    }

    /**
     * Decoding runs on a new thread. The preview is restarted here because the camera stops it
     * after taking a picture.
     */
    void onPictureCaptured(byte[] bytes, Camera camera) {
        new Thread(ImageSaveTask.create(this, bytes)).start();
        camera.cancelAutoFocus();
        camera.startPreview();
    }

    /**
     * Runs on the worker thread from onPictureCaptured, so both listener calls arrive off the main
     * thread. The bitmap is scaled toward 1280x720, rotated by the tracker's last rotation, and
     * passed through reverseByHorizontal for front-camera shots; the raw bytes are delivered
     * before the bitmap.
     */
    void processImage(byte[] data) {
        Bitmap scaled = BitmapUtil.scale(BitmapUtil.getBitmapFromBytes(data), 1280.0D, 720.0D);
        Bitmap rotated = BitmapUtil.rotate(scaled, this.orientationTracker.getOrientation());
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotated = BitmapUtil.reverseByHorizontal(rotated);
        }
        listener.onPictureSaved(data);
        listener.onBitmapCaptured(rotated);
    }


    /**
     * onError reports camera open and recorder prepare failures, onVideoRecorded comes from
     * stopRecording, and the two picture calls come from processImage.
     */
    public interface CaptureListener {
        void onBitmapCaptured(Bitmap bitmap);

        void onVideoRecorded(File file);

        void onError(Throwable throwable);

        void onPictureSaved(byte[] data);
    }

    public void startRecording() {
        String videoPath = FileUtils.getStorageDir(getContext());
        // The file name is VID_ plus a timestamp to the second and .mp4, placed in the directory
        // FileUtils returns.
        videoPath += (File.separator + String.format("VID_%s.mp4", DateUtils.format("yyyyMMdd_HHmmss", new Date())));
        beginRecording(new File(videoPath));
    }

    public void beginRecording(File video) {
        videoFile = video;
        // A recording in progress is stopped and dropped first; with no camera, stopRecording runs
        // and the method returns.
        if (recording) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera == null) {
            Log.i("DCameraView", "Camera is null");
            stopRecording();
            return;
        } else {
            // Unlocking hands the camera to MediaRecorder; the failure path below locks it back.
            camera.unlock();
        }

        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        if (cameraParameters == null)
            cameraParameters = camera.getParameters();

        // View height over width, compared with size width over height; a portrait 1080x1920 view
        // gives about 1.78, which matches 1920x1080.
        float prop = (float) getHeight() / getWidth();
        Log.d("DCameraView", "ScreenProp:" + prop);
        Camera.Size videoSize =
                SizeChooser.getInstance().chooseVideoSize(cameraParameters.getSupportedVideoSizes(), 1000, prop);
        // Setup follows MediaRecorder's required order: camera and sources, then output format,
        // then encoders and size, with the output file last before prepare.
        mediaRecorder.reset();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
        mediaRecorder.setOrientationHint(this.orientationTracker.getOrientation());
        // Three bits per pixel per second; 1280x720 gives 2,764,800 bit/s.
        mediaRecorder.setVideoEncodingBitRate(videoSize.width * videoSize.height * 3);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (IOException e) {
            e.printStackTrace();
            recording = false;
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            listener.onError(e);
        }

    }

    /**
     * Does nothing when no recorder exists. An IllegalStateException from stop is logged, and
     * release still runs; then the listener gets the file, and the camera is reopened and
     * reconfigured.
     */
    public void stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                mediaRecorder.stop();
                recording = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            listener.onVideoRecorded(videoFile);
            startPreview();
            if (camera != null) {
                restartPreview();
                configureCamera();
            }
        }
    }
}
