package com.bsy.hz.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server (the host ApiDomain and the setting "server_switch_host_url"
 * name), which can't be had here; the mall API (/live-api, /shop-api) is answered the same way.
 * A small HTTP server on 127.0.0.1 that answers from a folder of JSON files that a run or test
 * fills: a request for /api/a/b is answered with data/api/a/b.json, or, where the folder holds a
 * file for an id the query asks for (a parameter whose name ends in "id", such as sid, gvid, uid
 * or roomId), with data/api/a/b/&lt;that id&gt;.json.
 * <ul>
 * <li>A file may name one of its lists in "_page" (one nested in objects by its path, such as
 * "data.seriesList"), and a page size in "_pageSize" (default 10):
 * the answer then holds the page the query asks for ("page", from 1, or "offset" and "count"),
 * with "page" and "more" (1 while items follow) set beside the list.</li>
 * <li>A file may name the fields of that list's items to search in "_search": a query "word"
 * keeps the items whose field holds it.</li>
 * <li>What the app posts is kept: each request body is appended to data/posted/a/b.json. A POST
 * to a path without a file is answered with rescode 0.</li>
 * <li>Every answer gets rescode 0 unless its file says otherwise. A payment path without a file is
 * answered unpaid (rescode -1); any other path without a file (and not posted to) 404.</li>
 * <li>Phone sign-in: /api/account/verify_code makes a six-digit code for the "mobile" posted and
 * logs it (standing in for the SMS it would send); /api/account/login signs that "account" in when
 * its "password" is the code, and /api/account/bind_mobile binds a "mobile" only with the "code"
 * sent to it.</li>
 * <li>The mall's sign-in (answers in the mall's envelope {code, msg, subMsg, data}, code 200 for
 * success): /shop-api/app/user/v1/verifyCode draws a four-digit image captcha, tied to the cookie
 * it sets; sendCodeSms sends a code (as above) to the "mobile" when "verifyCode" is that cookie's
 * captcha; loginByMobile signs the "mobile" in with its "loginCode"; getToken signs in the user of
 * a host-app user "code". Each mall user keeps its uid and gets a fresh token at each sign-in.
 * The jump config's shop page is on this server.</li>
 * </ul>
 * Start it with {@code new ApiStandIn(0, dataDir).start()} (gives the port), or from the command
 * line: {@code ApiStandIn <port> <data folder>}.
 */
public class ApiStandIn {

    private static final Gson GSON = new Gson();

    private final int mPort;
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, Integer> mUids = new HashMap<>();
    private final Map<String, String> mCaptchas = new HashMap<>();
    private final Map<String, JsonObject> mMallUsers = new HashMap<>();
    private final Random mRandom = new Random();
    private final File mDataDir;
    private HttpServer mServer;

    public ApiStandIn(int port, File dataDir) {
        mPort = port;
        mDataDir = dataDir;
    }

    /**
     * Starts answering on 127.0.0.1 and gives the port.
     */
    public int start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post) {
            query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            keepPosted(path, body, exchange.getRequestHeaders().getFirst("Content-Type"));
        }
        if (path.equals("/shop-api/app/user/v1/verifyCode")) {
            sendCaptcha(exchange);
            return;
        }
        File file = fileFor(path, query);
        JsonObject answer;
        int status = 200;
        if (path.equals("/api/account/verify_code")) {
            answer = sendSmsCode(query.get("mobile"));
        } else if (path.equals("/api/account/login")) {
            answer = signInWithSmsCode(query.get("account"), query.get("password"));
        } else if (path.equals("/api/account/bind_mobile") && !takeSmsCode(query.get("mobile"), query.get("code"))) {
            answer = wrongCode();
        } else if (path.matches("/shop-api/app/user/v1/(sendCodeSms|loginByMobile|getToken)")) {
            answer = mallSignIn(path, exchange.getRequestHeaders().getFirst("Cookie"), query);
        } else if (path.equals("/shop-api/app/config/v1/getJumpConfigByType")) {
            JsonObject config = new JsonObject();
            config.addProperty("openShop", getUrl() + "/#/pages/index/index");
            answer = mallAnswer(200, "success", config);
        } else if (!path.contains("..") && file.isFile()) {
            answer = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            answer = page(search(answer, query.get("word")), query);
        } else if (path.contains("pay")) {
            answer = new JsonObject();
            answer.addProperty("rescode", -1);
            answer.addProperty("message", "unpaid");
        } else if (post) {
            answer = new JsonObject();
        } else {
            status = 404;
            answer = new JsonObject();
            answer.addProperty("rescode", 404);
            answer.addProperty("message", "no data for " + path);
        }
        if (!answer.has("rescode")) {
            answer.addProperty("rescode", 0);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Stands in for the SMS service too: the code it would text is written to the log.
     */
    private synchronized JsonObject sendSmsCode(String mobile) {
        JsonObject answer = new JsonObject();
        if (mobile == null || mobile.isEmpty()) {
            answer.addProperty("rescode", -2);
            return answer;
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(mobile, code);
        System.out.println("ApiStandIn SMS to " + mobile + ": " + code);
        return answer;
    }

    /**
     * Whether the code is the last one sent to the number; a code serves once.
     */
    private synchronized boolean takeSmsCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(mSmsCodes.get(mobile))) {
            return false;
        }
        mSmsCodes.remove(mobile);
        return true;
    }

    private static JsonObject wrongCode() {
        JsonObject answer = new JsonObject();
        answer.addProperty("rescode", 10006);
        answer.addProperty("message", "验证码错误");
        return answer;
    }

    /**
     * Signs in the number the last code went to, when the code matches; each number keeps its uid.
     */
    private synchronized JsonObject signInWithSmsCode(String mobile, String code) {
        JsonObject answer = new JsonObject();
        if (!takeSmsCode(mobile, code)) {
            return wrongCode();
        }
        boolean newUser = !mUids.containsKey(mobile);
        if (newUser) {
            mUids.put(mobile, 10001 + mUids.size());
        }
        answer.addProperty("uid", String.valueOf(mUids.get(mobile)));
        answer.addProperty("token", UUID.randomUUID().toString());
        answer.addProperty("mobile", mobile);
        answer.addProperty("hasMobile", true);
        answer.addProperty("newUser", newUser);
        answer.addProperty("platform", "mobile");
        return answer;
    }

    /**
     * Draws a four-digit captcha and sets the cookie that the SMS request sends back with it.
     */
    private void sendCaptcha(HttpExchange exchange) throws IOException {
        String text = String.format("%04d", mRandom.nextInt(10000));
        String session = "VERIFY_SESSION=" + Long.toHexString(mRandom.nextLong());
        synchronized (this) {
            mCaptchas.put(session, text);
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(text, 16, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.getResponseHeaders().set("Set-Cookie", session + "; Path=/; HttpOnly");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream os = exchange.getResponseBody()) {
            png.writeTo(os);
        }
    }

    /** The last code sent to a number, or null. */
    public synchronized String smsSentTo(String mobile) {
        return mSmsCodes.get(mobile);
    }

    /** The text drawn on the captcha that was served with this cookie, or null. */
    public synchronized String captchaShownFor(String cookie) {
        return mCaptchas.get(cookie);
    }

    /**
     * The mall's sign-in: an SMS code for the captcha, sign-in by phone and code, a token for a
     * host-app user code.
     */
    private synchronized JsonObject mallSignIn(String path, String cookie, Map<String, String> query) {
        String mobile = query.get("mobile");
        if (path.endsWith("/sendCodeSms")) {
            String captcha = cookie == null ? null : mCaptchas.get(cookie);
            if (captcha == null || !captcha.equals(query.get("verifyCode"))) {
                return mallAnswer(4001, "图形验证码错误", null);
            }
            if (mobile == null || mobile.isEmpty()) {
                return mallAnswer(4002, "手机号错误", null);
            }
            mCaptchas.remove(cookie); // one captcha, one SMS
            sendSmsCode(mobile);
            return mallAnswer(200, "success", null);
        }
        if (path.endsWith("/loginByMobile")) {
            if (!takeSmsCode(mobile, query.get("loginCode"))) {
                return mallAnswer(4003, "短信验证码错误", null);
            }
            return mallAnswer(200, "success", mallUser("mobile:" + mobile,
                    "用户" + mobile.substring(Math.max(0, mobile.length() - 4))));
        }
        String userCode = query.get("code");
        if (userCode == null || userCode.isEmpty()) {
            return mallAnswer(4004, "无效的用户凭据", null);
        }
        return mallAnswer(200, "success", mallUser("code:" + userCode, "用户" + userCode));
    }

    /** The same mall user for the same key; a fresh token each sign-in. */
    private JsonObject mallUser(String key, String nickName) {
        JsonObject user = mMallUsers.get(key);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", 10001 + mMallUsers.size());
            user.addProperty("nickName", nickName);
            mMallUsers.put(key, user);
        }
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return user.deepCopy();
    }

    private static JsonObject mallAnswer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.addProperty("subMsg", "");
        answer.add("data", data);
        return answer;
    }

    /**
     * The file for an id the query asks for (path/&lt;id&gt;.json) where the folder holds one, else
     * the path's file.
     */
    private File fileFor(String path, Map<String, String> query) {
        for (Map.Entry<String, String> param : query.entrySet()) {
            File file = new File(mDataDir, path + "/" + param.getValue() + ".json");
            if (param.getKey().toLowerCase().endsWith("id") && param.getValue().matches("[\\w-]+") && file.isFile()) {
                return file;
            }
        }
        return new File(mDataDir, path + ".json");
    }

    /** The object that holds the list a file names: the answer, or the objects a dotted name goes through. */
    private static JsonObject holderOf(JsonObject answer, String listName) {
        JsonObject holder = answer;
        String[] names = listName.split("\\.");
        for (int i = 0; i < names.length - 1 && holder != null; i++) {
            JsonElement inner = holder.get(names[i]);
            holder = inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : null;
        }
        return holder;
    }

    /** The list's own name, the last of a dotted name. */
    private static String listNameOf(String listPath) {
        return listPath.substring(listPath.lastIndexOf('.') + 1);
    }

    private static JsonObject search(JsonObject answer, String word) {
        JsonElement fields = answer.remove("_search");
        if (fields == null || word == null || !answer.has("_page")) {
            return answer;
        }
        String path = answer.get("_page").getAsString();
        JsonObject holder = holderOf(answer, path);
        String listName = listNameOf(path);
        if (holder == null || !holder.has(listName)) {
            return answer;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : holder.getAsJsonArray(listName)) {
            for (JsonElement field : fields.getAsJsonArray()) {
                JsonElement value = item.getAsJsonObject().get(field.getAsString());
                if (value != null && value.isJsonPrimitive() && value.getAsString().contains(word)) {
                    found.add(item);
                    break;
                }
            }
        }
        holder.add(listName, found);
        return answer;
    }

    private static JsonObject page(JsonObject answer, Map<String, String> query) {
        JsonElement path = answer.remove("_page");
        JsonElement pageSize = answer.remove("_pageSize");
        answer.remove("_search");
        JsonObject holder = path == null ? null : holderOf(answer, path.getAsString());
        String listName = path == null ? null : listNameOf(path.getAsString());
        if (holder == null || !holder.has(listName)) {
            return answer;
        }
        JsonArray list = holder.getAsJsonArray(listName);
        int size = pageSize == null ? 10 : pageSize.getAsInt();
        int page = Math.max(1, intOf(query.get("page"), 1));
        int from = (page - 1) * size;
        if (query.containsKey("offset")) {
            from = intOf(query.get("offset"), 0);
            size = intOf(query.get("count"), size);
        }
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            slice.add(list.get(i));
        }
        holder.add(listName, slice);
        holder.addProperty("page", page);
        holder.addProperty("more", from + size < list.size() ? 1 : 0);
        return answer;
    }

    /**
     * Appends what was posted (JSON as it came, a form as its fields) to data/posted/path.json.
     */
    private synchronized void keepPosted(String path, byte[] body, String contentType) throws IOException {
        File file = new File(mDataDir, "posted" + path + ".json");
        file.getParentFile().mkdirs();
        JsonArray posted = file.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonArray()
                : new JsonArray();
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType != null && contentType.contains("json") && !text.isEmpty()) {
            posted.add(JsonParser.parseString(text));
        } else {
            posted.add(GSON.toJsonTree(parseQuery(text)));
        }
        Files.write(file.toPath(), GSON.toJson(posted).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty() || raw.startsWith("{") || raw.startsWith("[")) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn standIn = new ApiStandIn(Integer.parseInt(args[0]), new File(args[1]));
        standIn.start();
        System.out.println("API stand-in at " + standIn.getUrl());
    }
}
