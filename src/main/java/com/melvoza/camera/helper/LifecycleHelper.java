package com.melvoza.camera.helper;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Sets the share SDK up with the app, releases it with the camera screen, and hands out its QQ and
 * WeChat platforms with the caller as their listener.
 */
public class LifecycleHelper {

    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }

    public static void release(Context context) {
        ShareSDK.stopSDK(context);
    }

    public static Platform getQq(Context context, PlatformActionListener listener) {
        Platform qq = ShareSDK.getPlatform("QQ");
        qq.setPlatformActionListener(listener);
        return qq;
    }

    public static Platform getWechat(Context context, PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform("Wechat");
        wechat.setPlatformActionListener(listener);
        return wechat;
    }
}
