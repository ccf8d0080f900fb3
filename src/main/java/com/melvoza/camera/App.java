/*
 * Application entry point that sets up process-wide services once, before any activity runs: the
 * DBFlow database, the lifecycle helper, the speech SDK and one shared OkHttp client.
 * initHttpClient builds that client and hands it to OkHttpUtils, so every request made through
 * OkHttpUtils uses its timeouts, connection pool, logging and cookie handling.
 */
package com.melvoza.camera;

import android.support.multidex.MultiDexApplication;

import com.melvoza.camera.helper.LifecycleHelper;
import com.iflytek.cloud.SpeechUtility;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // DBFlow has to be initialized before any model query, such as the repository lookups in
        // CameraActivity.
        FlowManager.init(this);
        LifecycleHelper.init(this);
        //讯飞语音识别初始化
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

        initHttpClient();
    }

    /**
     * 初始化OkHttpClient
     */
    private void initHttpClient() {
        //cookie
        CookieManager cookieManager = new CookieManager();
        // Cookies from any host are accepted into this in-memory manager, and JavaNetCookieJar
        // below lets OkHttp read and write them, so they last only as long as the process.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // Connect, read and write each time out after 30 seconds, and the pool keeps up to 12 idle
        // connections, each for 30 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(12, 30, TimeUnit.SECONDS))
                .addInterceptor(new LoggerInterceptor("okhttp"))
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

}
