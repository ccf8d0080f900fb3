/*
 * Sets up an editing screen with two views that show the same image once Glide decodes it: a
 * SizeView added in code to the container, and a ScaleView from the layout with scale gestures on.
 * A fixed-size TextView is placed inside the ScaleView's tray container, and its clicks go to a
 * shared listener instance.
 */
package com.melvoza.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.view.ScaleView;
import com.melvoza.camera.view.SizeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class VideoEditorActivity extends AppCompatActivity {

    private SizeView sizeView;
    private ScaleView scaleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);

        FrameLayout container = findViewById(R.id.container);
        sizeView = new SizeView(this);
        container.addView(sizeView);
        scaleView = findViewById(R.id.scale_view);
        scaleView.setScaleGestureEnabled(true);

        String url = "file://" + FileUtils.getAppDir(this) + "/IMG_1494904529317.jpg";
        // The load is asynchronous, so both views get their background only when onResourceReady
        // runs, and both receive the same Bitmap instance.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                sizeView.setBackgroundBitmap(resource);
                scaleView.setBackgroundBitmap(resource);
            }
        });

        TextView tvText = new TextView(this); //动态生成一个TextView，准备添加到子View容器中
        tvText.setText(R.string.app_name);
        tvText.setBackgroundColor(getResources().getColor(R.color.color_4));
        tvText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margins and the 200 by 100 size are raw pixels, since LayoutParams takes pixels, so
        // the box's physical size changes with screen density.
        params.setMargins(60, 60, 60, 60);
        params.width = 200;
        params.height = 100;
        scaleView.getTrayLayoutView().getIVContainer().addView(tvText, params);
        // The listener comes from getInstance, so it is not tied to this activity instance.
        tvText.setOnClickListener(VideoEditorTextClickListener.getInstance());

    }

    /**
     * Only writes a debug log and reads no activity state.
     */
    static void onTextClick(View view) {
        Log.d("ScaleView", "textView onClick...");
    }

}
