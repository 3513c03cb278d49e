/*
 * Shows one topic's details by hosting a TopicDetailFragment in the layout's container. onCreate
 * reads the topic parameters from the launching Intent, builds a TopicVideoPlayUtil, hands it to
 * the fragment and then commits the fragment. Back presses and key-down events go to MediaLauncher
 * first, and the activity only acts on them when MediaLauncher does not consume them. Share
 * results are passed on to ShareHelper, and the base class's screenshot data is disabled for this
 * screen.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.media.MediaLauncher;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.fragments.TopicDetailFragment;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;

/**
 * description : 话题详情的activity.
 */
public class TopicDetailActivity extends BaseHJFragmentActivity {

    public static final int CATE_SERIES = 1;
    public static final int CATE_STAR = 2;
    public static final int CATE_FORUM = 3;

    /**
     * Intent extra key for the source string; onCreate also uses this value in place of the "src"
     * extra when that one is empty.
     */
    public static final String SOURCE_KEY = "TopicDetailActivity_source_key";

    private String mBoardId;
    private int mTid;
    private String mSrc;
    private String mSource;
    private boolean mIsAnnouncement;
    private boolean mIsTop;
    private boolean mPostTop;
    private boolean mIsFromSquare = false;
    private String mTitle;

    private TopicDetailFragment mTopicDetailFragment;

    private TopicVideoPlayUtil mTopicVideoPlayUtil;

    @Override
    public ScreenShotData createScreenShotData(){
        ScreenShotData screenShotData = super.createScreenShotData();
        // Returns the base class's data with its enabled flag turned off.
        screenShotData.setEnabled(false);
        return screenShotData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, so share flows started from this screen receive their results as well.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When MediaLauncher reports that it handled the press, returning here keeps the activity
        // open.
        if (MediaLauncher.handleBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        setImmerseLayout(findViewById(R.id.topic_detail_title_fl));

        mBoardId = getIntent().getStringExtra("board_id");
        // Null or empty board ids become "", so the fragment never receives null for this value.
        if (StringUtils.isEmpty(mBoardId)) {
            mBoardId = "";
        }
        // A missing "tid" extra gives -1.
        mTid = getIntent().getIntExtra("tid", -1);
        mSrc = getIntent().getStringExtra("src");
        mIsAnnouncement = getIntent().getBooleanExtra("isAnnouncement", false);
        mIsTop = getIntent().getBooleanExtra("isTop", false);
        mTitle = getIntent().getStringExtra("title");
        mIsFromSquare = getIntent().getBooleanExtra("from_square", false);
        mPostTop = getIntent().getBooleanExtra("postTop", false);
        mSource = getIntent().getStringExtra(SOURCE_KEY);

        // The source is "src" when that is non-empty, otherwise the SOURCE_KEY extra; for example,
        // src "" and source "feed" gives "feed". The fragment below receives the same choice.
        mTopicVideoPlayUtil = new TopicVideoPlayUtil(null, 0, TextUtils.isEmpty(mSrc) ? mSource : mSrc, this);
        mTopicDetailFragment = TopicDetailFragment.Companion.newInstance(mTid,
                TextUtils.isEmpty(mSrc) ? mSource : mSrc,
                mBoardId, mSource, mIsAnnouncement, mIsTop, mPostTop, mIsFromSquare, mTitle);
        // The helper is set before the transaction is committed.
        mTopicDetailFragment.setMVideoPlayUtil(mTopicVideoPlayUtil);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Uses replace so the container holds only this fragment, and commitAllowingStateLoss so
        // the commit does not throw if state has already been saved.
        ft.replace(R.id.topic_detail_container, mTopicDetailFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key consumed by MediaLauncher returns true and skips the default handling.
        if (MediaLauncher.handleKeyDown(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        // Each key-up is reported to MediaLauncher, which does not consume it, so default handling
        // always follows.
        MediaLauncher.handleKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }
}
