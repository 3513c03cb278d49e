package com.bsy.hz.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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

/**
 * Stand-in for the app's API server (the host ApiDomain and the setting "server_switch_host_url"
 * name), which can't be had here; the mall API (/live-api, /shop-api) is answered the same way.
 * A small HTTP server on 127.0.0.1 that answers from a folder of JSON files that a run or test
 * fills: a request for /api/a/b is answered with data/api/a/b.json.
 * <ul>
 * <li>A file may name one of its lists in "_page" (and a page size in "_pageSize", default 10):
 * the answer then holds the page the query asks for ("page", from 1, or "offset" and "count"),
 * with "page" and "more" (1 while items follow) set.</li>
 * <li>A file may name the fields of that list's items to search in "_search": a query "word"
 * keeps the items whose field holds it.</li>
 * <li>What the app posts is kept: each request body is appended to data/posted/a/b.json. A POST
 * to a path without a file is answered with rescode 0.</li>
 * <li>Every answer gets rescode 0 unless its file says otherwise. A payment path without a file is
 * answered unpaid (rescode -1); any other path without a file (and not posted to) 404.</li>
 * <li>Phone sign-in: /api/account/verify_code makes a six-digit code for the "mobile" posted and
 * logs it (standing in for the SMS it would send); /api/account/login signs that "account" in when
 * its "password" is the code.</li>
 * </ul>
 * Start it with {@code new ApiStandIn(0, dataDir).start()} (gives the port), or from the command
 * line: {@code ApiStandIn <port> <data folder>}.
 */
public class ApiStandIn {

    private static final Gson GSON = new Gson();

    private final int mPort;
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, Integer> mUids = new HashMap<>();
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
        File file = new File(mDataDir, path + ".json");
        JsonObject answer;
        int status = 200;
        if (path.equals("/api/account/verify_code")) {
            answer = sendSmsCode(query.get("mobile"));
        } else if (path.equals("/api/account/login")) {
            answer = signInWithSmsCode(query.get("account"), query.get("password"));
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
     * Signs in the number the last code went to, when the code matches; each number keeps its uid.
     */
    private synchronized JsonObject signInWithSmsCode(String mobile, String code) {
        JsonObject answer = new JsonObject();
        if (mobile == null || code == null || !code.equals(mSmsCodes.get(mobile))) {
            answer.addProperty("rescode", 10006);
            answer.addProperty("message", "验证码错误");
            return answer;
        }
        mSmsCodes.remove(mobile);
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

    private static JsonObject search(JsonObject answer, String word) {
        JsonElement fields = answer.remove("_search");
        if (fields == null || word == null || !answer.has("_page")) {
            return answer;
        }
        String listName = answer.get("_page").getAsString();
        JsonArray found = new JsonArray();
        for (JsonElement item : answer.getAsJsonArray(listName)) {
            for (JsonElement field : fields.getAsJsonArray()) {
                JsonElement value = item.getAsJsonObject().get(field.getAsString());
                if (value != null && value.isJsonPrimitive() && value.getAsString().contains(word)) {
                    found.add(item);
                    break;
                }
            }
        }
        answer.add(listName, found);
        return answer;
    }

    private static JsonObject page(JsonObject answer, Map<String, String> query) {
        JsonElement listName = answer.remove("_page");
        JsonElement pageSize = answer.remove("_pageSize");
        answer.remove("_search");
        if (listName == null || !answer.has(listName.getAsString())) {
            return answer;
        }
        JsonArray list = answer.getAsJsonArray(listName.getAsString());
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
        answer.add(listName.getAsString(), slice);
        answer.addProperty("page", page);
        answer.addProperty("more", from + size < list.size() ? 1 : 0);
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
