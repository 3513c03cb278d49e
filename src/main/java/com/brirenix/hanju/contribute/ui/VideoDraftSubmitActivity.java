/*
 * Fills the form from one of three sources and submits it by one of two paths. onCreate reads the
 * extras, and a local draft wins over a server draft, which wins over a freshly picked video. The
 * category comes from a fragment pushed onto the back stack, and a back stack listener reads its
 * result when it closes. submit either sends a server draft through DraftViewModel, whose observer
 * closes the page on success, or saves a local draft, starts its upload and closes at once.
 */
package com.brirenix.hanju.contribute.ui;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.model.DraftUploadManager;
import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.DataObserver2;
import com.brirenix.hanju.ui.fragments.SelectCategoryFragment;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Contribute, step 2: title, description and category of the video, then submit. A video from
 * the device (extra "video", or a local draft "draftId") is kept as a local draft and uploaded in
 * the background by DraftUploadManager; a server draft ("SvrDraft") is submitted again at once.
 */
public class VideoDraftSubmitActivity extends BaseHJFragmentActivity {

    /**
     * Used both as the fragment's tag and as the name of its back stack entry.
     */
    private static final String TAG_CATEGORY = "category";

    private EditText mTitleEt;
    private EditText mDescEt;
    private TextView mCategoryTv;
    /**
     * Starts as a local draft's tags and is otherwise null; only a non-empty result from the
     * category fragment replaces it, and it goes out with either submit path.
     */
    private String mCategory;

    private PhotoInfo mVideo;
    private VideoDraftEntity mLocalDraft;
    private SvrVideoDraft mSvrDraft;
    private DraftViewModel mViewModel;
    private SelectCategoryFragment mCategoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_draft_submit);
        setImmerseLayout(findViewById(R.id.title_fl));
        mTitleEt = findViewById(R.id.draft_title_et);
        mDescEt = findViewById(R.id.draft_desc_et);
        mCategoryTv = findViewById(R.id.draft_category_tv);
        ImageView coverIv = findViewById(R.id.draft_cover_iv);

        mVideo = (PhotoInfo) getIntent().getSerializableExtra("video");
        mSvrDraft = (SvrVideoDraft) getIntent().getSerializableExtra("SvrDraft");
        // -1 means no local draft was passed. A lookup that returns null falls through to the
        // server draft or the video below.
        long draftId = getIntent().getLongExtra("draftId", -1);
        if (draftId != -1) {
            mLocalDraft = DraftDbHelper.get(draftId);
        }
        String cover = null;
        // Only a local draft restores description and category; a server draft fills just the
        // title, and a new video leaves every field blank.
        if (mLocalDraft != null) {
            mTitleEt.setText(mLocalDraft.getTitle());
            mDescEt.setText(mLocalDraft.getDesc());
            mCategory = mLocalDraft.getTags();
            cover = mLocalDraft.getCoverPath();
        } else if (mSvrDraft != null) {
            mTitleEt.setText(mSvrDraft.getTitle());
            cover = mSvrDraft.getThumb();
        } else if (mVideo != null) {
            // For a new video, Glide is given the video file's own path to draw the cover.
            cover = mVideo.getPath();
        }
        if (cover != null) {
            Glide.with(this).load(cover).into(coverIv);
        }
        // With no local draft the category is null, so the label starts empty.
        mCategoryTv.setText(mCategory);

        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
        findViewById(R.id.draft_category_rl).setOnClickListener(v -> showCategories());
        findViewById(R.id.draft_submit_tv).setOnClickListener(v -> submit());
        // This fires on every back stack change, including the push in showCategories, so
        // readCategory itself must tell an opening from a closing.
        getSupportFragmentManager().addOnBackStackChangedListener(this::readCategory);

        mViewModel = ViewModelProviders.of(this).get(DraftViewModel.class);
        // Only the server draft path reaches this observer; the local path finishes the page
        // without waiting for a result.
        mViewModel.getSubmitVideoResult().observe(this, new DataObserver2<SvrBaseBean>() {
            @Override
            public void onSuccess(SvrBaseBean data) {
                if (data.getRescode() == 0) {
                    ToastUtils2.show(R.string.draft_submit_success);
                    finish();
                } else {
                    // A failure code with no message from the server falls back to the generic
                    // retry text.
                    ToastUtils2.show(TextUtils.isEmpty(data.getMessage())
                            ? getString(R.string.try_again) : data.getMessage());
                }
            }

            @Override
            public void onFailure(@Nullable SvrBaseBean data) {
                ToastUtils2.show(R.string.try_again);
            }
        });
    }

    private void showCategories() {
        findViewById(R.id.draft_category_fl).setVisibility(View.VISIBLE);
        // A new fragment is made on each open, and its reference is kept so readCategory can read
        // its arguments after it has been popped.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.draft_category_fl, mCategoryFragment = new SelectCategoryFragment(), TAG_CATEGORY)
                .addToBackStack(TAG_CATEGORY)
                .commit();
    }

    /**
     * The category fragment leaves its choice in its arguments when it closes.
     */
    private void readCategory() {
        Fragment fragment = mCategoryFragment;
        // Right after the push the fragment is added and not being removed, so this returns and
        // the container stays visible; after the pop it is no longer added, so the code below
        // runs.
        if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
            return;
        }
        findViewById(R.id.draft_category_fl).setVisibility(View.GONE);
        if (fragment != null && fragment.getArguments() != null) {
            String category = fragment.getArguments().getString("category_result");
            // An empty or missing result keeps the earlier category, so closing the picker without
            // choosing changes nothing.
            if (!TextUtils.isEmpty(category)) {
                mCategory = category;
                mCategoryTv.setText(category);
            }
        }
    }

    private void submit() {
        // Trimmed first, so a title of only spaces counts as empty.
        String title = mTitleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils2.show(R.string.draft_title_empty);
            return;
        }
        String desc = mDescEt.getText().toString().trim();
        if (mSvrDraft != null) {
            // The server draft id is widened to long, its existing thumbnail is sent as the cover,
            // and the page stays open until the observer sees the result.
            mViewModel.submit((long) mSvrDraft.getDvid(), title, desc, mSvrDraft.getThumb(), mCategory, 0);
            return;
        }
        VideoDraftEntity entity = mLocalDraft;
        if (entity == null) {
            if (mVideo == null) {
                // No local draft and no video: there is nothing to save, so the page just closes.
                finish();
                return;
            }
            entity = new VideoDraftEntity();
            // The current time in milliseconds becomes the draft id, which also names the cover
            // file.
            entity.setDraftId(System.currentTimeMillis());
            entity.setPath(mVideo.getPath());
            entity.setLength(mVideo.duration);
            // When no frame can be read, saveCover returns null and the draft is saved without a
            // cover path.
            entity.setCoverPath(saveCover(mVideo.getPath(), entity.getDraftId()));
        }
        entity.setTitle(title);
        entity.setDesc(desc);
        entity.setTags(mCategory);
        // State goes back to 0 for new and edited drafts alike, and the row is saved before
        // startUpload, which receives only the draft id.
        entity.setState(0);
        entity.setLastUpdateTime(System.currentTimeMillis());
        entity.save();
        DraftUploadManager.getInstance().startUpload(this, true, entity.getDraftId());
        ToastUtils2.show(R.string.draft_upload_started);
        finish();
    }

    /**
     * The video's first frame as the cover, in the app's cache; null when it can't be read.
     */
    @Nullable
    private String saveCover(@NonNull String videoPath, long draftId) {
        // MINI_KIND asks for a small thumbnail. A null result, for example from an unreadable
        // file, means no cover.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        // Keyed by draft id, so each draft gets its own cover file, and saving the same id again
        // overwrites it.
        File file = new File(getCacheDir(), "draft_cover_" + draftId + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
