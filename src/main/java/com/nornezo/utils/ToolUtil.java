/*
 * Builds signed play URLs and manages a stored key string. getUrl resolves the source, picks the
 * host's time form, gets native parameters, then inserts a time and MD5 segment after the host
 * using getId's host secret. saveKey and isUpdateKey share the skey and time preference entries.
 */
package com.nornezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.nornezo.authcode.AuthCode;
import com.nornezo.authcode.MD5;
import com.nornezo.config.Constants;
import com.nornezo.cores.WasuSdk;
import com.nornezo.vod.WasuVodController;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolUtil {

    public static void log(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return;
        }

    }

    /**
     * 获取Complete的日期字符串
     */
    public static String getDateCompleteStr(long tm) {
        // Formats epoch milliseconds as yyyyMMddHHmm in the device time zone, so 14:05 local time
        // ends in 1405.
        SimpleDateFormat f = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        f.applyPattern("yyyyMMddHHmm");
        return f.format(tm);
    }

    public static String getId(Context context, String key) {
        String content = getKey(context);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String param = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                // The decoded text holds comma-separated name and Base64 value pairs; if decoding
                // throws, the stored text is parsed as it is.
                content = AuthCode.authCode(content, "AUTH_KEY_PLACEHOLDER", "DECODE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(content)) {
                String[] pairs = content.split(",");
                // An odd field count skips the lookup; on a match i moves to the value field,
                // which is decoded, and the loop stops.
                if (pairs != null && pairs.length % 2 == 0) {
                    for (int i = 0; i < pairs.length; i += 2) {
                        if (key.equals(pairs[i])) {
                            param = new String(Base64.decode(pairs[++i].getBytes(), Base64.DEFAULT));
                            break;
                        }
                    }
                }
            }
        }
        // With no stored match the native per-host key is used; a null native reply throws
        // NullPointerException, which getUrl catches.
        if (TextUtils.isEmpty(param)) {
            String url = WasuSdk.getUrlKeyParams(context, key);
            byte[] st = Base64.decode(url.getBytes(), Base64.DEFAULT);
            param = new String(st);
        }
        return param;
    }

    public static String getKey(Context context) {
        SharedPreferences sdp = context.getSharedPreferences("wasu_config", Context.MODE_PRIVATE);
        return sdp.getString("skey", "");
    }

    // 转换地址
    public static String getUrl(Context context, String ccid, String cname, String cver,
                                String path, String time, WasuVodController.VODFORMAT cvideoformat) {
        log("version is " + Constants.SDK_VERSION);
        String res = null;
        URL object;
        String host;
        String newPath;
        try {
            // A path containing :// is used as is; otherwise it is decoded, and an empty result
            // falls back to the raw path.
            res = getUrl(path);
            if (StringUtil.isEmpty(res)) {
                res = path;
            }
            if (!StringUtil.isEmpty(res) && cvideoformat == WasuVodController.VODFORMAT.M3U8) {
                // For M3U8 only, /a/b.mp4 becomes /a/b/playlist.m3u8; other endings are kept.
                if (res.endsWith(".mp4")) {
                    int p = res.lastIndexOf(".");
                    String r = res.substring(0, p);
                    res = r + "/playlist.m3u8";
                }
            }

            if (TextUtils.isEmpty(res)) {
                return "";
            }

            object = new URL(res);
            host = object.getHost();

            long rand = 0;
            // The native reply TRUE selects a hex Unix-seconds time; any other reply keeps the
            // yyyyMMddHHmm form.
            boolean newTimeStamp = "TRUE".equals(WasuSdk.getNewUrlKeyParams(context, host));
            if (newTimeStamp) {
                if (!StringUtil.isEmpty(time)) {
                    Date date = parseDate(time);
                    if (date == null) {
                        rand = System.currentTimeMillis() / 1000;
                    } else {
                        rand = date.getTime() / 1000;
                    }
                } else {
                    rand = System.currentTimeMillis() / 1000;
                }
                // For example 1600000000 seconds becomes 5f5e1000; an unparsable time falls back
                // to now.
                time = Long.toHexString(rand);
            } else {
                if (StringUtil.isEmpty(time))
                    time = getDateCompleteStr(System.currentTimeMillis());
            }

            newPath = WasuSdk.getPlayUrlParams(context, res, Constants.USER_AGENT_NAME, time);
        } catch (IOException e) {
            e.printStackTrace();
            return res;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return res;
        }
        try {
            // index is everything after the host; the hash covers host secret, time and index,
            // with the secret looked up by the host's MD5.
            String index = res.substring(res.indexOf(object.getHost()) + object.getHost().length());
            String host_hash = MD5.getMD5(host);
            String pathParam = MD5.getMD5(getId(context, host_hash) + time + index);
            String pwd = time + "/" + pathParam;
            // Places time/hash right after every occurrence of the host text in newPath.
            return newPath.replace(host, host + "/" + pwd);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return newPath;
        }
    }

    public static String getUrl(String path) {

        if (StringUtil.isEmpty(path) || path.contains("://")) {
            return path;
        }

        return AuthCode.authCode(path, "URL_KEY_PLACEHOLDER", "DECODE");
    }

    /**
     * 根据时间，判读是否是更新秘钥
     *
     * @return true更新秘钥，false没有新秘钥
     */
    public static boolean isUpdateKey(Context context) {
        long t = 0;
        SharedPreferences sdp = context.getSharedPreferences("wasu_config", Context.MODE_PRIVATE);
        t = sdp.getLong("time", 0);
        Date date = new Date();
        long time = date.getTime();
        long l = time - t;

        // Whole days since the last saveKey must exceed 1: 47 hours gives 1 and false, 49 hours
        // gives 2 and true, and a never-saved key always gives true.
        long s = l / (1000 * 24 * 60 * 60);
        long s1 = 1;
        return s > s1;
    }

    /**
     * 分析时间
     */
    public static Date parseDate(String date) {
        try {
            // Uses the default locale and time zone; a parse failure returns null.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmm");
            return fmt.parse(date);
        } catch (ParseException e) {
        }

        return null;
    }

    /**
     * 保存秘钥
     */
    public static void saveKey(Context context, String data) {
        SharedPreferences sdp = context.getSharedPreferences("wasu_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sdp.edit();
        editor.putString("skey", data);
        Date date = new Date();
        long time = date.getTime();
        editor.putLong("time", time);
        // commit writes both entries synchronously, so isUpdateKey sees the new time at once.
        editor.commit();
    }
}
