/*
 * Hosts a swipeable editor for photo and video items. onCreate loads the list from
 * PhotoRepository.getAllPhotos into a pager whose pages are EditPhotoFragment instances.
 * onTrayReady receives a page's tray layout and item and fills the trayLayout and editItem fields
 * that saving, location, sharing and deletion then read. Selecting or creating an overlay element
 * goes through selectElement and updateEditBar, which point textElement or locationElement at it
 * so the text box and the font, color, size, bold, italic and vertical controls write into that
 * element. Edits set the dirty flag, and saveState writes the tray elements to storage only while
 * it is set, which happens when a drag starts and on back. Location text arrives later in
 * onLocationChanged, voice notes in onFinish, and a gallery pick flows through onActivityResult,
 * background compression and attachLocation.
 */
package com.melvoza.camera;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.melvoza.camera.adapter.ColorAdapter;
import com.melvoza.camera.adapter.FontAdapter;
import com.melvoza.camera.compress.ImageCompressor;
import com.melvoza.camera.data.model.AlbumEntry;
import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.ElementItem;
import com.melvoza.camera.data.model.LocationRecord;
import com.melvoza.camera.data.repository.AlbumRepository;
import com.melvoza.camera.data.repository.DefaultAlbumProvider;
import com.melvoza.camera.data.repository.PhotoRepository;
import com.melvoza.camera.dialog.RecordAudioDialog;
import com.melvoza.camera.fragment.EditPhotoFragment;
import com.melvoza.camera.service.LocationService;
import com.melvoza.camera.helper.LifecycleHelper;
import com.melvoza.camera.util.DateUtils;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.view.CustomSeekBar;
import com.melvoza.camera.widget.IVContainer;
import com.melvoza.camera.widget.IVContainerTrayLayout;
import com.melvoza.camera.widget.IVItemLocation;
import com.melvoza.camera.widget.IVItemText;
import com.melvoza.camera.widget.IVItemVoice;
import com.melvoza.camera.widget.MEditText;
import com.melvoza.camera.widget.base.AbsIVElement;
import com.melvoza.camera.widget.base.ElementListener;
import com.melvoza.camera.widget.base.ElementView;
import com.ihongqiqu.util.AppUtils;
import com.ihongqiqu.util.DisplayUtils;
import com.ihongqiqu.util.KeyboardUtils;
import com.ihongqiqu.util.ToastUtil;
import com.ihongqiqu.util.ViewAnimUtils;
import com.mob.tools.utils.BitmapHelper;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One activity instance is the listener for share results, location updates, the record dialog,
 * voice playback and element events, so every callback below reads and writes the same edit
 * fields.
 */
public class ViewPagerActivity extends AppCompatActivity implements PlatformActionListener, AMapLocationListener, RecordAudioDialog.RecordCallback, IVItemVoice.VoicePlayListener, ElementListener {

    // 界面 View -------------------------------------------

    private PhotoPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Tray of the page last passed to onTrayReady, and null until then. saveState, toggleLocation,
     * onFinish, onLocationChanged, onTextChanged and the share methods dereference it without a
     * check.
     */
    private IVContainerTrayLayout trayLayout;

    // 内容 ---------------------------------------------

    private EditItem editItem;
    /**
     * Element whose bound frame is currently shown; selectElement hides the previous one's frame
     * before replacing it, so at most one frame is turned on through this field.
     */
    private ElementView selectedElement;
    /**
     * Target of typed text and of every style control. updateEditBar sets at most one of
     * textElement and locationElement and nulls the other, and onTextChanged creates a new text
     * element only when both are null.
     */
    private IVItemText textElement;
    /**
     * Location label being edited; it takes text, color, font and bold or italic changes, but not
     * size or orientation.
     */
    private IVItemLocation locationElement;
    /**
     * Stored and returned for the voice items through setVoiceItem and getVoiceItem; this class
     * only holds the reference.
     */
    private IVItemVoice voiceItem;

    // 页面操作选项 ------------------------------------------------

    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    /**
     * wasSaved becomes true when onTrayReady sees a positive row id or after saveState inserts the
     * item; dirty is set by nearly every edit and cleared at the end of saveState or by
     * attachLocation.
     */
    private boolean wasSaved, dirty;

    // 录音 ---------------------------------------------

    private RecordAudioDialog recordDialog;
    /**
     * Raw screen Y at press and at the latest move; an upward travel (start minus current) over
     * 200 px switches the recording to cancel.
     */
    private float recordStartY, recordCurrentY;
    /**
     * Holds the press timestamp while the finger is down, then is overwritten with the elapsed
     * milliseconds on release.
     */
    private long recordStartTime;

    /**
     * Shared by location lookup and gallery import; onLocationChanged, onError, attachLocation and
     * the import failure paths hide it, and onDestroy cancels it and drops the reference.
     */
    private ProgressDialog progressDialog;

    /**
     * Maps to orientation code 1 when true and 0 when false, see getOrientation.
     */
    private boolean verticalOn;
    /**
     * Combined by getFontStyle into the 0 to 3 style code that elements store.
     */
    private boolean boldOn, italicOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        // Views and their listeners are bound before the pager exists, so fragment callbacks that
        // touch the toolbars find them already set.
        initViews();

        viewPager = findViewById(R.id.container);
        // 15 dp of gap between neighbouring pages, converted to pixels for the current density.
        viewPager.setPageMargin(DisplayUtils.dpToPx(this, 15));
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        List<EditItem> photoItems = PhotoRepository.getAllPhotos();
        // setPhotoItems also calls notifyDataSetChanged, which is harmless here because no adapter
        // is attached yet.
        pagerAdapter.setPhotoItems(photoItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:

                        Log.d("PageScrollStateChanged","0");
                        break;
                    // A drag is the first sign of a page change, so the open editor is closed and
                    // the current page is saved while trayLayout and editItem still belong to the
                    // page being left.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        Log.d("PageScrollStateChanged","1");
                        // Passing null is allowed because dismissEditor ignores its view argument.
                        dismissEditor(null);
                        saveState();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        Log.d("PageScrollStateChanged","2");
                        break;
                }

            }
        });
        // Registers for location results delivered to onLocationChanged; onDestroy removes the
        // registration and destroys the service.
        LocationService.getInstance(this).addListener(this);

    }

    private void initViews() {

        // Created once here and reused with a new message for each long task.
        progressDialog = new ProgressDialog(this);

        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomEditView = findViewById(R.id.bottom_edit_view);
        bottomShare = findViewById(R.id.bottom_share);

        shareMoreAction = findViewById(R.id.action_share_more);

        voiceAction = findViewById(R.id.action_voice);
        keyboardAction = findViewById(R.id.action_keyboard);
        inputAction = findViewById(R.id.action_input);
        recordButton = findViewById(R.id.rec_btn);
        editView = findViewById(R.id.edit_view);
        editText = findViewById(R.id.edit_text);

        fontStyleAction = findViewById(R.id.action_font_style);
        qqAction = findViewById(R.id.action_qq);
        wechatAction = findViewById(R.id.action_wechat);
        wechatMomentsAction = findViewById(R.id.action_wechat_moments);
        doneAction = findViewById(R.id.action_done);

        locationAction = findViewById(R.id.action_location);
        deleteAction = findViewById(R.id.action_delete_photo);
        detailAction = findViewById(R.id.action_detail);
        photoAction = findViewById(R.id.action_photo);

        fontSizeSeekBar = findViewById(R.id.myCustomSeekBar);
        contentPanel = findViewById(R.id.contentPanel);

        fontView = findViewById(R.id.font_view);
        colorView = findViewById(R.id.color_view);

        fontVerticalView = findViewById(R.id.font_vertical);

        boldAction = findViewById(R.id.font_bold);
        italicAction = findViewById(R.id.font_italic);

        // Each listener factory takes this activity and forwards the event to the matching
        // package-private handler below.
        findViewById(R.id.close).setOnClickListener(ViewPagerCloseClickListener.create(this));

        voiceAction.setOnClickListener(ViewPagerVoiceModeClickListener.create(this));
        keyboardAction.setOnClickListener(ViewPagerKeyboardModeClickListener.create(this));
        inputAction.setOnClickListener(ViewPagerInputClickListener.getInstance());
        recordButton.setOnTouchListener(ViewPagerRecordTouchListener.create(this));
        fontStyleAction.setOnClickListener(ViewPagerFontStyleClickListener.create(this));

        shareMoreAction.setOnClickListener(ViewPagerShareMoreClickListener.create(this));

        qqAction.setOnClickListener(ViewPagerQqShareClickListener.create(this));
        wechatAction.setOnClickListener(ViewPagerWechatShareClickListener.create(this));
        // WeChat Moments is bound by method reference instead of a factory; it ends in
        // warnWechatMissing, which only checks that WeChat is installed.
        wechatMomentsAction.setOnClickListener(this::onWechatMomentsShareClick);

        findViewById(R.id.share_qq_large).setOnClickListener(ViewPagerShareQqLargeClickListener.create(this));
        findViewById(R.id.share_wechat_large).setOnClickListener(ViewPagerShareWechatLargeClickListener.create(this));
        findViewById(R.id.share_wechat_moments_large).setOnClickListener(ViewPagerShareWechatMomentsLargeClickListener.create(this));

        doneAction.setOnClickListener(ViewPagerDoneClickListener.create(this));
        editText.setOnChangedListener(ViewPagerTextChangedListener.create(this));

        locationAction.setOnClickListener(ViewPagerLocationClickListener.create(this));
        deleteAction.setOnClickListener(ViewPagerDeleteClickListener.create(this));
        detailAction.setOnClickListener(ViewPagerDetailClickListener.getInstance());
        photoAction.setOnClickListener(ViewPagerPickPhotoClickListener.create(this));

        editText.setOnTouchListener(ViewPagerEditTextTouchListener.create(this));
        fontSizeSeekBar.setData(null);
        // The size bar starts at progress step 2; onTextChanged reads its size when it creates a
        // new text element.
        fontSizeSeekBar.setProgress(2);
        fontSizeSeekBar.setOnSeekBarChangeListener(ViewPagerFontSizeListener.create(this));

        fontAdapter = new FontAdapter(this);
        fontAdapter.setOnPathSelectedListener(ViewPagerFontTypeListener.create(this));
        fontView.setAdapter(fontAdapter);

        colorAdapter = new ColorAdapter(this);
        colorAdapter.setOnValueChangedListener(ViewPagerTextColorListener.create(this));
        colorView.setAdapter(colorAdapter);

        fontVerticalView.setOnClickListener(ViewPagerVerticalClickListener.create(this));

        boldAction.setOnClickListener(ViewPagerBoldClickListener.create(this));
        italicAction.setOnClickListener(ViewPagerItalicClickListener.create(this));
    }

    /**
     * Toolbar and editor views, package-private so the handlers below and the listener classes can
     * reach them; all are assigned in initViews.
     */
    View topBar;
    View bottomBar;
    View bottomEditView;
    View voiceAction;
    View keyboardAction;
    View inputAction;
    View recordButton;
    View editView;
    MEditText editText;
    View fontStyleAction;
    View qqAction;
    View wechatAction;
    View wechatMomentsAction;
    View doneAction;
    View locationAction;
    View deleteAction;
    View detailAction;
    View photoAction;
    View bottomShare;
    View shareMoreAction;
    // 底部布局 -------------------------------------------

    CustomSeekBar fontSizeSeekBar;
    /**
     * Panel holding the font size bar and the font and color lists; it is expanded or collapsed
     * rather than toggled.
     */
    View contentPanel;
    RecyclerView fontView;
    RecyclerView colorView;
    View fontVerticalView;
    View boldAction;
    View italicAction;

    /**
     * Close marks the item dirty before going back, so even an unedited new item is inserted by
     * saveState.
     */
    void onCloseClick(View view) {
        exitWithSave();
    }

    /**
     * Done only closes the editor; text is already written into the element as it is typed.
     */
    void onDoneClick(View view) {
        dismissEditor(view);
    }

    void onShareMoreClick(View view) {
        shareViaChooser();
    }

    void onQqShareClick(View view) {
        shareToQq();
    }

    void onWechatShareClick(View view) {
        shareToWechat();
    }

    /**
     * Unlike the QQ and WeChat buttons this one shares nothing and only warns when WeChat is
     * missing.
     */
    void onWechatMomentsShareClick(View view) {
        warnWechatMissing();
    }

    void onShareQqLargeClick(View view) {
        shareToQq();
    }

    void onShareWechatLargeClick(View view) {
        shareToWechat();
    }

    void onShareWechatMomentsLargeClick(View view) {
        warnWechatMissing();
    }

    /**
     * Adds a location label or removes the existing one, see toggleLocation.
     */
    void onLocationClick(View view) {
        toggleLocation();
    }

    void onDeleteClick(View view) {
        confirmDelete();
    }

    void onPickPhotoClick(View view) {
        pickPhotoFromGallery();
    }

    /**
     * Focuses the box and collapses the style panel; returning false lets the text box still
     * handle the touch for cursor and keyboard.
     */
    boolean onEditTextTouch(View view, MotionEvent event) {
        view.requestFocus();
        hideContentPanel();
        return false;
    }

    void onVerticalClick(View view) {
        toggleVertical();
    }

    void onBoldClick(View view) {
        toggleBold();
    }

    void onItalicClick(View view) {
        toggleItalic();
    }


    // 文字编辑回调 ---------------------------------------------

    @Override
    public void onElementDeleted(@NonNull AbsIVElement itemView) {
        // Removal marks the item dirty and takes the view out of the tray; for a voice element the
        // recorded file in the app directory is deleted too.
        dirty = true;
        trayLayout.removeElement((ElementView) itemView);
        if (TextUtils.equals(itemView.getIVContentItem().getType(), "voice")) {
            FileUtils.deleteFile(FileUtils.getAppDir(this) + File.separator + itemView.getIVContentItem().getFileName());
        }
        // Clears the selection so the edit bar resets to its empty state.
        selectElement(null);
    }

    /**
     * A tapped element becomes the selection and both toolbars are brought back with staggered 500
     * and 800 ms animations.
     */
    @Override
    public void onElementSelected(@NonNull AbsIVElement itemView) {
        dirty = true;
        selectElement((ElementView) itemView);
        ViewAnimUtils.showAnimated(topBar, 500);
        ViewAnimUtils.showAnimated(bottomBar, 800);
    }

    /**
     * Called by the record dialog with the audio file name, its transcribed text and its length in
     * seconds.
     */
    @Override
    public void onFinish(String path, String text, int length) {
        int w = trayLayout.getWidth();
        int h = trayLayout.getHeight();
        IVItemVoice item = new IVItemVoice(this, true);
        item.setText(text);
        item.setFileName(path);
        item.setVoiceSeconds(length);
        item.setBoundVisibility(View.GONE);
        item.setOnElementEventListener(this);
        item.setOnVoicePlayListener(this);

        // New voice notes start at one third of the width and one quarter of the height; on a 1080
        // by 1440 tray that is x 360, y 360, using integer division.
        ViewHelper.setX(item, w / 3);
        ViewHelper.setY(item, h / 4);
        trayLayout.getIVContainer().addView(item);
        // Selecting it switches the edit bar into voice mode through updateEditBar.
        selectElement(item);
    }

    @Override
    public void onRecordDialogDismissed() {
        // Drops the dialog reference; onRecordTouch creates a fresh dialog on every press.
        recordDialog = null;
    }


    @Override
    public void setVoiceItem(IVItemVoice item) {
        voiceItem = item;
    }

    @Override
    public IVItemVoice getVoiceItem() {
        return voiceItem;
    }

    /**
     * Share results from the SDK are not acted on; errors and cancels below are only logged with
     * the action code.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.e("ViewPagerActivity", "onCancel code:" + action + throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("ViewPagerActivity", "onCancel code:" + action);
    }

    /**
     * A tap on the empty tray area closes any open editor and then shows or hides both toolbars.
     */
    public void onContainerClick(IVContainer container) {
        dismissEditor(null);
        toggleToolbars();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The progress dialog is hidden first so it goes away on success, failure and a null
        // result alike.
        progressDialog.hide();
        if (null != aMapLocation) {

            StringBuilder sb = new StringBuilder();
            //errCode等于0代表定位成功，其他的为定位失败
            if (aMapLocation.getErrorCode() == 0) {
                // The label is the date in the form year.month.day and a space, followed by city,
                // district and street joined with no separator.
                sb.append(DateUtils.formatDate("yyyy.MM.dd ", DateUtils.now())).append(aMapLocation.getCity()).append(aMapLocation.getDistrict()).append(aMapLocation.getStreet());
                int w = trayLayout.getWidth();
                int h = trayLayout.getHeight();
                IVItemLocation item = new IVItemLocation(this, true);
                // Location labels get a fixed size of 10 and take the currently selected color and
                // font.
                item.setFontSize(10);
                item.setText(sb.toString());
                item.setTextColor(colorAdapter.getSelectedColor());
                item.setFontType(fontAdapter.getSelectedFontType());
                item.setBoundsVisible(false);
                item.setOnElementEventListener(this);
                // Placed at the left edge; on a portrait tray (height greater than width) it is
                // moved down by the top bar height, and on other trays it keeps its default Y.
                ViewHelper.setX(item, 0);
                //竖图定位显示在顶部
                if (h > w) {
                    ViewHelper.setY(item, getResources().getDimensionPixelSize(R.dimen.edit_top_bar_height));
                }
                // The label is added without being selected, so the edit bar does not change.
                trayLayout.getIVContainer().addView(item);
            } else {
                //定位失败
                sb.append("定位失败");
                sb.append("\n错误码:").append(aMapLocation.getErrorCode());
                sb.append("\n错误信息:").append(aMapLocation.getErrorInfo());
                sb.append("\n错误描述:").append(aMapLocation.getLocationDetail());
                // The user sees only a short notice; the error code, info and detail are written
                // to the log.
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
                Log.e("ViewPagerActivity", sb.toString());
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 819 is the request code sent by pickPhotoFromGallery.
            case 819://相册
                if (resultCode == RESULT_OK && data != null) {
                    progressDialog.setMessage("处理中...");
                    progressDialog.show();
                    try {
                        Uri uri = data.getData();

                        // Only the file path and the latitude and longitude columns are read from
                        // the media store.
                        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
                        ContentResolver resolver = getContentResolver();
                        Cursor cursor = resolver.query(uri, proj, null, null, null);
                        // A null cursor ends the import with a notice and a hidden dialog.
                        if (cursor == null) {
                            ToastUtil.show(this, "获取图片失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                            progressDialog.hide();
                        } else {
                            cursor.moveToFirst();
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            double longitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                            double latitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                            // The cursor is closed before compression starts because only the
                            // three values read above are needed.
                            cursor.close();
                            // The current time in milliseconds keeps each imported file name
                            // distinct within the app directory.
                            String filename = "IMG_" + System.currentTimeMillis() + ".jpg";
                            String saveFile = FileUtils.getAppDir(this) + File.separator + filename;
                            File file = new File(path);
                            // Compression runs on an io thread and the result is delivered on the
                            // main thread. Because observeOn comes before doOnError, onError
                            // also runs on the main thread, where the toast and the dialog can be
                            // touched. The error is then swallowed as an empty stream. After a
                            // failure only onError hides the progress dialog, and
                            // attachLocation is not called.
                            ImageCompressor.with(this)
                                    .load(file)
                                    .into(new File(saveFile))
                                    .setLevel(3)
                                    .compress()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(ViewPagerErrorCallback.create(this))
                                    .onErrorResumeNext(SkipFailedCompressionFunc.getInstance())
                                    .subscribe(LocationFileAction.create(this, longitude, latitude));
                        }

                    } catch (Exception e) {
                        // Failures while querying or building the request land here; failures
                        // during compression come back through the Rx chain instead.
                        e.printStackTrace();
                        ToastUtil.show(this, "获取图片失败", Toast.LENGTH_SHORT, Gravity.CENTER);
                        progressDialog.hide();
                    }
                }
                break;
        }
    }

    /**
     * Error handler for the compression chain, separate from the share SDK onError overload; it
     * shows the message and hides the dialog.
     */
    void onError(Throwable throwable) {
        String error = throwable.getMessage();
        Toast.makeText(getBaseContext(), error, Toast.LENGTH_LONG).show();
        progressDialog.hide();
    }

    void attachLocation(double longitude, double latitude, File file) {
        // If the compressed file is missing, no item is made and only the dialog is hidden.
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding bounds only fills outWidth and outHeight without loading pixels, giving the
            // picture size cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            LocationRecord record = new LocationRecord();
            // Coordinates are kept as strings in the location record.
            record.setLatitude(String.valueOf(latitude));
            record.setLongitude(String.valueOf(longitude));
            EditItem item = new EditItem();
            item.setFileName(file.getName());
            item.setFilePath(FileUtils.getPhotoDirPath() + file.getName());
            // Type 1 is a picture; confirmDelete and the share methods treat type 2 as video.
            item.setType(1);
            item.setWidth(options.outWidth);
            item.setHeight(options.outHeight);
            // The file key is computed from the compressed file's absolute path.
            item.setFileKey(FileUtils.computeFileKey(file.getAbsolutePath()));
            item.setLocation(record);
            item.setCreateTime(DateUtils.now());

            // Edit state is reset because the tray that held these elements is about to be
            // replaced.
            dirty = false;
            selectedElement = null;
            textElement = null;
            locationElement = null;

            List<EditItem> items = new ArrayList<>();
            items.add(item);
            // The pager now holds only the new picture, so the other pages are dropped until the
            // list is loaded again.
            pagerAdapter.setPhotoItems(items);
        }
        progressDialog.hide();
    }

    /**
     * Builds one EditPhotoFragment per item and wires this activity into it as element, voice,
     * container and tray-ready listener.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        private List<EditItem> photoItems;

        void setPhotoItems(List<EditItem> items) {
            this.photoItems = items;
            notifyDataSetChanged();
        }

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position is passed along with the item, and each page gets its own listener objects
            // bound to this activity.
            return EditPhotoFragment.newInstance(photoItems.get(position), position)
                    .setElementListener(ViewPagerActivity.this)
                    .setVoicePlayListener(ViewPagerActivity.this)
                    .setContainerListener(ViewPagerContainerListener.create(ViewPagerActivity.this))
                    .setTrayReadyListener(ViewPagerTrayReadyListener.create(ViewPagerActivity.this));
        }

        @Override
        public int getCount() {
            // A null list is shown as zero pages.
            return photoItems == null ? 0 : photoItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager drop and rebuild every page on
            // notifyDataSetChanged. setPhotoItems depends on this to swap in a new list, such as
            // the single picked photo in attachLocation. Otherwise the fragments already
            // created would stay on screen.
            return POSITION_NONE;
        }
    }

    /**
     * super finishes the activity first, then the current page is saved while the fields are still
     * set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel dismisses the dialog if shown; the reference is then cleared so later hide calls
        // are not expected.
        progressDialog.cancel();
        progressDialog = null;

        // The listener is removed before the shared location service is destroyed so no late
        // result reaches this activity.
        LocationService.getInstance(this).removeListener(this);
        LocationService.getInstance(this).destroy();
    }

    /**
     * Forcing dirty makes the back path write the item even when nothing changed.
     */
    private void exitWithSave() {
        dirty = true;
        onBackPressed();
    }

    void saveState() {
        // The element list is only replaced when the tray has children. With zero children the
        // record keeps the elements it already had. getLocation is assumed to be non-null here.
        int count = trayLayout.getIVContainer().getChildCount();
        if (count > 0) {
            ArrayList<ElementItem> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Each tray child is cast to AbsIVElement, so only element views may be added to
                // the container.
                AbsIVElement element = (AbsIVElement) trayLayout.getIVContainer().getChildAt(i);
                items.add(element.getIVContentItem());
            }
            LocationRecord record = editItem.getLocation();
            record.setElements(items);
            editItem.setLocation(record);
        }

        // Nothing is written unless dirty is set. A stored item is updated and its album entry
        // gets status 0 and a fresh update time. An unstored item gets a new album entry in the
        // default album, and that entry's row id becomes the item's albumId.
        if (wasSaved && dirty) {
            // update the existing item
            editItem.update();
            // The album entry is looked up by the id stored on the item and assumed to exist.
            AlbumEntry albumEntry = AlbumRepository.findById(editItem.getAlbumId());
            albumEntry.setStatus(0);
            albumEntry.setUpdateTime(DateUtils.now());
            albumEntry.save();
        } else if (dirty) {

            // create a new album entry for the item
            AlbumEntry albumEntry = new AlbumEntry();
            // New items always go into the default album supplied by DefaultAlbumProvider.
            albumEntry.setAlbumId(DefaultAlbumProvider.getInstance().getDefaultId());
            albumEntry.setCreateTime(DateUtils.now());
            albumEntry.setUpdateTime(DateUtils.now());
            long id = albumEntry.insert();
            // The long row id is narrowed to int to fit setAlbumId.
            editItem.setAlbumId((int) id);
            editItem.save();
            wasSaved = true;
        }
        dirty = false;
    }

    /**
     * Both bars are shown only when both are gone; any other mix, such as one visible and one
     * gone, hides both.
     */
    void toggleToolbars() {
        if (topBar.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
            ViewAnimUtils.showAnimated(topBar, 500);
            ViewAnimUtils.showAnimated(bottomBar, 800);
        } else {
            ViewAnimUtils.hideAnimated(topBar, 500);
            ViewAnimUtils.hideAnimated(bottomBar, 500);
            //隐藏键盘
            KeyboardUtils.hide(editView.getContext());
        }
    }

    void toggleLocation() {
        //视频不显示位置
        if (editItem.getType() == 2) {
            return;
        }
        dirty = true;
        boolean has = false;
        int count = trayLayout.getIVContainer().getChildCount();
        View child = null;
        // Stops at the first location label; only that one is removed if several exist.
        for (int i = 0; i < count; i++) {
            child = trayLayout.getIVContainer().getChildAt(i);
            if (child instanceof IVItemLocation) {
                has = true;
                break;
            }
        }
        if (has) {
            // child holds the found label here, because the loop broke right after it matched.
            trayLayout.getIVContainer().removeView(child);
        } else {
            progressDialog.setMessage("定位中...");
            progressDialog.show();
            // The label is added later in onLocationChanged; the dialog stays up until that
            // callback runs.
            LocationService.getInstance(this).startLocation();
        }
    }

    /**
     * Asks before deleting, with a picture message for type 1 and a video message for any other
     * type; Confirm goes to onDeleteConfirmed.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(editItem.getType() == 1 ? "确定要删除此图片吗？" : "确定要删除此视频吗？")
                .setTitle("提示！")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", ViewPagerDeleteConfirmClickListener.create(this))
                .show();
    }

    void onDeleteConfirmed(DialogInterface dialog, int which) {
        boolean succeeded = false;
        // The stored record is deleted only if it exists; files are then removed when that delete
        // succeeded or when there was no record.
        boolean exists = editItem.exists();
        if (exists) {
            succeeded = editItem.delete();
        }

        if (succeeded || !exists) {
            String targetDir = FileUtils.getAppDir(this) + File.separator;
            // Both picture and video remove the media file and the file named by the item's file
            // key from the app directory; other types remove no files.
            if (editItem.getType() == 2) {
                FileUtils.deleteFile(targetDir + editItem.getFileName());
                FileUtils.deleteFile(targetDir + editItem.getFileKey());
            } else if (editItem.getType() == 1) {
                // 删除文件
                FileUtils.deleteFile(targetDir + editItem.getFileName());
                FileUtils.deleteFile(targetDir + editItem.getFileKey());
            }
        }

        // The activity closes in every case, even when the record delete returned false.
        editItem = null;
        finish();
    }

    private void pickPhotoFromGallery() {
        // Opens the system picker on external images; the result returns to onActivityResult with
        // code 819.
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, imageUri);
        startActivityForResult(intent, 819);
    }

    /**
     * 切换到字音模式
     */
    final void switchToVoiceMode(View view) {
        // Voice mode clears the typed text, hides the keyboard, editor and style panel, shows the
        // record button and restores the QQ, WeChat and Moments buttons.
        editText.clearInput();
        //隐藏键盘
        KeyboardUtils.hide(editView.getContext());
        // 按键盘
        ViewAnimUtils.showAnimated(keyboardAction, 300);

        // 按录音
        ViewAnimUtils.hideAnimated(voiceAction, 300);
        // 编辑文字根布局
        ViewAnimUtils.hideAnimated(editView, 300);
        // 按住 录音
        ViewAnimUtils.showAnimated(recordButton, 300);
        // 字号布局
        ViewAnimUtils.hideAnimated(contentPanel, 300);
        // 完成
        ViewAnimUtils.hideAnimated(doneAction, 300);
        // 字体
        ViewAnimUtils.hideAnimated(fontStyleAction, 300);
        // QQ
        ViewAnimUtils.showAnimated(qqAction, 300);
        // 微信
        ViewAnimUtils.showAnimated(wechatAction, 300);
        // 朋友圈
        ViewAnimUtils.showAnimated(wechatMomentsAction, 300);
    }

    /**
     * 切换到文字模式
     */
    final void switchToKeyboardMode(View view) {
        // 按键盘
        ViewAnimUtils.hideAnimated(keyboardAction, 300);
        // 按录音
        ViewAnimUtils.showAnimated(voiceAction, 300);
        // 编辑文字根布局
        ViewAnimUtils.showAnimated(editView, 300);
        // 按住 录音
        ViewAnimUtils.hideAnimated(recordButton, 300);
    }

    /**
     * 隐藏内容布局
     */
    private void hideContentPanel() {
        // Collapses rather than fading, matching the expand used by showContentPanel.
        ViewAnimUtils.collapse(contentPanel);
    }

    final void onFontStyleClick(View view) {
        // The keyboard is hidden first and the style panel expands 500 ms later through a posted
        // runnable.
        KeyboardUtils.hide(editView.getContext());
        view.postDelayed(ViewPagerShowContentPanelRunnable.create(this), 500);
    }

    void showContentPanel() {
        ViewAnimUtils.expand(contentPanel);
    }

    private void applyFontSize(int size) {
        // Only a text element takes a size; location labels keep their fixed size, and
        // updateEditBar hides the size bar for them.
        dirty = true;
        if (null != textElement) {
            textElement.setFontSize(size);
        }
    }

    private void applyTextColor(String value) {
        // A text element takes priority; a location label is recolored only when no text element
        // is targeted.
        dirty = true;
        if (null != textElement) {
            textElement.setTextColor(value);
        } else if (null != locationElement) {
            locationElement.setTextColor(value);
        }
    }

    private void applyFontType(String path) {

        dirty = true;
        if (null != textElement) {
            textElement.setFontType(path);
        } else if (null != locationElement) {
            locationElement.setFontType(path);
        }
    }

    private void toggleVertical() {
        // Vertical layout applies to text elements only; for location labels updateEditBar forces
        // orientation 0 and disables this button.
        dirty = true;
        if (!verticalOn) {
            verticalOn = true;
            fontVerticalView.setBackgroundResource(R.drawable.blue_rect);
        } else {
            verticalOn = false;
            fontVerticalView.setBackgroundResource(0);
        }
        if (null != textElement) {
            textElement.setOrientation(getOrientation());
        }
    }

    /**
     * Syncs the flag and button highlight from an element's stored orientation without marking the
     * item dirty or touching any element.
     */
    void setOrientation(int orientation) {
        verticalOn = orientation == 1;
        if (verticalOn) {
            fontVerticalView.setBackgroundResource(R.drawable.blue_rect);
        } else {
            fontVerticalView.setBackgroundResource(0);
        }
    }

    public int getOrientation() {
        // 1 means vertical and 0 horizontal, the values setOrientation accepts.
        return verticalOn ? 1 : 0;
    }

    private void toggleBold() {

        // Flips bold, updates the button highlight, then sends the combined style to whichever
        // element is targeted.
        dirty = true;
        if (!boldOn) {
            boldOn = true;
            boldAction.setBackgroundResource(R.drawable.blue_rect);
        } else {
            boldOn = false;
            boldAction.setBackgroundResource(0);
        }
        if (null != textElement) {
            textElement.setFontStyle(getFontStyle());
        } else if (null != locationElement) {
            locationElement.setFontStyle(getFontStyle());
        }
    }

    int getFontStyle() {
        // Bold on and italic off gives 1, italic alone gives 2, both give 3 and neither gives 0.
        return boldOn && italicOn ? 3 : boldOn ? 1 : italicOn ? 2 : 0;
    }

    /**
     * Any value other than 1, 2 or 3, for example 4 or -1, falls to the last branch and clears
     * both flags. The element is not touched and dirty is not set.
     */
    void setFontStyle(int style) {
        //Typeface.NORMAL 默认，Typeface.BOLD 加粗，Typeface.ITALIC 倾斜，Typeface.BOLD_ITALIC 加粗倾斜
        //0 默认，1 加粗，2 倾斜，3 加粗倾斜
        if (style == 3) {
            boldOn = true;
            italicOn = true;
        } else if (style == 1) {
            boldOn = true;
            italicOn = false;
        } else if (style == 2) {
            boldOn = false;
            italicOn = true;
        } else {
            boldOn = false;
            italicOn = false;
        }

        if (boldOn) {
            boldAction.setBackgroundResource(R.drawable.blue_rect);
        } else {
            boldAction.setBackgroundResource(0);
        }
        if (italicOn) {
            italicAction.setBackgroundResource(R.drawable.blue_rect);
        } else {
            italicAction.setBackgroundResource(0);
        }
    }

    private void toggleItalic() {

        // Mirrors toggleBold for the italic flag and button.
        dirty = true;
        if (!italicOn) {
            italicOn = true;
            italicAction.setBackgroundResource(R.drawable.blue_rect);
        } else {
            italicOn = false;
            italicAction.setBackgroundResource(0);
        }
        if (null != textElement) {
            textElement.setFontStyle(getFontStyle());
        } else if (null != locationElement) {
            locationElement.setFontStyle(getFontStyle());
        }
    }

    /**
     * A null argument clears the selection; otherwise the new element's frame is shown and any
     * different previous element's frame is hidden.
     */
    public void selectElement(ElementView itemView) {
        if (itemView != null) {
            if (selectedElement != null && itemView != selectedElement) {
                //隐藏原选择的框
                selectedElement.setBoundVisibility(View.GONE);
                //显示新选择的框
                itemView.setBoundVisibility(View.VISIBLE);

                trayLayout.setSelectedView((View) itemView);
                selectedElement = itemView;
            } else {
                // Reached for a first selection or when the same element is selected again; its
                // frame is shown and the tray is told about it.
                itemView.setBoundVisibility(View.VISIBLE);
                selectedElement = itemView;
                trayLayout.setSelectedView((View) selectedElement);
            }
        } else if (selectedElement != null) {
            selectedElement.setBoundVisibility(View.GONE);
            selectedElement = null;
        }

        // The edit bar follows the argument, so passing null always empties it even when nothing
        // was selected.
        updateEditBar(itemView);
    }

    /**
     * Points the editor at the chosen element by type: none, voice, text or location each set the
     * toolbar mode, the two target fields and the style controls.
     */
    void updateEditBar(ElementView item) {

        if (item == null) {
            editText.clearInput();
            textElement = null;
            locationElement = null;
            ViewAnimUtils.collapse(contentPanel);
            //隐藏键盘
            KeyboardUtils.hide(editView.getContext());
        } else if (item instanceof IVItemVoice) {
            // Voice elements have no editable text, so both targets are cleared and the panel
            // collapsed.
            switchToVoiceMode(null);
            editText.clearInput();
            textElement = null;
            locationElement = null;
            ViewAnimUtils.collapse(contentPanel);
            //隐藏键盘
            KeyboardUtils.hide(editView.getContext());
        } else if (item instanceof IVItemText) {

            switchToKeyboardMode(null);
            // Setting textElement here lets later typing and style changes go to this element
            // instead of creating a new one.
            textElement = (IVItemText) item;
            locationElement = null;
            //文字属性
            ElementItem att = item.getIVContentItem();

            //文字编辑内容
            editText.setText(att.getText());
            // Places the cursor after the last character, for example at 5 for five characters of
            // text.
            editText.setSelection(att.getText().length());
            editText.requestFocus();
            editText.setCursorVisible(true);

            // The font list, color list, size bar, bold, italic and vertical controls are loaded
            // from the element's stored attributes.
            fontAdapter.setSelectedFontType(att.getFontType());
            colorAdapter.setSelectedColor(att.getTextColor());
            fontSizeSeekBar.setTextSize((int) att.getFontSize());
            setFontStyle(att.getFontStyle());
            setOrientation(att.getOrientation());
            fontVerticalView.setEnabled(true);
            // 字号布局
            ViewAnimUtils.expand(fontSizeSeekBar);

        } else if (item instanceof IVItemLocation) {
            //隐藏键盘
            KeyboardUtils.hide(editView.getContext());
            // Location labels use the text editor too, but without the keyboard being brought up
            // or the text box focused.
            switchToKeyboardMode(null);

            textElement = null;
            locationElement = (IVItemLocation) item;
            //文字属性
            ElementItem att = item.getIVContentItem();

            //文字编辑内容
            editText.setText(att.getText());
            editText.setSelection(att.getText().length());

            fontAdapter.setSelectedFontType(att.getFontType());
            colorAdapter.setSelectedColor(att.getTextColor());

            setFontStyle(att.getFontStyle());
            // Orientation is forced to horizontal and the vertical button disabled, since location
            // labels do not change orientation.
            setOrientation(0);
            fontVerticalView.setEnabled(false);
            // 字号布局
            ViewAnimUtils.hide(fontSizeSeekBar);
        }
    }

    public void onTextChanged(MEditText editText, CharSequence s, int count) {
        // First text typed with nothing targeted creates a new text element; after that, changes
        // rewrite the targeted element's text.
        dirty = true;
        /**
         * 添加或者删除文字
         * 自动保存文字到字音
         */
        if (textElement == null && locationElement == null) {

            int w = trayLayout.getWidth();
            int h = trayLayout.getHeight();
            // The new element takes its size, font, color, style and orientation from the current
            // state of the controls.
            textElement = new IVItemText(this, true);
            textElement.setScreenWidth(DisplayUtils.getScreenWidth(this));
            textElement.setBoundVisibility(View.GONE);
            textElement.setOnElementEventListener(this);

            textElement.setText(s.toString());
            textElement.setFontSize(fontSizeSeekBar.getTextSize());
            textElement.setFontType(fontAdapter.getSelectedFontType());
            textElement.setTextColor(colorAdapter.getSelectedColor());
            textElement.setFontStyle(getFontStyle());
            textElement.setOrientation(getOrientation());

            // Same starting spot as voice notes: one third of the width and one quarter of the
            // height.
            ViewHelper.setX(textElement, w / 3);
            ViewHelper.setY(textElement, h / 4);
            trayLayout.getIVContainer().addView(textElement);
            // Selecting it fills textElement through updateEditBar, so the next keystroke takes
            // the update branch below.
            selectElement(textElement);
        } else if (textElement != null) {
            if (!TextUtils.isEmpty(s)) {
                textElement.setText(s.toString());
            } else {
                // Empty text is stored as null rather than an empty string.
                textElement.setText(null);
            }
        } else if (locationElement != null) {
            if (!TextUtils.isEmpty(s)) {
                locationElement.setText(s.toString());
            } else {
                locationElement.setText(null);
            }
        }

        // While there is text the done and font buttons replace the share buttons; an empty box
        // swaps them back.
        if (!TextUtils.isEmpty(s)) {

            // 完成
            ViewAnimUtils.showAnimated(doneAction, 300);
            //字体
            ViewAnimUtils.showAnimated(fontStyleAction, 300);
            // QQ
            ViewAnimUtils.hideAnimated(qqAction, 300);
            // 微信
            ViewAnimUtils.hideAnimated(wechatAction, 300);
            // 朋友圈
            ViewAnimUtils.hideAnimated(wechatMomentsAction, 300);
        } else {
            // 完成
            ViewAnimUtils.hideAnimated(doneAction, 300);
            //字体
            ViewAnimUtils.hideAnimated(fontStyleAction, 300);
            // QQ
            ViewAnimUtils.showAnimated(qqAction, 300);
            // 微信
            ViewAnimUtils.showAnimated(wechatAction, 300);
            // 朋友圈
            ViewAnimUtils.showAnimated(wechatMomentsAction, 300);
        }

    }

    final void dismissEditor(View view) {
        // Clearing the text and the selection first leaves no target, so later typing starts a new
        // element.
        editText.clearInput();
        selectElement(null);

        //隐藏键盘
        KeyboardUtils.hide(editView.getContext());
        // 字号布局
        ViewAnimUtils.hideAnimated(contentPanel, 300);
        // 完成
        ViewAnimUtils.hideAnimated(doneAction, 300);
        //字体
        ViewAnimUtils.hideAnimated(fontStyleAction, 300);
        // QQ
        ViewAnimUtils.showAnimated(qqAction, 300);
        // 微信
        ViewAnimUtils.showAnimated(wechatAction, 300);
        // 朋友圈
        ViewAnimUtils.showAnimated(wechatMomentsAction, 300);
    }

    public boolean onRecordTouch(View v, MotionEvent event) {
        // Every touch on the record button marks the item dirty, even a press that is later
        // cancelled.
        dirty = true;
        Button btn = (Button) v;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            recordStartTime = DateUtils.now();
            btn.setText("松开 保存");
            // A new dialog is shown on each press and closed by cancelRecording or finishRecording
            // on release.
            recordDialog = RecordAudioDialog.newInstance();
            recordDialog.setListener(this);
            recordDialog.show(getSupportFragmentManager(), "recorder");
            // 手指上滑，取消录音
            recordDialog.setMessage("手指上滑，取消录音");
            recordStartY = event.getRawY();
            recordCurrentY = recordStartY;
        } else if (action == MotionEvent.ACTION_MOVE) {
            recordCurrentY = event.getRawY();
            // For example a start Y of 1500 and a current Y of 1250 give 250, over 200, so the
            // prompt switches to cancel.
            if (recordStartY - recordCurrentY > 200F) {
                // 松开手指，取消录音
                recordDialog.setMessage("松开手指，取消录音");
                btn.setText("松开手指，取消录音");
            } else if (recordStartY - recordCurrentY < 200F) {
                // 手指上滑，取消录音
                recordDialog.setMessage("手指上滑，取消录音");
                btn.setText("松开 保存");
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Turns the stored start time into the press length; a press shorter than 1000 ms is
            // discarded with a notice.
            recordStartTime = DateUtils.now() - recordStartTime;
            if (recordStartTime < 1000) {
                Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
                btn.setText("按住 录音");
                recordDialog.cancelRecording();
            } else {
                btn.setText("按住 录音");
                // The last move position decides the outcome: a swipe more than 200 px upward
                // cancels and a smaller one saves.
                if (recordStartY - recordCurrentY > 200F) {
                    // 放弃保存
                    recordDialog.cancelRecording();
                } else if (recordStartY - recordCurrentY < 200F) {
                    //　保存录音
                    recordDialog.finishRecording();
                }
            }


            // Reset so the next press starts from clean values.
            recordStartY = 0F;
            recordCurrentY = 0F;
            recordStartTime = 0L;
        }
        // Returning true keeps the move and release events coming to this button.
        return true;
    }

    /**
     * Pictures are shared as a screenshot of the tray with its overlays saved to share.jpg in the
     * app directory; videos send the original file.
     */
    private void shareViaChooser() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String targetDir = FileUtils.getAppDir(this) + File.separator;
        if (editItem.getType() == 1) {
            intent.setType("image/*");
            Bitmap bitmap = null;
            String filePath = targetDir + "share.jpg";
            try {
                bitmap = BitmapHelper.captureView(trayLayout, trayLayout.getWidth(), trayLayout.getHeight());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(getBaseContext(), "取图失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
            // A failed capture has already shown a notice, so sharing stops here.
            if (null == bitmap) {
                return;
            }
            FileUtils.saveBitmap(filePath, bitmap);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        } else if (editItem.getType() == 2) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(targetDir + editItem.getFileName())));
        }
        // For a type other than 1 or 2 the chooser opens with no attached stream.
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    void shareToQq() {

        // Pictures go through the share SDK with this activity as result listener; videos are sent
        // by an explicit intent to QQ.
        Platform.ShareParams shareParams = new Platform.ShareParams();

        Bitmap bitmap = null;
        String targetDir = FileUtils.getAppDir(this) + File.separator;
        if (editItem.getType() == 1) {
            String filePath = targetDir + "share.jpg";
            try {
                bitmap = BitmapHelper.captureView(trayLayout, trayLayout.getWidth(), trayLayout.getHeight());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(getBaseContext(), "取图失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            if (null == bitmap) {
                return;
            }

            FileUtils.saveBitmap(filePath, bitmap);
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setImagePath(filePath);

            // The picture path does not check that QQ is installed; only the video path does.
            Platform qq = LifecycleHelper.getQq(this, this);
            qq.share(shareParams);
        } else if (editItem.getType() == 2) {
            // Video sharing needs the QQ app present, otherwise a notice is shown.
            if (!AppUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
                Toast.makeText(this, R.string.ssdk_qq_client_inavailable, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(targetDir + editItem.getFileName())));
                startActivity(intent);
            }
        }
    }

    void shareToWechat() {
        Bitmap bitmap = null;
        // WeChat must be installed for both pictures and videos before anything is captured or
        // sent.
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            Toast.makeText(this, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT).show();
        } else {
            String targetDir = FileUtils.getAppDir(this) + File.separator;
            if (editItem.getType() == 1) {
                String filePath = targetDir + "share.jpg";

                try {
                    bitmap = BitmapHelper.captureView(trayLayout, trayLayout.getWidth(), trayLayout.getHeight());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(getBaseContext(), "取图失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }

                if (null == bitmap) {
                    return;
                }

                FileUtils.saveBitmap(filePath, bitmap);
                // The captured tray image is shared through the SDK, with results reported to this
                // activity.
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setImagePath(filePath);
                Platform wechat = LifecycleHelper.getWechat(this, this);
                wechat.share(shareParams);
            } else if (editItem.getType() == 2) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Videos go straight to WeChat's share screen by explicit component name.
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(targetDir + editItem.getFileName())));
                startActivity(intent);
            }
        }
    }

    void warnWechatMissing() {
        // Does nothing when WeChat is installed.
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            Toast.makeText(this, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the given page the one every other method edits; wasSaved follows from whether the
     * item already has a row id.
     */
    void onTrayReady(IVContainerTrayLayout layout, EditItem item) {
        trayLayout = layout;
        editItem = item;
        wasSaved = editItem.getId() > 0;
        // Pictures get the edit bar; videos get only the share bar, and the style panel is hidden.
        if (editItem.getType() == 1) {
            ViewAnimUtils.hideAnimated(bottomShare, 100);
            ViewAnimUtils.showAnimated(bottomEditView, 300);
        } else {
            ViewAnimUtils.hideAnimated(bottomEditView, 100);
            ViewAnimUtils.hideAnimated(contentPanel, 100);
            ViewAnimUtils.showAnimated(bottomShare, 300);
        }
    }

    /**
     * The input action does nothing on a click.
     */
    static void onInputClick(View view) {
    }

    /**
     * The detail action does nothing on a click.
     */
    static void onDetailClick(View view) {
    }

    /**
     * A failed compression ends as an empty stream.
     */
    static Observable<File> skipFailedCompression(Throwable throwable) {
        return Observable.empty();
    }

    /**
     * Static bridges let listener objects reach the private apply methods on a given activity.
     */
    static void onFontSizeChanged(ViewPagerActivity activity, int size) {
        activity.applyFontSize(size);
    }

    static void onFontTypeSelected(ViewPagerActivity activity, String path) {
        activity.applyFontType(path);
    }

    static void onTextColorSelected(ViewPagerActivity activity, String value) {
        activity.applyTextColor(value);
    }

}
