/*
 * Picks a video recording size from a candidate list. chooseVideoSize sorts by width, takes the
 * first size wider than minWidth whose width-to-height ratio is within 0.2 of the target, and
 * otherwise falls back to chooseSizeByRatio, which picks the closest ratio. A single instance is
 * made on the first getInstance call.
 */
package com.melvoza.camera.cameraview;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SizeChooser {

    private static SizeChooser instance = null;

    private SizeComparator sizeComparator = new SizeComparator();

    private SizeChooser() {

    }

    public static SizeChooser getInstance() {
        if (instance == null) {
            instance = new SizeChooser();
        }
        return instance;
    }

    public Camera.Size chooseVideoSize(List<Camera.Size> choices, int minWidth, float proportion) {
        // Sorts the caller's list in place, so its order changes.
        Collections.sort(choices, sizeComparator);
        int i = 0;
        // Example with target 1.78 and sizes 640x480, 1280x720, 1920x1080: 640 is too narrow, and
        // 1280x720 has ratio 1.78, so it is chosen.
        for (Camera.Size size : choices) {
            if (size.width > minWidth && isRatioClose(size, proportion)) {
                Log.i("JCameraView", "MakeSure Picture :w = " + size.width + " h = " + size.height);
                break;
            }
            i++;
        }
        // i reaches the list size only when no size matched.
        if (i == choices.size()) {
            return chooseSizeByRatio(choices, proportion);
        }

        return choices.get(i);
    }


    /**
     * 当按照比例未找到尺寸时按照比例差值选择尺寸
     */
    public Camera.Size chooseSizeByRatio(List<Camera.Size> choices, float proportion) {
        int position = 0;
        // Starting at 100 means the first size is always taken at first. Strict less-than keeps
        // the earlier, narrower size on ties, and an empty list makes get(0) throw.
        float minRatio = 100f;
        for (int i = 0; i < choices.size(); i++) {
            Camera.Size s = choices.get(i);
            float currentRatio = ((float) s.width / (float) s.height);
            if (Math.abs(proportion - currentRatio) < minRatio) {
                minRatio = Math.abs(proportion - currentRatio);
                position = i;
            }
        }
        return choices.get(position);
    }



    /**
     * Example with target 1.78: 4:3 at 1.33 is off by 0.44 and rejected, while 1280x768 at 1.67 is
     * off by 0.11 and accepted.
     */
    public boolean isRatioClose(Camera.Size size, float proportion) {
        return Math.abs(((float) size.width / (float) size.height) - proportion) <= 0.2;
    }

    /**
     * ArrayList<Camera.Size>的可以自定义排序的比较器
     */
    public class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return compareSizes(lhs, rhs);
        }

        /**
         * Compares width only, so equal widths rank as 0, and the stable Collections.sort keeps
         * their original relative order.
         */
        public int compareSizes(Camera.Size s1, Camera.Size s2) {
            int result;
            if (s1.width == s2.width) {
                result = 0;
            } else if (s1.width > s2.width) {
                result = 1;
            } else {
                result = -1;
            }
            return result;
        }
    }
}
