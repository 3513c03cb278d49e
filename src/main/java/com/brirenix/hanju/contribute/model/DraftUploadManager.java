/*
 * A single-thread executor runs the upload loop, so drafts go up one after another.
 * mUploadingDraftId and mCall are volatile because the executor writes them while other threads
 * read the id or cancel the call. startUpload(context, userAction, draftId) decides whether to
 * start VideoDraftService, and startUpload(context, draftId) queues the loop. upload() handles
 * each draft: a multipart POST of the file through OkHttp, then a blocking submitVideoDraft, then
 * the state saved through DraftDbHelper.
 */
package com.brirenix.hanju.contribute.model;

import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.contribute.event.EventSubmitSuccess;
import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.network.ServiceFactory;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.network.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads the contributions kept on the device, one at a time, in VideoDraftService: the video
 * (with its cover) goes up as a server draft, which is then submitted with the title, description
 * and tags. Each draft's progress (percent) and state are posted as VideoDraftEvent; a submitted
 * draft also posts EventSubmitSuccess.
 */
public class DraftUploadManager {

    /**
     * One shared instance, so all callers use the same executor, call and uploading id.
     */
    private static final DraftUploadManager sInstance = new DraftUploadManager();

    /**
     * Tasks queued by repeated service starts run in order, never side by side.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * -1 means idle; upload() sets it before its first event and resets it on every way out.
     */
    private volatile long mUploadingDraftId = -1;
    private volatile Call mCall;

    public static DraftUploadManager getInstance() {
        return sInstance;
    }

    /**
     * The draft being uploaded now, or -1.
     */
    public long getUploadingDraftId() {
        return mUploadingDraftId;
    }

    /**
     * Starts uploading the waiting drafts (draftId first when given) unless an upload runs:
     * whatever the network when the user asked for it, otherwise only on Wi-Fi.
     */
    public void startUpload(Context context, boolean userAction, long draftId) {
        // Set only while upload() runs, so a request during an upload is dropped, not queued. The
        // running loop picks up further waiting drafts itself.
        if (mUploadingDraftId != -1) {
            return;
        }
        // Automatic starts wait for Wi-Fi; on mobile data nothing starts until the user asks.
        if (!userAction && NetworkUtil.getNetworkType() != NetworkUtil.TYPE_WIFI) {
            return;
        }
        // With no draft given and none in state 0, the service is not started.
        if (draftId == -1 && DraftDbHelper.nextWaiting() == null) {
            return;
        }
        Intent intent = new Intent(context, VideoDraftService.class);
        intent.putExtra("draftId", draftId);
        context.startService(intent);
    }

    /**
     * Run by VideoDraftService: uploads the draft (or the oldest waiting one), then the others
     * waiting.
     */
    public void startUpload(Context context, long draftId) {
        mExecutor.execute(() -> {
            // A given draftId is fetched whatever its state, but the loop uploads it only when its
            // state is 0. E.g. a paused draft (3) ends the run at once.
            VideoDraftEntity entity = draftId != -1 ? DraftDbHelper.get(draftId) : DraftDbHelper.nextWaiting();
            while (entity != null && entity.getState() == 0) {
                // A stopped upload ends the loop, so cancelling one draft does not move on to the
                // next.
                if (!upload(entity)) {
                    break;
                }
                // The draft just handled now has state 1 or 2 in the table, so nextWaiting returns
                // a different one.
                entity = DraftDbHelper.nextWaiting();
            }
        });
    }

    /**
     * Cancels the upload running now; the caller sets the draft's state.
     */
    public void stopUpload() {
        // Read once into a local, so the executor setting mCall to null cannot fall between the
        // check and cancel().
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Only clears the id; the call and the draft's state are untouched.
     */
    public void resetUpload() {
        mUploadingDraftId = -1;
    }

    /**
     * Cancels first, then marks the manager idle so startUpload can run again.
     */
    public void clear() {
        stopUpload();
        resetUpload();
    }

    /**
     * Uploads and submits one draft; false when it was stopped.
     */
    private boolean upload(VideoDraftEntity entity) {
        mUploadingDraftId = entity.getDraftId();
        // Progress 0 tells listeners this draft has started.
        EventBus.getDefault().post(new VideoDraftEvent(entity, 0));
        int state;
        try {
            JSONObject uploaded = uploadVideo(entity);
            // A non-zero or missing rescode in the upload answer fails the draft (state 2) without
            // the submit call.
            if (uploaded.optInt("rescode", -1) != 0) {
                state = 2;
            } else {
                // blockingFirst waits on the executor thread; an error from it is caught below and
                // fails the draft.
                SvrBaseBean result = ServiceFactory.create(DraftApi.class).submitVideoDraft(
                        uploaded.optLong("draft_id"), entity.getTitle(), entity.getDesc(),
                        uploaded.optString("cover"), entity.getTags(), entity.getSeriesNo()).blockingFirst();
                state = result.getRescode() == 0 ? 1 : 2;
            }
        } catch (Exception e) {
            // Only a call cancelled by stopUpload counts as stopped. In that case no state is
            // written, no final event is posted and the loop ends. Any other exception sets state
            // 2.
            if (mCall != null && mCall.isCanceled()) {
                mCall = null;
                mUploadingDraftId = -1;
                return false;
            }
            state = 2;
        }
        mCall = null;
        // The entity carried by the event gets the new state and time; the stored row's state is
        // written through updateState.
        entity.setState(state);
        entity.setLastUpdateTime(System.currentTimeMillis());
        DraftDbHelper.updateState(entity.getDraftId(), state);
        // Cleared before posting, so getUploadingDraftId already reads -1 when listeners get the
        // final event.
        mUploadingDraftId = -1;
        // The final event carries 100 when the draft was submitted and 0 when it failed.
        EventBus.getDefault().post(new VideoDraftEvent(entity, state == 1 ? 100 : 0));
        if (state == 1) {
            EventBus.getDefault().post(new EventSubmitSuccess());
        }
        return true;
    }

    private JSONObject uploadVideo(VideoDraftEntity entity) throws Exception {
        // The video is streamed from disk through ProgressBody. The cover part is added only when
        // its path is set and the file exists.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File video = new File(entity.getPath());
        body.addFormDataPart("video", video.getName(), new ProgressBody(video, entity));
        if (entity.getCoverPath() != null && new File(entity.getCoverPath()).exists()) {
            File cover = new File(entity.getCoverPath());
            body.addFormDataPart("cover", cover.getName(),
                    RequestBody.create(cover, MediaType.parse("image/jpeg")));
        }
        // Built by hand on the base URL and sent with this class's own OkHttpClient; mCall is kept
        // so stopUpload can cancel it.
        Request request = new Request.Builder()
                .url(AppContextHolder.getInstance().getBaseUrl() + "/api/draft/upload")
                .post(body.build())
                .build();
        mCall = mClient.newCall(request);
        // execute() blocks the executor thread; try-with-resources closes the response on every
        // path.
        try (Response response = mCall.execute()) {
            // A non-2xx code becomes an IOException, which upload() turns into state 2.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("upload failed: " + response.code());
            }
            // Reads the whole answer; text that is not JSON throws JSONException and fails the
            // draft too.
            return new JSONObject(response.body().string());
        }
    }

    /**
     * The video file, reporting the percent sent as it goes.
     */
    private static class ProgressBody extends RequestBody {
        private final File mFile;
        private final VideoDraftEntity mEntity;

        ProgressBody(File file, VideoDraftEntity entity) {
            mFile = file;
            mEntity = entity;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("video/mp4");
        }

        @Override
        public long contentLength() {
            // File.length gives 0 for a missing file; writeTo guards its divide for that case.
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long sent = 0;
            int lastPercent = 0;
            try (Source source = Okio.source(mFile)) {
                long read;
                // Reads up to 8192 bytes straight into the sink's buffer and flushes each chunk,
                // so the percent follows bytes handed to the network.
                while ((read = source.read(sink.getBuffer(), 8192)) != -1) {
                    sink.flush();
                    sent += read;
                    // Worked: a 10,000,000-byte file after 2,500,000 bytes gives
                    // 2,500,000*100/10,000,000 = 25. The product is a long, so large files do not
                    // overflow.
                    int percent = total > 0 ? (int) (sent * 100 / total) : 0;
                    // An event is posted only when the whole percent changes, so each pass through
                    // writeTo posts at most 100.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        EventBus.getDefault().post(new VideoDraftEvent(mEntity, percent));
                    }
                }
            }
        }
    }
}
