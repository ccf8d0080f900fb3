/*
 * Shows one photo or video page for editing. It loads the media background into a tray layout
 * sized to the screen width, then recreates the voice, location and text elements stored with the
 * item on top of it. Callers build it with newInstance and set listeners through the chained
 * setters before it is attached, because the container listener is applied in onActivityCreated.
 * TrayReadyListener receives the tray from whichever of onActivityCreated or setUserVisibleHint
 * finds the views built and the page visible.
 */
package com.melvoza.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvoza.camera.R;
import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.ElementItem;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.widget.IVContainer;
import com.melvoza.camera.widget.IVContainerTrayLayout;
import com.melvoza.camera.widget.IVItemLocation;
import com.melvoza.camera.widget.IVItemText;
import com.melvoza.camera.widget.IVItemVoice;
import com.melvoza.camera.widget.base.ElementListener;
import com.ihongqiqu.util.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class EditPhotoFragment extends Fragment {

    private EditItem mediaItem;

    private IVContainerTrayLayout trayLayout;
    /**
     * Set once the tray view exists. setUserVisibleHint can run before that point, and this flag
     * keeps it from using a null tray.
     */
    private boolean ready = false;
    private ElementListener elementListener;
    private IVItemVoice.VoicePlayListener voicePlayListener;
    private IVContainer.ContainerListener containerListener;
    /**
     * Called each time the page is ready and becomes visible, so it may fire more than once; it
     * must be set before that first happens.
     */
    private TrayReadyListener listener;

    public EditPhotoFragment setElementListener(ElementListener elementListener) {
        this.elementListener = elementListener;
        return this;
    }

    public EditPhotoFragment setVoicePlayListener(IVItemVoice.VoicePlayListener listener) {
        this.voicePlayListener = listener;
        return this;
    }

    public EditPhotoFragment setContainerListener(IVContainer.ContainerListener containerListener) {
        this.containerListener = containerListener;
        return this;
    }

    public EditPhotoFragment setTrayReadyListener(TrayReadyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The item travels in the arguments bundle so it survives fragment recreation, which is why
     * EditItem has to be Serializable.
     */
    public static EditPhotoFragment newInstance(EditItem data, int position) {
        EditPhotoFragment fragment = new EditPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_obj", data);
        bundle.putInt("data_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_photo, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        trayLayout = getView().findViewById(R.id.iv_container_tray);
        // Applied here, so setContainerListener must be called before this step for it to take
        // effect.
        trayLayout.getIVContainer().setOnContainerListener(containerListener);
        ready = true;
        // Runs before the listener is notified so that mediaItem is already set when it is passed
        // to onTrayReady.
        loadMedia();
        // Covers a page marked visible before its views existed; setUserVisibleHint covers the
        // opposite order.
        if (getUserVisibleHint()) {
            Log.d("EditPhotoFragment", "可见");
            listener.onTrayReady(trayLayout, mediaItem);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("EditPhotoFragment", "setUserVisibleHint...");
        if (ready && isVisibleToUser) {
            Log.d("EditPhotoFragment", "可见");
            listener.onTrayReady(trayLayout, mediaItem);
        }
    }

    private void loadMedia() {
        // Arguments come from newInstance; without them there is no item to show.
        if (getArguments() == null)
            throw new NullPointerException("mResource Can not be empty.");
        mediaItem = (EditItem) getArguments().getSerializable("data_obj");
        // Type 1 uses the stored file itself as the background. Type 2 uses its thumbnail and then
        // attaches the file as a video. Any other type gets no background, only the elements.
        if (mediaItem.getType() == 1) {
            String path = "file://" + FileUtils.getStorageDir(getContext()) + File.separator + mediaItem.getFileName();
            Glide.with(this)
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            applyBitmap(resource, glideAnimation);
                        }

                        public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            int width = DisplayUtils.getScreenWidth(getContext());
                            // Scales to screen width while keeping the aspect ratio; multiplying
                            // before dividing keeps integer precision. For example, a 2000x1500
                            // bitmap on a 1080-wide screen gives 1500*1080/2000 = 810.
                            int height = bitmap.getHeight() * width / bitmap.getWidth();
                            LinearLayout.LayoutParams trayLayoutParams = new LinearLayout.LayoutParams(width, height);
                            trayLayout.setLayoutParams(trayLayoutParams);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            trayLayout.setBackgroundImage(drawable);
                        }
                    });
        } else if (mediaItem.getType() == 2) {
            // In this branch the type is 2, so the thumbnail name is the one chosen.
            String imagePath = "file://" + FileUtils.getStorageDir(getContext()) + File.separator + (mediaItem.getType() == 1 ? mediaItem.getFileName() : mediaItem.getThumbName());
            Glide.with(this)
                    .load(imagePath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            applyBitmap(resource, glideAnimation);
                        }

                        public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            int width = DisplayUtils.getScreenWidth(getContext());
                            int height = bitmap.getHeight() * width / bitmap.getWidth();
                            LinearLayout.LayoutParams trayLayoutParams = new LinearLayout.LayoutParams(width, height);
                            trayLayout.setLayoutParams(trayLayoutParams);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            trayLayout.setBackgroundImage(drawable);

                            // The video path is set only after the thumbnail has loaded, so the
                            // tray gets its size and background first.
                            String videoPath = "file://" + FileUtils.getStorageDir(getContext()) + File.separator + mediaItem.getFileName();
                            trayLayout.setVideoPath(videoPath);
                        }
                    });
        }
        // getLocation() must not be null; an empty or missing element list adds nothing.
        if ((mediaItem.getLocation().getElements() != null) && (mediaItem.getLocation().getElements().size() > 0)) {
            for (ElementItem data : mediaItem.getLocation().getElements()) {
                // Element types are matched by exact string, and unknown types are skipped. Each
                // view is built and bound with the same true flag, with bounds hidden and the
                // shared element listener attached; only voice items also get the play listener.
                if (TextUtils.equals(data.getType(), "voice")) {
                    IVItemVoice voice = new IVItemVoice(getContext(), true);
                    voice.setOnElementEventListener(elementListener);
                    voice.setOnVoicePlayListener(voicePlayListener);
                    voice.setBoundsVisible(false);
                    voice.bindItem(data, true);
                    trayLayout.getIVContainer().addView(voice);
                } else if (TextUtils.equals(data.getType(), "location")) {
                    IVItemLocation location = new IVItemLocation(getContext(), true);
                    location.setOnElementEventListener(elementListener);
                    location.setBoundsVisible(false);
                    location.bindItem(data, true);
                    trayLayout.getIVContainer().addView(location);
                } else if (TextUtils.equals(data.getType(), "text")) {
                    IVItemText text = new IVItemText(getContext(), true);
                    text.setOnElementEventListener(elementListener);
                    text.setBoundsVisible(false);
                    text.bindItem(data, true);
                    trayLayout.getIVContainer().addView(text);
                }
            }
        }
    }

    /**
     * Receives the tray and the item it shows once this page's views exist and the page is
     * visible.
     */
    public interface TrayReadyListener {
        public void onTrayReady(IVContainerTrayLayout trayLayout, EditItem item);
    }
}
