// Stand-in for the ShareSDK social sharing SDK (not served): set-up, platforms by name, release.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * The real SDK registers the app with its servers here; the stand-in has nothing to set up.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void stopSDK(Context context) {
    }
}
