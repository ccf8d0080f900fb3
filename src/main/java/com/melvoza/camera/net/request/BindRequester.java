package com.melvoza.camera.net.request;

import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.camera.net.protocal.ConstValue;
import com.melvoza.camera.net.protocal.NetMessage;
import com.melvoza.camera.util.GsonHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Account requests. Each one posts the user's filled fields to the account server and hands the
 * answer's data to the callback on the main thread.
 */
public class BindRequester {

    public interface Result {
        Object read(NetMessage message);
    }

    /** Answers a Boolean: whether an account with this phone, e-mail or user name exists. */
    public void checkAccountExists(BindInfo user, RequestCallback callback) {
        post("/account/exists", user, callback, message -> message.getData().getAsBoolean());
    }

    /** Answers the user stored on the server, or null when account and password do not match. */
    public void login(BindInfo user, RequestCallback callback) {
        post("/account/login", user, callback, message -> message.getData() == null
                || message.getData().isJsonNull() ? null
                : GsonHolder.getInstance().getGson().fromJson(message.getData(), BindInfo.class));
    }

    /** Answers a Boolean: whether the account was created. */
    public void register(BindInfo user, RequestCallback callback) {
        post("/account/register", user, callback, message -> message.getData().getAsBoolean());
    }

    /** Answers a Boolean: whether the phone can be bound (no account uses it yet). */
    public void request(BindInfo user, RequestCallback callback) {
        post("/account/bindable", user, callback, message -> message.getData().getAsBoolean());
    }

    private void post(String path, BindInfo user, RequestCallback callback, Result result) {
        OkHttpUtils.post().url(ConstValue.getServerUrl() + path).params(params(user)).build()
                .execute(answer(callback, result));
    }

    /**
     * Reads the server's NetMessage: code 0 hands what result reads from it to onSuccess, anything
     * else its message to onFailure.
     */
    public static StringCallback answer(final RequestCallback callback, final Result result) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                NetMessage message = GsonHolder.getInstance().getGson().fromJson(response, NetMessage.class);
                if (message != null && message.getCode() == 0) {
                    callback.onSuccess(result.read(message));
                } else {
                    callback.onFailure(message == null ? "" : message.getMessage());
                }
            }
        };
    }

    private static Map<String, String> params(BindInfo user) {
        Map<String, String> params = new HashMap<>();
        put(params, "phone", user.getPhone());
        put(params, "email", user.getEmail());
        put(params, "username", user.getUsername());
        put(params, "password", user.getPassword());
        put(params, "sex", user.getSex());
        put(params, "nickName", user.getNickName());
        put(params, "avatarName", user.getAvatarName());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
