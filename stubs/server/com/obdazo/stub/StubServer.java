package com.obdazo.stub;

import com.frame.DesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the app's server, which can't be had. HTTPS on 127.0.0.1:443 answers
 * mgr.eyeguard.example/api_v1/... and mgr.example/api_v1/getFeedback|feedback (src/test/resources/hosts
 * points the names here; the key is target/stub.p12, the trust store of surefire's argLine).
 * HTTP on 127.0.0.1:6666 answers files.example: POST /upload and GET /files/NAME.
 * <p>
 * Replies use ApiRequest's envelope {"code":1,"msg":"","json":"..."}; getFeedback answers a bare
 * {"content":[...]}. Codes: 0 for a missing or wrong field, -5 for a missing or unknown token,
 * -1 for an unknown path or a server fault. User data and createOrder's pay fields go in "json"
 * DES-encrypted with the app's own DesCipher.
 * <p>
 * State lives in memory; the static calls below the handlers are for tests only.
 */
public class StubServer {

    /** JVM-wide: the running servers and the state whose handlers they hold. */
    private static final String SERVERS = "com.obdazo.stub.servers";
    private static final String FILES_URL = "http://files.example:6666/files/";
    private static final String PARTNER_ID = "1900000109";
    private static final String PAY_KEY = "stubpaykey";

    static final StubState STATE = new StubState();

    /**
     * Starts both servers once per JVM. Each class loader (a Robolectric sandbox) has its own copy
     * of this class and of STATE; a start from another one hands the running servers over to its
     * handlers, so call it before each test.
     */
    public static void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            try {
                Object[] servers = (Object[]) props.get(SERVERS);
                if (servers == null) {
                    Object[] made = new Object[3];
                    Exception[] failure = new Exception[1];
                    // Made on a daemon thread: the servers' threads inherit it and leave the JVM
                    // free to exit.
                    Thread maker = new Thread(() -> {
                        try {
                            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 6666), 0);
                            https.start();
                            http.start();
                            made[0] = https;
                            made[1] = http;
                        } catch (Exception e) {
                            failure[0] = e;
                        }
                    });
                    maker.setDaemon(true);
                    maker.start();
                    maker.join();
                    if (failure[0] != null) throw failure[0];
                    servers = made;
                    props.put(SERVERS, servers);
                }
                if (servers[2] != STATE) {
                    HttpServer https = (HttpServer) servers[0];
                    HttpServer http = (HttpServer) servers[1];
                    if (servers[2] != null) {
                        https.removeContext("/api_v1/");
                        http.removeContext("/upload");
                        http.removeContext("/files/");
                    }
                    https.createContext("/api_v1/", new ApiHandler());
                    FileHandler files = new FileHandler();
                    http.createContext("/upload", files);
                    http.createContext("/files/", files);
                    servers[2] = STATE;
                }
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** An error reply: the envelope with this code and message. */
    static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- /api_v1/...

    static class ApiHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            JSONObject reply;
            try {
                try {
                    reply = api(ex.getRequestURI().getPath(), form(ex));
                } catch (Fault f) {
                    reply = envelope(f.code, f.getMessage(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = envelope(-1, "服务器错误: " + e, "");
                }
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    private static JSONObject api(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api_v1/loginByWechat":
                need(p, "code");
                return ok(des(STATE.userJson(STATE.login("wx:" + p.get("code").split("\\.")[0], "微信用户"))));
            case "/api_v1/loginByQQ":
                need(p, "openId", "accessToken");
                return ok(des(STATE.userJson(STATE.login("qq:" + p.get("openId"), "QQ用户"))));
            case "/api_v1/getCurrentUserInfo":
                return ok(des(STATE.userJson(user(p))));
            case "/api_v1/modifyUser": {
                StubState.User u = user(p);
                String name = value(p, "name"), nickname = value(p, "nickname"), head = value(p, "headimgurl");
                if (name == null && nickname == null && head == null) {
                    throw new Fault(0, "缺少参数: nickname 或 headimgurl");
                }
                STATE.modify(u, name, nickname, head);
                return ok("");
            }
            case "/api_v1/logoffApply": {
                StubState.User u = user(p);
                need(p, "mobile");
                STATE.logoff(u, p.get("mobile"), p.containsKey("descr") ? p.get("descr") : "");
                return ok("");
            }
            case "/api_v1/getVipConfig":
                return ok(STATE.vipConfig().toString());
            case "/api_v1/createOrder": {
                StubState.User u = user(p);
                need(p, "id");
                StubState.Order order = STATE.createOrder(u, intValue(p, "id"));
                if (order == null) throw new Fault(0, "套餐不存在: " + p.get("id"));
                return ok(des(payFields(order)));
            }
            case "/api_v1/feedback": {
                need(p, "content");
                JSONObject device = device(p);
                STATE.addFeedback(device.optString("uuid"), device.optString("device") + " " + device.optString("model"),
                        p.get("content"), value(p, "pName"), value(p, "romVersion"));
                return ok("");
            }
            case "/api_v1/getFeedback": {
                need(p, "page", "size");
                int page = intValue(p, "page"), size = intValue(p, "size");
                if (page < 0 || size <= 0) throw new Fault(0, "参数错误: page/size");
                return new JSONObject().put("content", STATE.feedbackPage(device(p).optString("uuid"), page, size));
            }
            case "/api_v1/getSleepTimeRank":
                return ok(rank(p, true, false));
            case "/api_v1/getMySleepTimeRank":
                return ok(rank(p, true, true));
            case "/api_v1/getGetUpRank":
                return ok(rank(p, false, false));
            case "/api_v1/getMyGetUpRank":
                return ok(rank(p, false, true));
            case "/api_v1/getParams":
                return ok(STATE.getParams());
            default:
                throw new Fault(-1, "未知接口: " + path);
        }
    }

    /** A list page (page, fontSize) or the token's own rank, over startDate..endDate. */
    private static String rank(Map<String, String> p, boolean sleep, boolean mine) throws JSONException {
        StubState.User u = mine ? user(p) : null;
        need(p, "startDate", "endDate");
        long from = day(p, "startDate"), to = day(p, "endDate");
        if (mine) return STATE.myRank(u, sleep, from, to).toString();
        need(p, "page", "fontSize");
        int page = intValue(p, "page"), size = intValue(p, "fontSize");
        if (page < 0 || size <= 0) throw new Fault(0, "参数错误: page/fontSize");
        return STATE.rankPage(sleep, from, to, page, size).toString();
    }

    /** PayModel's fields, signed as a WeChat pay request is (MD5 of the sorted fields and key). */
    private static String payFields(StubState.Order order) throws Exception {
        String prepayid = "wx" + StubState.format(System.currentTimeMillis(), "yyyyMMddHHmmss") + order.id;
        String noncestr = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String signed = "noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + PARTNER_ID
                + "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&key=" + PAY_KEY;
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        JSONObject o = new JSONObject();
        o.put("orderId", order.id);
        o.put("partnerid", PARTNER_ID);
        o.put("prepayid", prepayid);
        o.put("package", "Sign=WXPay");
        o.put("noncestr", noncestr);
        o.put("timestamp", timestamp);
        o.put("sign", sign.toString());
        return o.toString();
    }

    /** The user of the request's token; -5 when it is missing or unknown. */
    private static StubState.User user(Map<String, String> p) {
        StubState.User u = STATE.byToken(p.get("token"));
        if (u == null) throw new Fault(-5, "登录已过期,请重新登录");
        return u;
    }

    /** ApiClient's common "u": the DES-encrypted device JSON, which must name a uuid. */
    private static JSONObject device(Map<String, String> p) {
        need(p, "u");
        try {
            JSONObject device = new JSONObject(DesCipher.decrypt(p.get("u")));
            if (!device.optString("uuid").isEmpty()) return device;
        } catch (Exception e) {
            // answered below
        }
        throw new Fault(0, "参数错误: u");
    }

    private static void need(Map<String, String> p, String... names) {
        for (String name : names) {
            if (value(p, name) == null) throw new Fault(0, "缺少参数: " + name);
        }
    }

    /** The field, or null when missing or empty. */
    private static String value(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    private static int intValue(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (NumberFormatException e) {
            throw new Fault(0, "参数错误: " + name);
        }
    }

    /** The start of the day a date names: yyyy-MM-dd (a time after it is ignored), yyyyMMdd or epoch millis. */
    private static long day(Map<String, String> p, String name) {
        String v = p.get(name).trim();
        try {
            if (v.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) return parseDay(v.split("[ T]")[0], "yyyy-MM-dd");
            if (v.matches("\\d{8}")) return parseDay(v, "yyyyMMdd");
            if (v.matches("\\d{9,}")) return parseDay(StubState.format(Long.parseLong(v), "yyyy-MM-dd"), "yyyy-MM-dd");
        } catch (ParseException e) {
            // answered below
        }
        throw new Fault(0, "参数错误: " + name);
    }

    private static long parseDay(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(date).getTime();
    }

    private static String des(JSONObject o) throws Exception {
        return des(o.toString());
    }

    private static String des(String s) throws Exception {
        return DesCipher.encrypt(s);
    }

    private static JSONObject ok(String json) throws JSONException {
        return envelope(1, "", json);
    }

    private static JSONObject envelope(int code, String msg, String json) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("json", json);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- files.example:6666

    static class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            try {
                if ("POST".equals(ex.getRequestMethod()) && "/upload".equals(path)) {
                    JSONObject reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                    send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                StubState.StoredFile file = path.startsWith("/files/") ? STATE.file(path.substring(7)) : null;
                if ("GET".equals(ex.getRequestMethod()) && file != null) {
                    send(ex, 200, file.type, file.data);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Stores the multipart part "file"; "json" is the URL it is served at. */
    private static JSONObject upload(String contentType, byte[] body) throws JSONException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return envelope(0, "缺少文件: file", "");
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // Prefixing CRLF lets the first delimiter match the same way as the others.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int headStart = pos + delimiter.length + 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) break;
            String disposition = "", type = null;
            for (String line : new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) disposition = line.substring(20);
                if (lower.startsWith("content-type:")) type = line.substring(13).trim();
            }
            Matcher name = PART_NAME.matcher(disposition);
            if (name.find() && "file".equals(name.group(1))) {
                Matcher fileName = FILE_NAME.matcher(disposition);
                String extension = fileName.find() ? fileName.group(1).replaceAll("^.*?(\\.[A-Za-z0-9]{1,8})?$", "$1") : "";
                String stored = STATE.storeFile(extension, type != null ? type : contentTypeOf(extension),
                        Arrays.copyOfRange(data, headEnd + 4, next));
                return ok(FILES_URL + stored);
            }
            pos = next;
        }
        return envelope(0, "缺少文件: file", "");
    }

    private static String contentTypeOf(String extension) {
        String type = URLConnection.guessContentTypeFromName("f" + extension);
        return type != null ? type : "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- for tests only

    /** Back to a fresh server: no users, orders, feedback, records, files; params "{}". */
    public static void reset() {
        STATE.reset();
    }

    /** The params object /getParams hands out (ConfigManager's splash, ad entries, tt ids). */
    public static void setParams(JSONObject params) {
        STATE.setParams(params.toString());
    }

    /** As setParams(JSONObject); the text must be a JSON object. */
    public static void setParams(String params) {
        try {
            STATE.setParams(new JSONObject(params).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A user made without a login (for rankings); sex "1", "2" or "0". Returns its token. */
    public static String addUser(String nickname, String sex) {
        return STATE.addUser(nickname, sex).token;
    }

    /**
     * The user of a token or nickname: id, token, name, nickname, headimgurl, isVip, vipConfigId,
     * vipEndTime, sex, logoffMobile, logoffDescr; null when there is none.
     */
    public static JSONObject user(String tokenOrNickname) {
        StubState.User u = STATE.find(tokenOrNickname);
        try {
            return u == null ? null : STATE.snapshot(u);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A bedtime: date yyyy-MM-dd names the night, time HH:mm; a time before noon is past that
     * midnight. A second record of the same user and night replaces the first.
     */
    public static void addSleepRecord(String tokenOrNickname, String date, String time) {
        addRecord(tokenOrNickname, true, date, time);
    }

    /** A wake-up time: date yyyy-MM-dd, time HH:mm; one per user and day. */
    public static void addGetUpRecord(String tokenOrNickname, String date, String time) {
        addRecord(tokenOrNickname, false, date, time);
    }

    private static void addRecord(String tokenOrNickname, boolean sleep, String date, String time) {
        StubState.User u = STATE.find(tokenOrNickname);
        if (u == null) throw new IllegalArgumentException("no user " + tokenOrNickname);
        try {
            String[] hm = time.split(":");
            STATE.addRecord(u, sleep, parseDay(date, "yyyy-MM-dd"), Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
        } catch (ParseException | RuntimeException e) {
            throw new IllegalArgumentException("bad date or time: " + date + " " + time, e);
        }
    }

    /** Pays an order (its id is "orderId" in createOrder's pay fields); false if unknown or paid. */
    public static boolean markPaid(long orderId) {
        return STATE.markPaid(orderId);
    }

    /** Pays the latest unpaid order of a user (token or nickname); its id, or -1 when none. */
    public static long payLatestOrder(String tokenOrNickname) {
        StubState.User u = STATE.find(tokenOrNickname);
        return u == null ? -1 : STATE.payLatestOrder(u);
    }

    /** Every feedback entry, oldest first, with id, uuid, device, content, productName, romVersion, insertTime, reply. */
    public static JSONArray feedbacks() {
        try {
            return STATE.allFeedback();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's reply to a feedback entry; false if there is no such entry. */
    public static boolean addReply(long feedbackId, String reply) {
        return STATE.addReply(feedbackId, reply);
    }
}
