// Stand-in for okhttputils (com.zhy.http.okhttp): builds a POST whose body is a file's bytes.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder {

    private String url;
    private File file;

    public PostFileBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public RequestCall build() {
        // Always application/octet-stream in this stub; okhttputils also offers mediaType() to
        // choose another.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
