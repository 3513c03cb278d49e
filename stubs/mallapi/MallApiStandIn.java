/*
 * Stand-in for the mall API server (the shop API of the mall SDK, com.ixvolio.mallsdk), which
 * can't be had: a small HTTP server on 127.0.0.1 for running the app and its tests on this
 * machine. It serves the sign-in endpoints (image captcha, SMS code, sign-in by phone, token for a
 * host-app user code) and the jump config, keeping users, captchas and codes in memory. SMS codes
 * are "sent" to an outbox that is printed and can be read, as a developer SMS gateway would.
 * Answers use the mall API envelope {code, msg, subMsg, data}; code 200 is success.
 * Run: java mallapi.MallApiStandIn [port]
 */
package mallapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MallApiStandIn {
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, String> captchas = new ConcurrentHashMap<>();   // cookie -> text
    private final Map<String, String> smsOutbox = new ConcurrentHashMap<>();  // mobile -> code
    private final Map<String, Map<String, Object>> usersByKey = new ConcurrentHashMap<>(); // "code:x" / "mobile:x"
    private long nextUid = 10001;

    public MallApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/shop-api/app/user/v1/verifyCode", this::verifyCode);
        server.createContext("/shop-api/app/user/v1/sendCodeSms", this::sendCodeSms);
        server.createContext("/shop-api/app/user/v1/loginByMobile", this::loginByMobile);
        server.createContext("/shop-api/app/user/v1/getToken", this::getToken);
        server.createContext("/shop-api/app/config/v1/getJumpConfigByType", this::jumpConfig);
    }

    public MallApiStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** e.g. http://127.0.0.1:38123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to a mobile number, or null. */
    public String smsSentTo(String mobile) {
        return smsOutbox.get(mobile);
    }

    /** The text drawn on the captcha image that was served with this cookie, or null. */
    public String captchaShownFor(String cookie) {
        return captchas.get(cookie);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private void verifyCode(HttpExchange ex) throws IOException {
        String text = digits(4);
        String session = "VERIFY_SESSION=" + Long.toHexString(random.nextLong());
        captchas.put(session, text);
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
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.getResponseHeaders().add("Set-Cookie", session + "; Path=/; HttpOnly");
        send(ex, 200, png.toByteArray());
    }

    private void sendCodeSms(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String cookie = ex.getRequestHeaders().getFirst("cookie");
        String expected = cookie == null ? null : captchas.get(cookie);
        String mobile = form.get("mobile");
        if (expected == null || !expected.equals(form.get("verifyCode"))) {
            json(ex, 4001, "图形验证码错误", null);
            return;
        }
        if (mobile == null || mobile.isEmpty()) {
            json(ex, 4002, "手机号错误", null);
            return;
        }
        captchas.remove(cookie); // one captcha, one SMS
        String code = digits(6);
        smsOutbox.put(mobile, code);
        System.out.println("[mall api stand-in] SMS to +" + form.get("areaCode") + " " + mobile + ": " + code);
        json(ex, 200, "success", null);
    }

    private void loginByMobile(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String mobile = form.get("mobile");
        String code = mobile == null ? null : smsOutbox.get(mobile);
        if (code == null || !code.equals(form.get("loginCode"))) {
            json(ex, 4003, "短信验证码错误", null);
            return;
        }
        smsOutbox.remove(mobile);
        json(ex, 200, "success", signIn("mobile:" + mobile, "用户" + mobile.substring(Math.max(0, mobile.length() - 4))));
    }

    private void getToken(HttpExchange ex) throws IOException {
        String userCode = form(ex).get("code");
        if (userCode == null || userCode.isEmpty()) {
            json(ex, 4004, "无效的用户凭据", null);
            return;
        }
        json(ex, 200, "success", signIn("code:" + userCode, "用户" + userCode));
    }

    /** The same user for the same key; a fresh token each sign-in. */
    private synchronized Map<String, Object> signIn(String key, String nickName) {
        Map<String, Object> user = usersByKey.get(key);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("uid", nextUid++);
            user.put("nickName", nickName);
            usersByKey.put(key, user);
        }
        user.put("token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        return user;
    }

    private void jumpConfig(HttpExchange ex) throws IOException {
        Map<String, Object> data = new HashMap<>();
        data.put("openShop", baseUrl() + "/#/pages/index/index");
        json(ex, 200, "success", data);
    }

    private Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + body;
        Map<String, String> map = new HashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private void json(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("subMsg", "");
        envelope.put("data", data);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        send(ex, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        MallApiStandIn standIn = new MallApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8866).start();
        System.out.println("mall API stand-in at " + standIn.baseUrl());
    }
}
