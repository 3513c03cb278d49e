/*
 * Exposes a JavaScript bridge for a WebView: page scripts call alert with a method name and a JSON
 * string, and the call is dispatched through a name-to-handler map built in the constructor. Each
 * handler parses the JSON, pulls out the fields it needs and passes them to a network client, an
 * encoding or AES helper, the debug log or the app's package info, returning that result string to
 * the script. Parse failures are logged and turned into a null reply. Results of the seven network
 * handlers also pass through handleNullCallBack, which a subclass can override to react to each
 * reply.
 */
package com.brirenix.hanju.tv_library.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.brirenix.hanju.tv_library.common.AesUtils;
import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.common.Base64Utils;
import com.brirenix.hanju.tv_library.net.SyncResponseHeadersRequest;
import com.brirenix.hanju.tv_library.net.HttpRequestClient;
import com.brirenix.hanju.tv_library.net.HttpRequest2Client;
import com.brirenix.hanju.tv_library.net.HttpRequest3Client;
import com.brirenix.hanju.tv_library.net.FrPostClient;
import com.brirenix.hanju.tv_library.net.FrRequestClient;
import com.brirenix.hanju.tv_library.net.HttpsRequestClient;
import com.ralmeza.common.base.app.AppContextHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebInterface {


    /**
     * Method names scripts pass to alert and isValidMethod; each one is a key in
     * mMethodFunctionMap, so a script's string must match exactly, including the mixed case used
     * here (log, aesDecrypt, aesEncrypt and getAppVersion start lowercase, the rest do not).
     */
    private static final String METHOD_RESP_HEADERS_REQUEST = "FHRequest";
    private static final String METHOD_HTTP_REQUEST = "HttpRequest";
    private static final String METHOD_LOG = "log";

    private static final String METHOD_FR_REQUEST = "FRRequest";

    private static final String METHOD_HTTP_REQUEST2 = "HttpRequest2";
    private static final String METHOD_HTTP_REQUEST3 = "HttpRequest3";

    private static final String METHOD_BASE64_ENCRYPT = "Base64Encrypt";

    private static final String METHOD_FR_POST = "FRPost";

    private static final String METHOD_HTTPS_REQUEST = "HttpsRequest";

    private static final String METHOD_AES_DECRYPT = "aesDecrypt";
    private static final String METHOD_AES_ENCRYPT = "aesEncrypt";

    private static final String METHOD_GET_APP_VERSION = "getAppVersion";

    /**
     * Dispatch table from method name to handler, filled once by the constructor; being protected,
     * a subclass can add or replace entries once the superclass constructor has run.
     */
    protected Map<String, MethodFunction> mMethodFunctionMap;


    /**
     * Registers one handler per method constant. The network handlers hand their result, null or
     * not, to handleNullCallBack before returning it; log, Base64Encrypt, the two AES methods and
     * getAppVersion return straight to the script.
     */
    private void initMethodMap(){
        mMethodFunctionMap = new HashMap<String, MethodFunction>();
        mMethodFunctionMap.put(METHOD_LOG, new MethodFunction() {
            @Override
            public String handle(String param) {
                return handleLog(param);
            }
        });
        mMethodFunctionMap.put(METHOD_HTTP_REQUEST, new MethodFunction() {
            @Override
            public String handle(String param) {
                String ret = handleHttpRequest(param);
                // The hook runs before the reply goes back, so it also sees the null produced when
                // the JSON could not be parsed.
                handleNullCallBack(ret);
                return ret;
            }
        });
        mMethodFunctionMap.put(METHOD_HTTP_REQUEST2, new MethodFunction() {
            @Override
            public String handle(String param) {
                String ret = handleHttpRequest2(param);
                handleNullCallBack(ret);
                return ret;
            }
        });
        mMethodFunctionMap.put(METHOD_HTTP_REQUEST3, new MethodFunction() {
            @Override
            public String handle(String param) {
                String ret = handleHttpRequest3(param);
                handleNullCallBack(ret);
                return ret;
            }
        });
        mMethodFunctionMap.put(METHOD_RESP_HEADERS_REQUEST, new MethodFunction() {
            @Override
            public String handle(String param) {
                String ret = handleResponseHeadersRequest(param);
                handleNullCallBack(ret);
                return ret;
            }
        });
        mMethodFunctionMap.put(METHOD_FR_REQUEST, new MethodFunction() {
            @Override
            public String handle(String param) {
                String ret = handleFRRequest(param);
                handleNullCallBack(ret);
                return ret;
            }
        });
        mMethodFunctionMap.put(METHOD_BASE64_ENCRYPT, new MethodFunction() {
            @Override
            public String handle(String param) {
                return handleBase64Encrypt(param);
            }
        });
        mMethodFunctionMap.put(METHOD_FR_POST, new MethodFunction() {
            @Override
            public String handle(String param) {
                String ret = handleFRPost(param);
                handleNullCallBack(ret);
                return ret;
            }
        });
        mMethodFunctionMap.put(METHOD_HTTPS_REQUEST, new MethodFunction() {
            @Override
            public String handle(String param) {
                String ret = handleHttpsRequest(param);
                handleNullCallBack(ret);
                return ret;
            }
        });

        mMethodFunctionMap.put(METHOD_AES_DECRYPT, new MethodFunction() {
            @Override
            public String handle(String param) {
                return handleAesDecrypt(param);
            }
        });
        mMethodFunctionMap.put(METHOD_AES_ENCRYPT, new MethodFunction() {
            @Override
            public String handle(String param) {
                return handleAesEncrypt(param);
            }
        });
        mMethodFunctionMap.put(METHOD_GET_APP_VERSION, new MethodFunction() {
            @Override
            public String handle(String param) {
               // The param string from the script is ignored for this method.
               return handleGetAppVersion();
            }
        });
    }


    /**
     * The map must be built here because isValidMethod and alert read it without a null check.
     */
    public WebInterface() {
        initMethodMap();
    }

    /**
     * Expects an object with a msg field; a missing msg logs an empty string through optString.
     * Always returns null, so a log call gives the script nothing back.
     */
    private String handleLog(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            DebugLog.debug("zxf", "jsLog:" + jsonObject.optString("msg"));
        } catch (JSONException e) {
            Log.e("zxf", "jsLog", e);

        }
        return null;
    }

    /**
     * Flattens every top-level key except url into a string map for HttpRequestClient. Example:
     * {"url":"u","Referer":"r","n":1} gives url u and the map {Referer=r, n=1}, with the number
     * sent as the string 1. A missing url becomes an empty string.
     */
    private String handleHttpRequest(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            DebugLog.debug("zxf", "url:" + url);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, String> maps = new HashMap<String, String>();
            while (iterator.hasNext()){
                String key = iterator.next();
                // url is passed to the client on its own, so it is kept out of the map.
                if (StringUtils.isEqual("url", key)){
                    continue;
                }
                // optString turns numbers, booleans and nested objects into their string forms, so
                // a nested object reaches the client as JSON text.
                String value = jsonObject.optString(key);
                maps.put(key, value);
            }
            HttpRequestClient client = new HttpRequestClient();
            return client.request(url, maps);
        }catch (JSONException e){
            Log.e("zxf", "httpRequest", e);
        }
        return null;
    }

    /**
     * Same flattening as handleHttpRequest, routed to HttpRequest2Client; it catches Exception
     * rather than only JSONException, so a runtime failure inside the client also returns null.
     */
    private String handleHttpRequest2(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            DebugLog.debug("zxf", "request2 url:" + url);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, String> maps = new HashMap<String, String>();
            while (iterator.hasNext()){
                String key = iterator.next();
                if (StringUtils.isEqual("url", key)){
                    continue;
                }
                String value = jsonObject.optString(key);
                maps.put(key, value);
            }
            HttpRequest2Client client2 = new HttpRequest2Client();
            return client2.request(url, maps);
        }catch (Exception e){
            Log.e("zxf", "httpRequest2", e);
        }
        return null;
    }

    /**
     * Same flattening as handleHttpRequest, routed to HttpRequest3Client.
     */
    private String handleHttpRequest3(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            DebugLog.debug("zxf", "url3:" + url);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, String> maps = new HashMap<String, String>();
            while (iterator.hasNext()){
                String key = iterator.next();
                if (StringUtils.isEqual("url", key)){
                    continue;
                }
                String value = jsonObject.optString(key);
                maps.put(key, value);
            }
            HttpRequest3Client client3 = new HttpRequest3Client();
            return client3.request(url, maps);
        }catch (JSONException e){
            Log.e("zxf", "httpRequest3", e);
        }
        return null;
    }

    /**
     * Same flattening as handleHttpRequest, routed to SyncResponseHeadersRequest; the form of the
     * returned string is decided by that class.
     */
    private String handleResponseHeadersRequest(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            DebugLog.debug("zxf", "resp headers url:" + url);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, String> maps = new HashMap<String, String>();
            while (iterator.hasNext()){
                String key = iterator.next();
                if (StringUtils.isEqual("url", key)){
                    continue;
                }
                String value = jsonObject.optString(key);
                maps.put(key, value);
            }
            SyncResponseHeadersRequest client = new SyncResponseHeadersRequest();
            return client.request(url, maps);
        }catch (JSONException e){
            Log.e("zxf", "ResponseHeadersRequest", e);
        }
        return null;
    }

    /**
     * Same flattening as handleHttpRequest, routed to FrRequestClient.
     */
    private String handleFRRequest(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            DebugLog.debug("zxf", "url frr:" + url);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, String> maps = new HashMap<String, String>();
            while (iterator.hasNext()){
                String key = iterator.next();
                if (StringUtils.isEqual("url", key)){
                    continue;
                }
                String value = jsonObject.optString(key);
                maps.put(key, value);
            }
            FrRequestClient client = new FrRequestClient();
            return client.request(url, maps);
        }catch (JSONException e){
            Log.e("zxf", "FRRequest", e);
        }
        return null;
    }

    /**
     * Passes the ck value and the pk value (held as type) to Base64Utils.encode; missing keys
     * become empty strings.
     */
    private String handleBase64Encrypt(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String ck = jsonObject.optString("ck");
            String type = jsonObject.optString("pk");
            return Base64Utils.encode(ck, type);
        } catch (JSONException e) {
            Log.e("zxf", "handleBase64", e);
        }
        return null;
    }

    /**
     * Unlike the flattening handlers, headers come only from a nested headers object and the body
     * from a body string that defaults to empty; when headers is absent parseMap returns null and
     * FrPostClient receives that null.
     */
    private String handleFRPost(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            DebugLog.debug("zxf", "url frp:" + url);
            HashMap<String, String> headers = parseMap(jsonObject, "headers");
            String body = jsonObject.optString("body", "");
            FrPostClient client = new FrPostClient();
            return client.post(url, headers, body);
        } catch (JSONException e) {
            Log.e("zxf", "FRPost", e);
        }
        return null;
    }

    /**
     * Reads url, a nested headers object and certificate settings, each with a default. Example:
     * {"url":"u"} calls the client with headers null, cerUrl empty, cerType PKCS12, empty
     * password, sslType SSLv3 and charset UTF-8. Catches Exception, so failures inside the client
     * also return null.
     */
    private String handleHttpsRequest(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            HashMap<String, String> headers = parseMap(jsonObject, "headers");
            String cerUrl = jsonObject.optString("cerUrl", "");
            String cerType = jsonObject.optString("cerType", "PKCS12");
            String password = jsonObject.optString("password", "");
            String sslType = jsonObject.optString("sslType", "SSLv3");
            String charset = jsonObject.optString("charset", "UTF-8");
            HttpsRequestClient client = new HttpsRequestClient();
            return client.request(url, headers, cerUrl, cerType, password, sslType, charset);
        } catch (Exception e) {
            Log.e("zxf", "HttpsRequest", e);
        }
        return null;
    }

    /**
     * Reads data, key and iv, with key and iv defaulting to empty, and returns AesUtils.decrypt's
     * result; any exception, including one thrown by the cipher code, yields null.
     */
    private String handleAesDecrypt(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.optString("data");
            String key = jsonObject.optString("key", "");
            String iv = jsonObject.optString("iv", "");
            return AesUtils.decrypt(data, key, iv);
        } catch (Exception e) {
            Log.e("zxf", "aesDecrypt", e);
        }
        return null;
    }

    /**
     * The plaintext is read from raw, not from data as in handleAesDecrypt, so scripts use
     * different field names for the two directions.
     */
    private String handleAesEncrypt(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.optString("raw");
            String key = jsonObject.optString("key", "");
            String iv = jsonObject.optString("iv", "");
            return AesUtils.encrypt(data, key, iv);
        } catch (Exception e) {
            Log.e("zxf", "aesEncrypt", e);
        }
        return null;
    }

    /**
     * Returns versionCode as a decimal string; unlike the other handlers there is no try block
     * here.
     */
    private String handleGetAppVersion(){
        return String.valueOf(AppContextHolder.getInstance().getPackageInfo().versionCode);
    }

    // Hook for subclasses, called with the result of each request method
    protected void handleNullCallBack(String ret){

    }

    /**
     * Copies the nested object stored under name into a string map, converting each value with
     * optString and writing each pair to the debug log. An empty nested object gives an empty map.
     */
    HashMap<String, String> parseMap(JSONObject jsonObject, String name) {
        HashMap<String, String> maps = null;
        try {
            JSONObject headersObject = jsonObject.optJSONObject(name);
            // A missing key or a non-object value returns null rather than an empty map, and
            // callers pass that null on to their clients.
            if (null == headersObject) {
                return null;
            }
            maps = new HashMap<String, String>();
            Iterator<String> iterator = headersObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = headersObject.optString(key);
                maps.put(key, value);
                DebugLog.debug("zxf", name + " key:" + key + ", value:" + value);
            }
        } catch (Exception e) {
            Log.e("zxf", "parseMap", e);
        }
        return maps;
    }

    /**
     * Whether this is a valid method handled by WebInterface
     * @param method A string represents a method
     * @return 1 or 0
     */
    @JavascriptInterface
    public int isValidMethod(String method){
        // Lookup is exact and case-sensitive; a null name finds no handler and gives 0.
        MethodFunction methodFunction = mMethodFunctionMap.get(method);
        if (methodFunction != null) {
            return 1;
        }
        return 0;
    }

    /**
     * Single entry point for all bridge calls: the named handler runs synchronously and its string
     * is returned to JavaScript. Bridge calls arrive on a WebView background thread, not the main
     * thread, and the script waits for the reply. The callback argument is not used. An unknown
     * name returns null just as a failed handler does, so only isValidMethod tells the two apart.
     */
    @JavascriptInterface
    public String alert(String method, String param,String callback){
        MethodFunction methodFunction = mMethodFunctionMap.get(method);
        if (null != methodFunction){
            return methodFunction.handle(param);
        }
        return null;
    }

    /**
     * Handler contract: takes the raw JSON string from the script and returns the reply string, or
     * null when there is none.
     */
    public interface MethodFunction{
        String handle(String param);
    }


}
