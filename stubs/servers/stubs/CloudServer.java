package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Plain stand-in for the Lorlator IoT cloud HTTP API (the vendor's server, not reachable here).
 * Form POSTs under /api, checks the request sign, keeps accounts, tokens and devices in memory,
 * and answers {code, msg, data}. 1001: token unknown or logged out; 1002: logged in elsewhere.
 */
public class CloudServer {
    /** the answer of one path; account is the logged-in caller, null on paths that need no login */
    interface Route {
        Map<String, Object> answer(Map<String, String> form, Account account);
    }

    static class Account {
        String area = "86";
        String phone;
        String password;
        String nickName = "";
        int gender;
        String token = "";
        String mqttUsername;
        String mqttPassword;
    }

    static class Device {
        String id;
        String deviceName;
        String productKey;
        String owner;
        String nickName = "";
        /** phones of the accounts the device is shared with (is_owner 0 in their lists) */
        final List<String> sharedWith = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** every token ever issued, with its account: a token that is not the account's current one was replaced */
    private final Map<String, Account> issuedTokens = new ConcurrentHashMap<>();
    final List<Device> devices = new ArrayList<>();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final Map<String, Route> publicRoutes = new HashMap<>();
    private final Map<String, Route> userRoutes = new HashMap<>();
    private final Predicate<String> online;
    /** the newest app version: {versionCode, versionName, minVersionCode, url, content} */
    private Map<String, Object> version = versionOf(22, "v2.1.2", 0, "");

    /** @param online tells whether an MQTT client id is connected to the broker */
    public CloudServer(Predicate<String> online) throws IOException {
        this.online = online;
        publicRoutes.put("/v1/user/login", (form, account) -> login(form));
        publicRoutes.put("/v2/user/login", (form, account) -> login(form));
        publicRoutes.put("/v1/user/logout", (form, account) -> reply(200, "退出成功", null));
        publicRoutes.put("/v1/versions/update", (form, account) -> reply(200, "ok", version));
        userRoutes.put("/v1/user/checkToken", (form, account) -> reply(200, "ok", null));
        userRoutes.put("/v1/user/checkSSO", (form, account) -> reply(200, "ok", null));
        userRoutes.put("/v1/enrollee/listDevice", (form, account) -> reply(200, "ok", mapOf("data", listDevices(account))));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** adds a path; login: only a logged-in caller gets through (else 1001 / 1002) */
    synchronized void route(String path, boolean login, Route route) {
        (login ? userRoutes : publicRoutes).put(path, route);
    }

    // ---- the stand-in's own calls, for tests and the start run ----

    public synchronized void addAccount(String phone, String password, String nickName) {
        Account account = new Account();
        account.phone = phone;
        account.password = password;
        account.nickName = nickName;
        account.mqttUsername = "u" + phone;
        account.mqttPassword = UUID.randomUUID().toString().substring(0, 8);
        accounts.put(phone, account);
    }

    public synchronized String addDevice(String owner, String deviceName, String productKey, String nickName) {
        Device device = new Device();
        device.id = String.valueOf(1000 + devices.size());
        device.deviceName = deviceName;
        device.productKey = productKey;
        device.owner = owner;
        device.nickName = nickName;
        devices.add(device);
        return device.id;
    }

    /** the account's token stops being valid, as when it expires on the server */
    public void expireToken(String phone) {
        Account account = accounts.get(phone);
        issuedTokens.remove(account.token);
        account.token = "";
    }

    /** the account logs in from another phone: the token it had is replaced */
    public void loginElsewhere(String phone) {
        newToken(accounts.get(phone));
    }

    /** a new app version is published; versions below minVersionCode must update */
    public void publishVersion(int versionCode, String versionName, int minVersionCode, String content) {
        version = versionOf(versionCode, versionName, minVersionCode, content);
    }

    private Map<String, Object> versionOf(int versionCode, String versionName, int minVersionCode, String content) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionCode", versionCode);
        data.put("versionName", versionName);
        data.put("minVersionCode", minVersionCode);
        data.put("url", "https://www.vendor.example/download/" + versionName + ".apk");
        data.put("content", content);
        return data;
    }

    public int requestCount(String path) {
        AtomicInteger count = requests.get(path);
        return count == null ? 0 : count.get();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api".length());
        requests.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = exchange.getRequestHeaders().getFirst("token");
        String time = exchange.getRequestHeaders().getFirst("time");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        Map<String, Object> reply;
        if ("/v1/versions/update".equals(path)) {
            reply = route(path, form, "");
        } else if (sign == null || !sign.equals(sign(path, form, time))) {
            reply = reply(4003, "签名错误", null);
        } else {
            synchronized (this) {
                reply = route(path, form, token == null ? "" : token);
            }
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> route(String path, Map<String, String> form, String token) {
        if ("/v1/user/logout".equals(path)) {
            Account leaving = issuedTokens.remove(token);
            if (leaving != null && token.equals(leaving.token)) {
                leaving.token = "";
            }
        }
        Route open = publicRoutes.get(path);
        if (open != null) {
            return open.answer(form, null);
        }
        Route route = userRoutes.get(path);
        if (route == null) {
            return reply(404, "接口不存在: " + path, null);
        }
        Account account = issuedTokens.get(token);
        if (account == null) {
            return reply(1001, "登录已失效，请重新登录", null);
        }
        if (!token.equals(account.token)) {
            return reply(1002, "账号已在其他设备登录", null);
        }
        return route.answer(form, account);
    }

    Map<String, Object> login(Map<String, String> form) {
        Account account = accounts.get(String.valueOf(form.get("telphone")));
        if (account == null || !account.password.equals(form.get("password"))) {
            return reply(4001, "账号或密码错误", null);
        }
        newToken(account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", account.token);
        data.put("username", account.mqttUsername);
        data.put("password", account.mqttPassword);
        data.put("nick_name", account.nickName);
        data.put("telphone", account.phone);
        data.put("avatar", "");
        data.put("mobile_location_code", account.area);
        data.put("gender", account.gender);
        return reply(200, "登录成功", data);
    }

    void newToken(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(account.token, account);
    }

    private List<Map<String, Object>> listDevices(Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device device : devices) {
            if (!device.owner.equals(account.phone) && !device.sharedWith.contains(account.phone)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", device.id);
            item.put("devicename", device.deviceName);
            item.put("product_keyword", device.productKey);
            item.put("is_owner", device.owner.equals(account.phone) ? 1 : 0);
            item.put("nick_name", device.nickName);
            item.put("status", online.test("DEV" + device.deviceName) ? 1 : 3);
            list.add(item);
        }
        return list;
    }

    private static String sign(String path, Map<String, String> form, String time) {
        StringBuilder sb = new StringBuilder("mqtt");
        for (String value : new TreeMap<>(form).values()) {
            sb.append(value);
        }
        sb.append("/api").append(path).append(time);
        return DigestUtils.sha256Hex(sb.toString());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    static Map<String, Object> mapOf(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
