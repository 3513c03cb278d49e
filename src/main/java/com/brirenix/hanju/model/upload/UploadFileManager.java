/*
 * Uploads the user's photos to Qiniu storage and, separately, zipped log files, driving the photo
 * flow through EventBus events handled on different threads. startUpload posts a token event;
 * onEventAsync fetches an upload token over Volley and stores it, then posts a photo event, whose
 * background handler uploads the first item. Each successful upload's callback starts the next
 * item, so files go strictly one after another. Per-file results travel as result events that the
 * main-thread handler turns into listener calls. A shared uploading flag blocks a new batch until
 * the chain reaches an end, while reportLog uses a token supplied by its caller.
 */
package com.brirenix.hanju.model.upload;

import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.module.net.request.GetTokenRequest;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.model.bean.FileUploadResult;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.bean.UploadToken;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.upload.check.ImageCompressCheck;
import com.brirenix.hanju.model.upload.compress.ImageCompressor;
import com.brirenix.hanju.tv_library.common.CacheDirUtil;
import com.brirenix.hanju.tv_library.common.FileNameHashUtil;
import com.brirenix.hanju.tv_library.common.FileUtils;
import com.brirenix.hanju.tv_library.common.HeaderValueUtil;
import com.brirenix.hanju.tv_library.common.LogFileUtil;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.json.JsonUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UploadFileManager {

    /**
     * Created lazily by getInstance; every constructed instance registers itself on the default
     * EventBus, so each one would receive and handle every event below.
     */
    private static UploadFileManager instance;

    public static UploadFileManager getInstance() {
        if (instance == null) {
            synchronized (UploadFileManager.class) {
                if (instance == null) {
                    instance = new UploadFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by startUpload and cleared at the end points of the token, photo and result steps; while
     * it is true, startUpload returns without doing anything or reporting anything.
     */
    private boolean uploading = false;
    /**
     * Filled from the latest token response and read by uploadFile for every file of the batch, so
     * it must be set before a BusEvent_UploadPhoto is posted.
     */
    private UploadToken uploadToken;
    /**
     * Held weakly so the static manager does not keep the listener alive; every reader checks both
     * the reference and get() for null.
     */
    WeakReference<UploadListener> listenerRef;

    public UploadFileManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * 监听此类中的事件
     *
     * @param listener
     */
    public void setListener(UploadListener listener) {
        // Replaces any earlier listener, so only the last one set receives results.
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * 通过eventbus异步获取token直接上传图片
     *
     * @param items
     * @param type
     */
    public void startUpload(List<PhotoInfo> items, int type, Object context) {
        // A null or empty list is ignored without touching uploading and without calling any
        // callback.
        if (items != null && items.size() > 0) {
            if (uploading) {
                return;
            }
            uploading = true;
            // The handoff to onEventAsync, which runs on an EventBus background thread; the
            // context is kept only through a WeakReference in the event.
            EventBus.getDefault().post(new BusEvent_getToken(items, type, context));
        }
    }

    /**
     * 上传文件到七牛
     *
     * @param index
     * @param type
     * @param filePath 绝对路径
     * @param callback
     */
    private void uploadFile(final int index, int type, String filePath, final UploadCallback callback) {
        // Every failure in this method is reported through callback with the same index, which is
        // what ends or continues the chain in BusEvent_UploadPhoto.
        File file = new File(filePath);
        if (!file.exists()) {
            if (callback != null) {
                callback.onResult(index, null, "文件不存在");
            }
            return;
        }

        // 头像(type 22)或需要压缩的图片，先压缩到缓存目录
        if (type == 22 || ImageCompressCheck.needsCompress(filePath)) {
            // When no cache directory is available, compression is skipped and the original file
            // is uploaded as is.
            File cacheDir = CacheDirUtil.getCacheDir();
            if (cacheDir != null) {
                // The name is the current time in milliseconds plus .jpg, so each compression
                // writes a fresh file in the cache directory.
                String compressFile = cacheDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                //同步压缩
                boolean success = ImageCompressor.compress(filePath, compressFile, type == 22);
                if (success) {
                    filePath = compressFile;
                } else {
                    if (callback != null) {
                        callback.onResult(index, null, "图片压缩失败");
                    }
                    return;
                }
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // Both custom x: values are constant for every photo upload, whatever the type argument.
        params.put("x:type", "12");
        params.put("x:c_ext", ".jpg");

        // Runs after compression, so a compressed file, whose name is only digits, passes through
        // unchanged and only original files with Chinese names are copied.
        filePath = prepareFile(filePath);

        new UploadManager().put(
                filePath,
                null,
                uploadToken.getUploadToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        FileUploadResult result = null;
                        if (response != null) {
                            try {
                                // Parse errors are swallowed here, so an unexpected body leaves
                                // result null and is reported as a failure carrying ResponseInfo's
                                // text.
                                result = JsonUtils.fromJson(response.toString(), FileUploadResult.class);
                            } catch (Exception e) {

                            }
                        }
                        if (callback != null) {
                            if (result != null) {
                                callback.onResult(index, result, "");
                            } else {
                                callback.onResult(index, null, info != null ? info.toString() : "");
                            }
                        }
                    }
                },
                new UploadOptions(
                        params,
                        null,
                        false,
                        null,
                        null
                ));
    }

    /**
     * 上传日志到七牛
     *
     * @param token 上传凭证
     * @param page
     * @param code
     * @param ext
     * @param callback
     */
    public void reportLog(String token, String page, String code, String ext, final LogUploadCallback callback) {
        File file = new File(LogFileUtil.getLogPath());
        if (!file.exists()) {
            if (callback != null) {
                callback.complete("文件不存在");
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("x:model", HeaderValueUtil.clean(Build.MODEL));
        params.put("x:os", HeaderValueUtil.clean(Build.VERSION.RELEASE));
        params.put("x:c_ext", ".zip");
        // The same token goes both into the custom parameters and into the token argument of put.
        params.put("token", token);
        if (!StringUtils.isEmpty(ext)) {
            params.put("x:ext", ext);
        }
        if (!StringUtils.isEmpty(code)) {
            params.put("x:code", code);
        }
        // Put without an emptiness check, unlike ext and code, so a null page is stored in the map
        // as a null value.
        params.put("x:page", page);
        // The fixed name _log.zip in the log directory is reused for every report.
        String outputFile = LogDirectory.getPath() + File.separator + "_log.zip";
        boolean zipSuccess = FileUtils.zip(LogFileUtil.getLogPath(), outputFile);
        if (!zipSuccess) {
            if (callback != null) {
                callback.complete("上报失败");
            }
            return;
        }

        new UploadManager().put(
                outputFile,
                null,
                token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // When the response is null the failure is reported to the callback.
                        if (response != null) {
                            SimpleResult result = JsonUtils.fromJson(response.toString(), SimpleResult.class);
                            if (callback != null) {
                                if (result != null) {
                                    // A rescode of 0 counts as success; any other code is appended
                                    // to the failure text, for example rescode 5 yields 上报失败5.
                                    if (result.getRescode() == 0) {
                                        callback.complete("上报成功");
                                    } else {
                                        callback.complete("上报失败" + result.getRescode());
                                    }
                                } else {
                                    callback.complete("上报失败");
                                }
                            }
                        } else if (callback != null) {
                            callback.complete("上报失败");
                        }
                    }
                },
                new UploadOptions(
                        params,
                        null,
                        false,
                        null,
                        null
                ));
    }

    /**
     * 处理要上传的图片，是文件名包含中文的不行
     * @param filePath
     * @return
     */
    private String prepareFile(String filePath) {
        // Takes the text between the last slash and the last dot, for example /sdcard/DCIM/照片.jpg
        // gives 照片.
        String nameStart = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        if (containsChinese(nameStart)) {
            File cacheDir = CacheDirUtil.getCacheDir();
            if (cacheDir != null) {
                String newFileName = FileNameHashUtil.hash(nameStart);
                String newStart = cacheDir.getAbsolutePath() + File.separator + newFileName;
                // Swaps everything before the last dot for the cache path plus the hashed name and
                // keeps the extension, so /sdcard/DCIM/照片.jpg becomes <cache>/<hash>.jpg.
                String newFilePath = filePath.replace(filePath.substring(0, filePath.lastIndexOf(".")), newStart);
                // copyFile does nothing when the target already exists, so a second file with the
                // same name reuses the copy made earlier.
                copyFile(filePath, newFilePath);
                return newFilePath;
            }
        }
        return filePath;
    }

    /**
     * 判断字符串含中文
     * @param text
     * @return
     */
    private boolean containsChinese(String text) {
        // Matches the CJK Unified Ideographs range U+4E00 to U+9FA5; find() succeeds as soon as
        // any single character falls in that range.
        return Pattern.compile("[\u4E00-\u9FA5]").matcher(text).find();
    }

    /**
     * 复制文件
     * @param src
     * @param dest
     */
    private void copyFile(String src, String dest) {
        File destFile = new File(dest);
        if (destFile.exists()) {
            return;
        }
        FileInputStream input;
        try {
            input = new FileInputStream(new File(src));
            // Copies in 1024-byte chunks; on an IOException only the stack trace is printed and no
            // error reaches the caller.
            byte[] b = new byte[1024];
            FileOutputStream output = new FileOutputStream(new File(dest));
            int len;
            while((len = input.read(b)) != -1) {
                output.write(b, 0, len);
            }
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final BusEvent_getToken event) {
        // The caller's context is gone, so no request is made; uploading is cleared.
        if (event.contextRef.get() == null) {
            uploading = false;
            return;
        }
        // Type 22 uses the avatarUpload endpoint; every other type uses mediaUpload.
        String url = AppContextHolder.getInstance().getBaseUrl() + "/api/file/mediaUpload";
        if (event.type == 22) {
            url = AppContextHolder.getInstance().getBaseUrl() + "/api/file/avatarUpload";
        }
        GetTokenRequest getTokenRequest = new GetTokenRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean stillRunning = false;
                try {
                    uploadToken = JsonUtils.fromJson(response, UploadToken.class);
                    // The listener may have been collected, so get() is checked before use.
                    if (!uploadToken.isAllowed() && listenerRef != null) {
                        UploadListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onError(0, "您还没有权限！");
                        }
                        uploading = false;
                        return;
                    }
                    // Only types 11 and 22 continue to the photo step or get result events; for
                    // any other type the token is stored, nothing is posted and the finally block
                    // clears uploading.
                    if (uploadToken.isValid()) {
                        if (event.type == 11 || event.type == 22) {
                            // If the context was collected meanwhile, null is wrapped in the new
                            // event and the background handler stops and clears uploading.
                            EventBus.getDefault().post(new BusEvent_UploadPhoto(event.type, event.items, event.contextRef.get()));
                            stillRunning = true;
                        }
                    } else {
                        if (event.type == 11 || event.type == 22) {
                            EventBus.getDefault().post(new BusEvent_HandleUploadResult(1, 0, null, "验证失败，稍后重试", event.contextRef.get()));
                        }
                    }
                } catch (Exception ignore) {
                    // An exception reposts the same event once; a second failure is reported as status 1.
                    if (event.retryCount == 0) {
                        event.retryCount++;
                        EventBus.getDefault().post(event);
                        stillRunning = true;
                    } else if (event.type == 11 || event.type == 22) {
                        EventBus.getDefault().post(new BusEvent_HandleUploadResult(1, 0, null, "请求出错", event.contextRef.get()));
                    }
                } finally {
                    // Cleared after the token step unless the photo upload or a retry continues.
                    if (!stillRunning) {
                        uploading = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error reposts the same event once: retryCount goes from 0 to 1 and
                // onEventAsync runs again with a new request, while uploading stays true; a second
                // error ends the batch.
                if (event.retryCount == 0) {
                    event.retryCount++;
                    EventBus.getDefault().post(event);
                } else {
                    if (event.type == 11 || event.type == 22) {
                        EventBus.getDefault().post(new BusEvent_HandleUploadResult(1, 0, null, "请求出错", event.contextRef.get()));
                    }
                    uploading = false;
                }
            }
        });
        // Tagging the request with the caller's context lets the Volley queue cancel it by that
        // tag.
        Object tag = event.contextRef.get();
        if (tag != null) {
            getTokenRequest.setTag(tag);
        }
        MyApplication.getInstance().getReqQ().add(getTokenRequest);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(BusEvent_UploadPhoto event) {
        // Stops the batch without any upload and clears the flag when the context has been
        // collected.
        if (event.contextRef.get() == null) {
            uploading = false;
            return;
        }
        if (event.items != null && event.items.size() > 0) {
            int size = event.items.size();
            // 按顺序上传，从第一张开始，后续在回调中继续
            PhotoInfo photoInfo = event.items.get(0);
            // Passes the event's own callback, which uploads index 1, 2 and onward after each
            // success.
            uploadFile(0, event.type, photoInfo.getPath(), event.callback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent_HandleUploadResult event) {
        // Results for a collected context are dropped without a listener call.
        if (event.contextRef.get() == null) {
            return;
        }
        if (listenerRef != null) {
            UploadListener listener = listenerRef.get();
            if (listener != null) {
                switch (event.status) {
                    // Status 0 is one uploaded file, and code carries its index, so the third
                    // photo arrives as code 2; a null result returns without notifying.
                    case 0:
                        if (event.result == null) {
                            return;
                        }
                        PictureSource source = new PictureSource();
                        source.setMediaId(event.result.getFileId());
                        source.setImage(event.result.getFileUrl());
                        source.setThumb(event.result.getThumbUrl());
                        listener.onSuccess(event.code, source);
                        break;
                    // Status 1 is a failure; code is the item index for file errors and 0 for
                    // token errors.
                    case 1:
                        uploading = false;
                        listener.onError(event.code, event.message);
                        break;
                }
            }
        }
    }

    /**
     * The very same object is reposted on retry, so retryCount persists between attempts and
     * limits them to two.
     */
    private class BusEvent_getToken {
        WeakReference<Object> contextRef;
        private List<PhotoInfo> items;
        private int type;
        private int retryCount;

        BusEvent_getToken(List<PhotoInfo> photoInfos, int type, Object context) {
            this.contextRef = new WeakReference<>(context);
            this.items = photoInfos;
            this.type = type;
            this.retryCount = 0;
        }
    }

    private class BusEvent_UploadPhoto {
        WeakReference<Object> contextRef;
        private List<PhotoInfo> items;
        private int type;
        /**
         * Chains the batch: each success posts status 0 and, if another item exists and the
         * context is still alive, uploads index + 1. With three items, after index 2 the check 3 <
         * 3 fails and uploading is cleared. A failure posts status 1 and stops, leaving later
         * items unsent.
         */
        private UploadCallback callback = new UploadCallback() {
            @Override
            public void onResult(int index, FileUploadResult result, String error) {
                if (result != null) {
                    EventBus.getDefault().post(
                            new BusEvent_HandleUploadResult(0, index, result, "", BusEvent_UploadPhoto.this.contextRef.get())
                    );
                    if ((index + 1) < items.size() && BusEvent_UploadPhoto.this.contextRef.get() != null) {
                        PhotoInfo photoInfo = items.get(index + 1);
                        uploadFile(index + 1, BusEvent_UploadPhoto.this.type, photoInfo.getPath(), callback);
                    } else {
                        uploading = false;
                    }
                } else {
                    EventBus.getDefault().post(
                            new BusEvent_HandleUploadResult(1, index, null, error, BusEvent_UploadPhoto.this.contextRef.get())
                    );
                    uploading = false;
                }
            }
        };

        BusEvent_UploadPhoto(int type, List<PhotoInfo> photos, Object context) {
            this.contextRef = new WeakReference<>(context);
            this.items = photos;
            this.type = type;
        }
    }

    /**
     * Carries one outcome to the main-thread handler: status 0 with a FileUploadResult, or status
     * 1 with a message.
     */
    private class BusEvent_HandleUploadResult {
        WeakReference<Object> contextRef;
        private int status;
        private int code;
        private FileUploadResult result;
        private String message;

        BusEvent_HandleUploadResult(int status, int code, FileUploadResult result, String message, Object context) {
            this.contextRef = new WeakReference<>(context);
            this.status = status;
            this.code = code;
            this.result = result;
            this.message = message;
        }
    }

    public interface UploadListener {

        void onSuccess(int code, PictureSource source);

        void onError(int code, String message);

    }


    /**
     * Called once per file with its index; result is null on failure and error then holds the
     * reason text.
     */
    interface UploadCallback {
        void onResult(int index, FileUploadResult result, String error);
    }

    public interface LogUploadCallback {
        void complete(String response);
    }
}
