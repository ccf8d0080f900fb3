/*
 * Uploads one file to the account server and reports the outcome through a RequestCallback,
 * reusing BindRequester's answer handling.
 */
package com.melvoza.camera.net.upload;

import android.net.Uri;

import com.melvoza.camera.net.protocal.ConstValue;
import com.melvoza.camera.net.request.BindRequester;
import com.melvoza.camera.net.request.RequestCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

public class FileUploader {

    /** Posts the file's bytes under its name; the callback gets the server's NetMessage. */
    public static void upload(File file, final RequestCallback callback) {
        // The name is URL-encoded, so "a b.jpg" is sent as name=a%20b.jpg; the identity Result
        // hands the whole NetMessage to onSuccess, while errors and non-zero codes go to
        // onFailure.
        OkHttpUtils.postFile().url(ConstValue.getServerUrl() + "/upload?name=" + Uri.encode(file.getName()))
                .file(file)
                .build()
                .execute(BindRequester.answer(callback, message -> message));
    }
}
