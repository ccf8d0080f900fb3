// Stand-in for the MobTools library of the ShareSDK (not served): a view drawn into a bitmap.
package com.mob.tools.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapHelper {

    /**
     * Draws view, with its children, into a new w x h bitmap.
     */
    public static Bitmap captureView(View view, int w, int h) throws Throwable {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
