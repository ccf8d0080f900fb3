package com.melvoza.camera.net.upload;

import android.net.Uri;

import com.melvoza.camera.net.protocal.ConstValue;
import com.melvoza.camera.net.protocal.NetMessage;
import com.melvoza.camera.net.request.RequestCallback;
import com.melvoza.camera.util.GsonHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class FileUploader {

    /** Posts the file's bytes under its name; the callback gets the server's NetMessage. */
    public static void upload(File file, final RequestCallback callback) {
        OkHttpUtils.postFile().url(ConstValue.getServerUrl() + "/upload?name=" + Uri.encode(file.getName()))
                .file(file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFailure(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        NetMessage message = GsonHolder.getInstance().getGson().fromJson(response, NetMessage.class);
                        if (message != null && message.getCode() == 0) {
                            callback.onSuccess(message);
                        } else {
                            callback.onFailure(message == null ? "" : message.getMessage());
                        }
                    }
                });
    }
}
