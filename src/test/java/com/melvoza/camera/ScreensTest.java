/*
 * Smoke tests for two screens launched on their own: the photo editing pager, checked for two
 * pages and a 10dp page margin, and the video editor, checked for drawing its image, showing a
 * text element and scaling on a pinch. Drawing is checked through the Robolectric canvas
 * description, which names the bitmaps drawn into it, so the editor test polls drawn while the
 * image load finishes. pinch builds multi-pointer touch events along one diagonal through the
 * view's centre.
 */
package com.melvoza.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.camera.view.ScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void editPhotoPagerShowsTwoPages() {
        EditPhotoPagerActivity activity = Robolectric.buildActivity(EditPhotoPagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        assertEquals(2, pager.getChildCount());
        // 10dp in pixels, rounded: at density 1.0 the margin is 10, at 1.5 it is 15.
        assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density), pager.getPageMargin());
    }

    @Test
    public void videoEditorShowsImageTextAndPinchScales() throws Exception {
        // Writes a 160x120 JPEG under this exact name before the editor starts.
        TestData.writeJpeg(RuntimeEnvironment.getApplication(), "IMG_1494904529317.jpg", 160, 120);
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        ScaleView scaleView = (ScaleView) activity.findViewById(R.id.scale_view);
        View sizeView = ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // Up to 100 rounds of idle and a 50 ms sleep while the image load finishes off the main
        // thread.
        for (int i = 0; i < 100 && !drawn(sizeView).contains("Bitmap"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(drawn(sizeView).contains("Bitmap"));
        assertTrue(drawn(scaleView).contains("Bitmap"));

        TextView text = (TextView) scaleView.getTrayLayoutView().getIVContainer().getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), text.getText().toString());
        text.performClick();
        // The click is checked through the line the view logs under its tag.
        assertEquals("textView onClick...", ShadowLog.getLogsForTag("ScaleView").get(0).msg);

        long t = SystemClock.uptimeMillis();
        // One finger goes down, a second joins, then the two spread from 100 to 130 to 160 px from
        // the centre, which must scale the tray up.
        pinch(scaleView, t, MotionEvent.ACTION_DOWN, 1, 100);
        // ACTION_POINTER_DOWN with pointer index 1 packed into the action's index bits.
        pinch(scaleView, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100);
        pinch(scaleView, t, MotionEvent.ACTION_MOVE, 2, 130);
        pinch(scaleView, t, MotionEvent.ACTION_MOVE, 2, 160);
        assertTrue(scaleView.getTrayLayoutView().getScaleX() > 1F);
    }

    private static String drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // The shadow canvas records draw calls as text; the tests only look for Bitmap in it.
        return shadowOf(canvas).getDescription();
    }

    /** Two fingers on a diagonal through the view's centre, each half apart from it. */
    private static void pinch(View view, long downTime, int action, int fingers, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits up-left of the centre and pointer 1 down-right, so their spacing
            // grows with half; half 100 puts them 200 px apart in x and 100 px in y.
            float sign = i == 0 ? -1 : 1;
            coords[i].x = view.getWidth() / 2F + sign * half;
            coords[i].y = view.getHeight() / 2F + sign * half / 2;
        }
        // Every event of one gesture shares its down time; pressure and size are 1, edge flags 0,
        // from a touchscreen source.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
