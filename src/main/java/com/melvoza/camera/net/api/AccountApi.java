package com.melvoza.camera.net.api;

import com.melvoza.camera.net.protocal.ConstValue;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * SMS verification requests; the caller executes them.
 */
public class AccountApi {

    /** Asks the server to send a verification code to the phone; did names the device. */
    public RequestCall sendVerificationCode(String phone, String did) {
        return OkHttpUtils.post().url(ConstValue.getServerUrl() + "/sms/send")
                .addParams("phone", phone)
                .addParams("did", did)
                .build();
    }

    /** The answer is a NetMessage with code 0 when the code is right. */
    public RequestCall verifyCode(String code, String phone) {
        return OkHttpUtils.post().url(ConstValue.getServerUrl() + "/sms/verify")
                .addParams("code", code)
                .addParams("phone", phone)
                .build();
    }
}
