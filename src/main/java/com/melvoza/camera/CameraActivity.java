/*
 * Full-screen camera screen that previews, takes photos and records video, and files each capture
 * into an album chosen by where and when it was taken. Camera and shutter callbacks only post
 * numbered messages, and CameraHandler, bound to the UI thread's looper, runs the camera calls and
 * the save routines. Location fixes arrive through onLocationChanged and are kept in the location
 * field, which the save routines read for coordinates and address. After a successful save the
 * thumbnail is reloaded from PhotoRepository.getCurrent(), and currentPhoto decides whether
 * tapping the thumbnail opens ViewPagerActivity.
 */
package com.melvoza.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.melvoza.camera.data.repository.AlbumRepository;
import com.melvoza.camera.data.repository.DefaultAlbumProvider;
import com.melvoza.camera.data.repository.PhotoRepository;
import com.melvoza.camera.data.model.AlbumEntry;
import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.LocationRecord;
import com.melvoza.camera.cameraview.DCameraView;
import com.melvoza.camera.dialog.LoginOrRegisterDialog;
import com.melvoza.camera.helper.LifecycleHelper;
import com.melvoza.camera.util.DateUtils;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.service.LocationService;
import com.melvoza.camera.view.ShutterButton;
import com.ihongqiqu.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CameraActivity extends AppCompatActivity
        implements AMapLocationListener, DCameraView.CaptureListener, ShutterButton.ShutterListener {

    /**
     * Last successful fix. While it is null, saves record longitude and latitude 0 and an empty
     * address and POI name.
     */
    private AMapLocation location;
    /**
     * Newest stored capture as of the last refreshThumbnail call. Null means there is nothing to
     * open in the pager.
     */
    private EditItem currentPhoto;
    /**
     * Every capture callback posts through this handler, so camera calls and saves run one at a
     * time, in the order they were posted.
     */
    private CameraHandler handler;

    // 闪光灯模式：自动、关闭、开启，与图标一一对应
    private static final int[] flashModes = {3, 0, 1};
    /**
     * Indexes match flashModes: index 0 is auto, 1 is off and 2 is on.
     */
    private static final int[] flashIcons = {
            R.drawable.ic_action_flash_auto, R.drawable.ic_action_flash_off, R.drawable.ic_action_flash_on};
    /**
     * Starts at 1, the off entry. Each click moves it 1 to 2 (on), then 2 to 0 (auto), then 0 back
     * to 1.
     */
    private int flashIndex = 1;

    DCameraView cameraView;
    ShutterButton shutterButton;
    ImageView thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        // Must exist before any camera callback fires, since onTakePicture and the other callbacks
        // post to it.
        handler = new CameraHandler(this);

        cameraView = findViewById(R.id.camera_preview);
        shutterButton = findViewById(R.id.shutter);
        thumbnail = findViewById(R.id.thumbnail);

        cameraView.setKeepScreenOn(true);
        cameraView.setOnCameraListener(this);

        // Each control gets a small listener that forwards the click to the matching
        // package-private method below.
        findViewById(R.id.camera_picker).setOnClickListener(CameraSwitchClickListener.create(this));
        findViewById(R.id.flash_mode).setOnClickListener(CameraFlashClickListener.create(this));
        findViewById(R.id.close).setOnClickListener(CameraCloseClickListener.create(this));

        shutterButton.setShutterListener(this);
        thumbnail.setOnClickListener(CameraOpenViewPagerClickListener.create(this));

        // When there is no login, the dialog is shown over the camera, and onCreate does not wait
        // for it.
        if(!BindInfo.isLogin()) {
            LoginOrRegisterDialog.create(this)
                    .show(getSupportFragmentManager(), "loginOrRegister");
        }
    }

    /**
     * Front switches to back, and any other facing value switches to front.
     */
    void onSwitchCameraClick(View v) {
        int facing = cameraView.getFacing();
        cameraView.setFacing(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    void onFlashClick(View v) {
        // The modulo keeps the index in 0..2, and the icon and the flash mode are both taken from
        // that same index.
        flashIndex = (flashIndex + 1) % flashModes.length;
        v.setBackgroundResource(flashIcons[flashIndex]);
        cameraView.setFlash(flashModes[flashIndex]);
    }

    void onCloseClick(View v) {
        finish();
    }

    void openViewPager(View v) {
        // Does nothing until refreshThumbnail has found a stored capture.
        if (currentPhoto != null) {
            startActivity(new Intent(this, ViewPagerActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this listener and switches the shared location service to continuous updates
        // on every resume, because onPause stops the service and removes the listener.
        LocationService.getInstance(this).addListener(this);
        AMapLocationClientOption option = LocationService.getInstance(this).getOption();
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        LocationService.getInstance(this).setOption(option);
        LocationService.getInstance(this).start();
        // The preview starts here and stops in onPause, so it runs only between onResume and
        // onPause.
        cameraView.startPreview();
        cameraView.setAutoFocus(true);
        cameraView.setFlash(0);
        // Reloads the thumbnail from the repository every time the screen resumes.
        refreshThumbnail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stopPreview();
        LocationService.getInstance(this).stop();
        LocationService.getInstance(this).removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the shared location service outright, whereas onPause only stops it.
        LocationService.getInstance(this).destroy();
        LifecycleHelper.release(this);
        handler = null;
    }

    void refreshThumbnail() {
        currentPhoto = PhotoRepository.getCurrent();
        if (currentPhoto != null) {
            String url = "file://" + FileUtils.getAppDir(this) + File.separator
                    + (currentPhoto.getType() == 1 ? currentPhoto.getFilePath() : currentPhoto.getThumbPath());
            Glide.with(this).load(url).into(thumbnail);
        } else {
            thumbnail.setImageBitmap(null);
            thumbnail.setBackgroundResource(0);
        }
    }

    @Override
    public void onTakePicture() {
        // Message codes 1–5 must match the branches in CameraHandler.handleMessage. Code 1 takes a
        // picture.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onStartRecording() {
        // Code 2 starts recording in CameraHandler.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onStopRecording() {
        // Code 3 stops recording in CameraHandler.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onPictureSaved(byte[] data) {

    }

    @Override
    public void onBitmapCaptured(final Bitmap bitmap) {
        // Code 4 carries the captured bitmap in obj. CameraHandler writes it as a JPEG and
        // refreshes the thumbnail if the save succeeds.
        Message msg = new Message();
        msg.what = 4;
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    @Override
    public void onVideoRecorded(final File videoFile) {
        // Code 5 carries the recorded file in obj. CameraHandler pulls a thumbnail frame from it
        // and records the video.
        Message msg = new Message();
        msg.what = 5;
        msg.obj = videoFile;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Throwable error) {
        // Every error shows the same long, centered camera-permission hint, and the Throwable
        // itself is not inspected.
        ToastUtil.show(this, "相机不可用，请检查相机权限是否被禁用", Toast.LENGTH_LONG, Gravity.CENTER);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {

            // Only fixes with error code 0 replace the stored location. Failed fixes are logged
            // and the last good fix is kept.
            if (location.getErrorCode() == 0) {
                StringBuffer sb = new StringBuffer();
                sb.append("定位成功" + "\n");
                sb.append("定位类型\t: " + location.getLocationType() + "\n");
                sb.append("经    度\t: " + location.getLongitude() + "\n");
                sb.append("纬    度\t: " + location.getLatitude() + "\n");
                sb.append("精    度\t: " + location.getAccuracy() + "米" + "\n");
                sb.append("提供者\t: " + location.getProvider() + "\n");

                sb.append("速    度\t: " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度\t: " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数\t: " + location.getSatellites() + "\n");
                sb.append("国    家\t: " + location.getCountry() + "\n");
                sb.append("省\t: " + location.getProvince() + "\n");
                sb.append("市\t: " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区\t: " + location.getDistrict() + "\n");
                sb.append("区域 码\t: " + location.getAdCode() + "\n");
                sb.append("地    址\t: " + location.getAddress() + "\n");
                sb.append("兴趣点\t: " + location.getPoiName() + "\n");

                //存储
                this.location = location;

            } else {
                //定位失败
                Log.e("AMapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }

    /**
     * The class is static and reaches the activity through a WeakReference, so queued messages do
     * not keep a finished activity alive. It is built on the UI thread without a Looper argument,
     * so handleMessage runs there, including the file writes and database saves.
     */
    private static final class CameraHandler extends Handler {
        WeakReference<CameraActivity> activityRef;

        CameraHandler(CameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraActivity activity = activityRef.get();
            if (msg.what == 1) {
                activity.cameraView.takePicture();
            } else if (msg.what == 2) {
                activity.cameraView.startRecording();
            } else if (msg.what == 3) {
                activity.cameraView.stopRecording();
            } else if (msg.what == 4) {
                // The thumbnail is refreshed only when the save returns true, so a failed write or
                // a failed record save leaves it unchanged.
                if (savePhoto(activity, msg)) {
                    activity.refreshThumbnail();
                }
            } else if (msg.what == 5) {
                if(saveVideo(activity, msg)){
                    activity.refreshThumbnail();
                }
            }
        }

        /**
         * Writes the bitmap as a JPEG at quality 95 to the app dir and records it. On an
         * IOException nothing is recorded and false is returned. The album choice follows the
         * grouping rule below.
         */
        private boolean savePhoto(CameraActivity activity, Message msg){
            Bitmap bitmap = (Bitmap) msg.obj;
            // The name is IMG_ followed by the current time in milliseconds and .jpg, and it is
            // reused for the stored file name and path.
            String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            String saveFilePath = FileUtils.getAppDir(activity) + File.separator + fileName;
            // try-with-resources closes the stream even when writing fails. Only an IOException
            // returns false, and it does so before anything is recorded.
            try (FileOutputStream fos = new FileOutputStream(new File(saveFilePath))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // With no fix yet, the point is 0,0, and that point is still compared against the
            // previous capture below.
            DPoint point = new DPoint();
            point.setLongitude(activity.location != null ? activity.location.getLongitude() : 0D);
            point.setLatitude(activity.location != null ? activity.location.getLatitude() : 0D);
            String address = activity.location != null? activity.location.getAddress() : "";
            String poiName = activity.location != null? activity.location.getPoiName() : "";

            // The newest stored capture picks the album. Grouping is considered only when that
            // capture exists and has a location.
            EditItem currentPhoto = PhotoRepository.getCurrent();

            boolean result;
            if (currentPhoto != null && currentPhoto.getLocation() != null) {
                LocationRecord location = currentPhoto.getLocation();
                DPoint localPoint = new DPoint();
                localPoint.setLongitude(Double.valueOf(location.getLongitude()));
                localPoint.setLatitude(Double.valueOf(location.getLatitude()));
                // Straight-line distance in meters from the previous capture's stored coordinates
                // to this point. Both timestamps come from DateUtils.now().
                float distance = CoordinateConverter.calculateLineDistance(localPoint, point);
                long elapsed = DateUtils.now() - currentPhoto.getCreateTime();

                //位置相差小于2000米且时间相差小于30分钟认为是同一个相册
                if (distance < 2000 && elapsed < 1800 * 1000) {
                    // Both bounds are strict. A capture 1,500 m away and 20 minutes later joins
                    // the previous album, while exactly 2,000 m, or an elapsed value of 1,800,000,
                    // starts a new one.
                    LocationRecord record = new LocationRecord();
                    record.setLongitude(String.valueOf(point.getLongitude()));
                    record.setLatitude(String.valueOf(point.getLatitude()));
                    record.setAddress(address);
                    record.setPoiName(poiName);

                    EditItem editItem = new EditItem();
                    // Reuses the previous capture's album id instead of creating an album.
                    editItem.setAlbumId(currentPhoto.getAlbumId());
                    editItem.setFileName(fileName);
                    // refreshThumbnail loads this stored path with the app dir and a separator in
                    // front of it.
                    editItem.setFilePath(FileUtils.getPhotoDirPath() + fileName);
                    editItem.setType(1);
                    editItem.setWidth(bitmap.getWidth());
                    editItem.setHeight(bitmap.getHeight());
                    // The key is computed from the JPEG just written under the app dir.
                    editItem.setFileKey(FileUtils.computeFileKey(saveFilePath));
                    editItem.setLocation(record);
                    editItem.setCreateTime(DateUtils.now());
                    // This save result becomes the return value, and the album update below does
                    // not change it.
                    result = editItem.save();

                    // findById's result is used without a check, so the previous capture's album
                    // is expected to exist. Setting its count and update time is part of every
                    // grouped save.
                    AlbumEntry albumEntry = AlbumRepository.findById(currentPhoto.getAlbumId());
                    albumEntry.setCount(0);
                    albumEntry.setUpdateTime(DateUtils.now());
                    albumEntry.save();
                } else {
                    // Past either bound, a new album row is inserted with its albumId from
                    // DefaultAlbumProvider, and the row id that insert returns becomes the
                    // capture's album id.
                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.setAlbumId(DefaultAlbumProvider.getInstance().getDefaultId());
                    albumEntry.setCreateTime(DateUtils.now());
                    albumEntry.setUpdateTime(DateUtils.now());
                    long albumId = albumEntry.insert();

                    LocationRecord record = new LocationRecord();
                    record.setLongitude(String.valueOf(point.getLongitude()));
                    record.setLatitude(String.valueOf(point.getLatitude()));
                    record.setAddress(address);
                    record.setPoiName(poiName);

                    EditItem editItem = new EditItem();
                    // insert returns a long, which is narrowed to int here.
                    editItem.setAlbumId((int) albumId);
                    editItem.setFileName(fileName);
                    editItem.setFilePath(FileUtils.getPhotoDirPath() + fileName);
                    editItem.setType(1);
                    editItem.setWidth(bitmap.getWidth());
                    editItem.setHeight(bitmap.getHeight());
                    editItem.setFileKey(FileUtils.computeFileKey(saveFilePath));
                    editItem.setLocation(record);
                    editItem.setCreateTime(DateUtils.now());
                    result = editItem.save();
                }
            } else {
                // No earlier capture, or one without a location, so a new album is started exactly
                // as in the far or late case.
                AlbumEntry albumEntry = new AlbumEntry();
                albumEntry.setAlbumId(DefaultAlbumProvider.getInstance().getDefaultId());
                albumEntry.setCreateTime(DateUtils.now());
                albumEntry.setUpdateTime(DateUtils.now());
                long albumId = albumEntry.insert();

                LocationRecord record = new LocationRecord();
                record.setLongitude(String.valueOf(point.getLongitude()));
                record.setLatitude(String.valueOf(point.getLatitude()));
                record.setAddress(address);
                record.setPoiName(poiName);

                EditItem editItem = new EditItem();
                editItem.setAlbumId((int) albumId);
                editItem.setFileName(fileName);
                editItem.setFilePath(FileUtils.getPhotoDirPath() + fileName);
                editItem.setType(1);
                editItem.setWidth(bitmap.getWidth());
                editItem.setHeight(bitmap.getHeight());
                editItem.setFileKey(FileUtils.computeFileKey(saveFilePath));
                editItem.setLocation(record);
                editItem.setCreateTime(DateUtils.now());
                result = editItem.save();
            }

            return result;
        }

        /**
         * Video counterpart of savePhoto. It pulls one frame, writes it under the app dir as a
         * JPEG at quality 100, and records the video under the same grouping rule. This method
         * does not move or copy the video, and its name and key come from the file the camera
         * produced. A failed thumbnail write is only logged, so the record is still saved.
         */
        private boolean saveVideo(CameraActivity activity, Message msg){
            File srcFile = (File) msg.obj;
            String appDir = FileUtils.getAppDir(activity) + File.separator;
            String fileName = srcFile.getName();
            // Replaces every .mp4 in the name, so VID_1.mp4 becomes VID_1.jpg, and a name with no
            // .mp4 is left unchanged.
            String thumbName = fileName.replace(".mp4", ".jpg");
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(srcFile.getAbsolutePath());
            // Takes the sync frame closest to time 0. The result can be null when no frame can be
            // read.
            Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Without an extractable frame no thumbnail is written and the size is stored as 0.
            if (bitmap != null) {
                try (FileOutputStream fos = new FileOutputStream(new File(appDir + thumbName))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Same fallback as in savePhoto: with no fix, the coordinates are 0,0 and the address
            // and POI name are empty.
            DPoint point = new DPoint();
            point.setLongitude(activity.location != null ?
                    activity.location.getLongitude() : 0D);
            point.setLatitude(activity.location != null ?
                    activity.location.getLatitude() : 0D);
            String address = activity.location != null? activity.location.getAddress() : "";
            String poiName = activity.location != null? activity.location.getPoiName() : "";

            EditItem currentPhoto = PhotoRepository.getCurrent();

            boolean result;
            if (currentPhoto != null && currentPhoto.getLocation() != null) {
                LocationRecord location = currentPhoto.getLocation();
                DPoint localPoint = new DPoint();
                localPoint.setLongitude(Double.valueOf(location.getLongitude()));
                localPoint.setLatitude(Double.valueOf(location.getLatitude()));
                float distance = CoordinateConverter.calculateLineDistance(localPoint, point);
                long elapsed = DateUtils.now() - currentPhoto.getCreateTime();

                //位置相差小于2000米且时间相差小于30分钟认为是同一个相册
                if (distance < 2000 && elapsed < 1800 * 1000) {
                    LocationRecord record = new LocationRecord();
                    record.setLongitude(String.valueOf(point.getLongitude()));
                    record.setLatitude(String.valueOf(point.getLatitude()));
                    record.setAddress(address);
                    record.setPoiName(poiName);

                    EditItem editItem = new EditItem();
                    editItem.setAlbumId(currentPhoto.getAlbumId());
                    editItem.setFileName(fileName);
                    // Both the video path and the thumbnail path are built from getVideoDirPath,
                    // unlike the photo path.
                    editItem.setFilePath(FileUtils.getVideoDirPath() + fileName);
                    editItem.setThumbName(thumbName);
                    editItem.setThumbPath(FileUtils.getVideoDirPath() + thumbName);
                    // Type 2 makes refreshThumbnail load the thumbPath set above instead of the
                    // file path.
                    editItem.setType(2);
                    // Width and height are taken from the extracted frame (0 without one), not read
                    // from the video metadata.
                    editItem.setWidth(bitmap != null ? bitmap.getWidth() : 0);
                    editItem.setHeight(bitmap != null ? bitmap.getHeight() : 0);
                    // The key is computed from the camera's output file, not from the thumbnail.
                    editItem.setFileKey(FileUtils.computeFileKey(srcFile.getAbsolutePath()));
                    editItem.setLocation(record);
                    editItem.setCreateTime(DateUtils.now());
                    result = editItem.save();

                    // Same album update as for photos, without checking the lookup result.
                    AlbumEntry albumEntry = AlbumRepository.findById(currentPhoto.getAlbumId());
                    albumEntry.setCount(0);
                    albumEntry.setUpdateTime(DateUtils.now());
                    albumEntry.save();
                } else {
                    // A new album is inserted, and its returned row id is narrowed to int for the
                    // capture, as in savePhoto.
                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.setAlbumId(DefaultAlbumProvider.getInstance().getDefaultId());
                    albumEntry.setCreateTime(DateUtils.now());
                    albumEntry.setUpdateTime(DateUtils.now());
                    long albumId = albumEntry.insert();

                    LocationRecord record = new LocationRecord();
                    record.setLongitude(String.valueOf(point.getLongitude()));
                    record.setLatitude(String.valueOf(point.getLatitude()));
                    record.setAddress(address);
                    record.setPoiName(poiName);

                    EditItem editItem = new EditItem();
                    editItem.setAlbumId((int) albumId);
                    editItem.setFileName(fileName);
                    editItem.setFilePath(FileUtils.getVideoDirPath() + fileName);
                    editItem.setThumbName(thumbName);
                    editItem.setThumbPath(FileUtils.getVideoDirPath() + thumbName);
                    editItem.setType(2);
                    editItem.setWidth(bitmap != null ? bitmap.getWidth() : 0);
                    editItem.setHeight(bitmap != null ? bitmap.getHeight() : 0);
                    editItem.setFileKey(FileUtils.computeFileKey(srcFile.getAbsolutePath()));
                    editItem.setLocation(record);
                    editItem.setCreateTime(DateUtils.now());
                    result = editItem.save();
                }
            } else {
                // No usable previous capture, so a new album is started just as in the branch
                // above.
                AlbumEntry albumEntry = new AlbumEntry();
                albumEntry.setAlbumId(DefaultAlbumProvider.getInstance().getDefaultId());
                albumEntry.setCreateTime(DateUtils.now());
                albumEntry.setUpdateTime(DateUtils.now());
                long albumId = albumEntry.insert();

                LocationRecord record = new LocationRecord();
                record.setLongitude(String.valueOf(point.getLongitude()));
                record.setLatitude(String.valueOf(point.getLatitude()));
                record.setAddress(address);
                record.setPoiName(poiName);

                EditItem editItem = new EditItem();
                editItem.setAlbumId((int) albumId);
                editItem.setFileName(fileName);
                editItem.setFilePath(FileUtils.getVideoDirPath() + fileName);
                editItem.setThumbName(thumbName);
                editItem.setThumbPath(FileUtils.getVideoDirPath() + thumbName);
                editItem.setType(2);
                editItem.setWidth(bitmap != null ? bitmap.getWidth() : 0);
                editItem.setHeight(bitmap != null ? bitmap.getHeight() : 0);
                editItem.setFileKey(FileUtils.computeFileKey(srcFile.getAbsolutePath()));
                editItem.setLocation(record);
                editItem.setCreateTime(DateUtils.now());
                result = editItem.save();
            }

            return result;
        }

    }

}
