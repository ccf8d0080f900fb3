// Stand-in for the ShareSDK social sharing SDK (not served): one share platform, which sends nothing.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * The real platform hands the share to its client app or server. Here share logs what it was given
 * (tag "ShareSDK") and hands the params back to the listener's onComplete.
 */
public class Platform {

    public static final int SHARE_IMAGE = 2;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> res = new HashMap<>(params.values);
        Log.i("ShareSDK", name + " share " + res);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }
    }
}
