/*
 * onCreate reads the gvid and fetches that short video's detail from VideoApi on the io scheduler.
 * Back on the main thread it starts the play view inside the container. onPause and onResume pause
 * and continue play. onDestroy disposes the request, then releases the player.
 */
package com.brirenix.hanju.media.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.media.implement.shortVideo.TopicVideoPlayView;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.VideoApi;
import com.bsy.hz.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays the video a new topic carries (one of the user's own uploads, by its gvid) before it is
 * posted; the screen only plays it.
 */
public class TopicVideoPreviewActivity extends BaseHJFragmentActivity {

    private TopicVideoPlayView mPlayView;
    private Disposable mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_video_preview);
        String gvid = getIntent().getStringExtra("gvid");
        // Without a gvid the screen closes before any player or request exists, so mPlayView stays
        // null, which the lifecycle methods check for.
        if (TextUtils.isEmpty(gvid)) {
            finish();
            return;
        }
        final ViewGroup container = findViewById(R.id.topic_video_preview_container);
        mPlayView = new TopicVideoPlayView(this);
        mPlayView.setMPageSource("topic_video_preview");
        // A failed request closes the screen instead of showing an empty player.
        mRequest = ServiceFactory.create(VideoApi.class).getShortVideo(gvid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> mPlayView.startTinyPlay(container, detail.getVideo()), error -> finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayView != null) {
            mPlayView.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayView != null) {
            mPlayView.continuePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // The request is disposed before the player is released, so a late reply cannot start play
        // on a released view.
        if (mRequest != null) {
            mRequest.dispose();
        }
        if (mPlayView != null) {
            mPlayView.releasePlay();
        }
        super.onDestroy();
    }
}
