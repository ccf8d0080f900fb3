// Stand-in for the account server (sign-in service): a plain HTTP server on this machine, users kept in memory while it runs.
package com.melvoza.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints (POST; answers are JSON {code, message, data}, code 0 = handled):
 * /account/exists, /account/login, /account/register, /account/bindable take the user's fields as a
 * form (phone, email, username, password as the client sends it, sex, nickName, avatarName);
 * /sms/send (phone, did) issues a 6-digit code for the phone, /sms/verify (code, phone) answers code 1
 * for a wrong code; /upload?name=N stores the posted bytes.
 * <p>
 * Usage: {@code AccountServer s = new AccountServer(); s.start(0); ... s.stop();} start(port) listens on
 * 127.0.0.1 at the port (0: a free one) and sets the system property "melvoza.server" (the address the
 * app reads) to url().
 */
public class AccountServer {

    private final List<Map<String, String>> users = new CopyOnWriteArrayList<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private HttpServer server;

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/account/exists", ex -> answer(ex, 0, "", find(form(ex)) != null));
        server.createContext("/account/login", this::login);
        server.createContext("/account/register", this::register);
        server.createContext("/account/bindable", ex -> answer(ex, 0, "", findBy("phone", form(ex).get("phone")) == null));
        server.createContext("/sms/send", this::sendCode);
        server.createContext("/sms/verify", this::verifyCode);
        server.createContext("/upload", this::upload);
        server.start();
        System.setProperty("melvoza.server", url());
        return url();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code issued for the phone, or null. */
    public String getCode(String phone) {
        return codes.get(phone);
    }

    /** Registers a user with a phone and the password as the client sends it (MD5 hex). */
    public void addUser(String phone, String password) {
        Map<String, String> user = new HashMap<>();
        user.put("phone", phone);
        user.put("password", password);
        users.add(user);
    }

    /** The bytes uploaded under the name, or null. */
    public byte[] getUpload(String name) {
        return uploads.get(name);
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        Map<String, String> user = find(form);
        if (user == null || !user.get("password").equals(form.get("password"))) {
            answer(ex, 0, "帐号和密码不正确", null);
        } else {
            Map<String, String> shown = new HashMap<>(user);
            shown.remove("password");
            answer(ex, 0, "登录成功", shown);
        }
    }

    private void register(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        if (form.get("phone") == null || form.get("password") == null) {
            answer(ex, 1, "缺少手机号或密码", null);
        } else if (findBy("phone", form.get("phone")) != null) {
            answer(ex, 0, "该手机号已被注册", false);
        } else {
            users.add(form);
            answer(ex, 0, "注册成功", true);
        }
    }

    private void sendCode(HttpExchange ex) throws IOException {
        String phone = form(ex).get("phone");
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        answer(ex, 0, "验证码已发送", null);
    }

    private void verifyCode(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String code = codes.get(form.get("phone"));
        if (code != null && code.equals(form.get("code"))) {
            answer(ex, 0, "验证成功", true);
        } else {
            answer(ex, 1, "验证码错误", false);
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        String name = parse(ex.getRequestURI().getRawQuery()).get("name");
        uploads.put(name, read(ex.getRequestBody()));
        answer(ex, 0, "上传成功", name);
    }

    private Map<String, String> find(Map<String, String> form) {
        for (String key : new String[]{"phone", "email", "username"}) {
            if (form.get(key) != null) {
                return findBy(key, form.get(key));
            }
        }
        return null;
    }

    private Map<String, String> findBy(String key, String value) {
        for (Map<String, String> user : users) {
            if (value != null && value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    private void answer(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        send(ex, gson.toJson(body));
    }

    private static void send(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
