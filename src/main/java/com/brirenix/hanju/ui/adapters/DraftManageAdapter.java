/*
 * Shows a user's video drafts in one RecyclerView list, with local drafts that are queued or
 * uploading listed first and server-side drafts after them. The local list is filled by
 * setUploadingDrafts and kept current by updateState, which applies upload events and stores the
 * latest progress value. The server list is filled page by page through the IPagePresenter
 * methods. Each row binds by position and wires its buttons: local rows start, pause or delete
 * uploads through DraftUploadManager, while server rows can be deleted through AdapterCallback,
 * edited, played or shared. Every method that adds or removes rows then reports through
 * onShowEmptyView whether the list is empty.
 */
package com.brirenix.hanju.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.model.DraftUploadManager;
import com.brirenix.hanju.contribute.ui.VideoDraftSubmitActivity;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.share.ShareManager;
import com.brirenix.hanju.model.bean.DraftItem;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.widgets.share.SeriesShareListener;
import com.brirenix.hanju.ui.widgets.share.SharePopup;
import com.ralmeza.common.share.ShareHelper;
import com.ralmeza.common.share.model.ShareContent;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter positions 0 to local size minus one map to mLocalList, and later positions map to
 * mSvrList by subtracting the local size.
 */
public class DraftManageAdapter extends RecyclerView.Adapter<DraftManageAdapter.DraftViewHolder> implements IPagePresenter<SvrVideoDraft> {

    /**
     * Called from bindLocalDraft each time a row whose local draft is in state 1 is bound, so it
     * can fire again on every rebind of that row.
     */
    public interface SubmitListener {
        void onSubmit();
    }

    /**
     * Every upload-button listener passes this one key to ClickThrottle, so the throttle is shared
     * across all rows rather than kept per row.
     */
    private static final String UPLOAD_BTN_CLICK = "upload_btn_click";

    private SubmitListener mListener;
    private AdapterCallback mCallback;

    /**
     * Local drafts, tagged with draft type 1; they always render above the server drafts.
     */
    private final List<DraftItem> mLocalList = new ArrayList<>();
    /**
     * Server drafts, tagged with draft type 2; bindSvrDraft receives indexes into this list, not
     * adapter positions.
     */
    private final List<DraftItem> mSvrList = new ArrayList<>();

    /**
     * Last eventType received by updateState, shared by the whole adapter and shown as a
     * percentage only on the row whose draft id matches the manager's current uploading id.
     */
    private int mUploadingProgress;
    // 分享
    private SharePopup mSharePop;

    public void setAdapterCallback(AdapterCallback callback) {
        this.mCallback = callback;
    }

    public void setSubmitListener(SubmitListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces only the local part of the list, and a null argument just empties it. For example,
     * 2 entities with 5 server drafts already loaded give 7 rows, with the local drafts at
     * positions 0 and 1.
     */
    public void setUploadingDrafts(List<VideoDraftEntity> entities) {
        mLocalList.clear();
        if (entities != null) {
            for (VideoDraftEntity entity : entities) {
                DraftItem item = new DraftItem();
                item.setLocalDraft(entity);
                item.setSelected(false);
                item.setDraftType(1);
                mLocalList.add(item);
            }
        }
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }

    /**
     * Replaces only the server part of the list and leaves the local drafts in place above it.
     */
    @Override
    public void setPageItems(List<SvrVideoDraft> items) {
        mSvrList.clear();
        for (SvrVideoDraft draft : items) {
            DraftItem item = new DraftItem();
            item.setSvrDraft(draft);
            item.setSelected(false);
            item.setDraftType(2);
            mSvrList.add(item);
        }
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }

    /**
     * Appends a further page after the existing server drafts, then rebinds every row with a full
     * refresh.
     */
    @Override
    public void appendPageItems(List<SvrVideoDraft> items) {
        List<DraftItem> newList = new ArrayList<>();
        for (SvrVideoDraft draft : items) {
            DraftItem item = new DraftItem();
            item.setSvrDraft(draft);
            item.setSelected(false);
            item.setDraftType(2);
            newList.add(item);
        }
        mSvrList.addAll(newList);
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }


    /**
     * Walks mLocalList until a draft id equals the event's, copying the event's state onto that
     * entity, so index counts the rows before the match.
     */
    public void updateState(VideoDraftEvent event) {
        int index = 0;
        for (DraftItem item : mLocalList) {
            if (item.getLocalDraft().getDraftId() == event.draftEntity.getDraftId()) {
                item.getLocalDraft().setState(event.draftEntity.getState());
                break;
            }
            index++;
        }
        // The event type also serves as the upload progress. A positive value, such as 45, rebinds
        // only the matching row, which then shows "45%". Zero or a negative value rebinds every
        // row, because the state change may alter buttons and labels.
        mUploadingProgress = event.eventType;
        if(mUploadingProgress>0){
            notifyItemChanged(index);
        }else{
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView can attach the view itself.
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_video_item_layout, parent, false);
        return new DraftViewHolder(newView);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        // With 3 local drafts, position 4 binds server index 1, and that index is what a later
        // delete will remove.
        if (position < mLocalList.size()) {
            holder.bindLocalDraft(mLocalList.get(position), position);
        } else {
            holder.bindSvrDraft(mSvrList.get(position - mLocalList.size()), position - mLocalList.size());
        }
    }

    @Override
    public int getItemCount() {
        return mSvrList.size() + mLocalList.size();
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {

        private ImageView mVideoThumbIv, mDraftStatusIV;
        private TextView mVideoLengthTv, mVideoName, mVideoTime,
                mDraftStatusTV, mUploadBtnTV, mUploadingProgressTV,
                mDeleteBtnTV, mOptionBtnTV, mPlayCountTV,
                mLikeCountTV, mPostCountTV, mDanmuCountTV;
        private LinearLayout mDraftStatusLL, mVideoCountLL;


        /**
         * Looks up every child view once, so later binds only set values and listeners.
         */
        public DraftViewHolder(@NonNull View itemView) {
            super(itemView);
            mVideoThumbIv = itemView.findViewById(R.id.draft_thumb_iv);
            mVideoLengthTv = itemView.findViewById(R.id.draft_video_length_tv);
            mVideoName = itemView.findViewById(R.id.draft_name_tv);
            mVideoTime = itemView.findViewById(R.id.draft_time_tv);
            mDraftStatusTV = itemView.findViewById(R.id.draft_status_tv);
            mDraftStatusIV = itemView.findViewById(R.id.draft_status_iv);
            mDraftStatusLL = itemView.findViewById(R.id.draft_status_ll);
            mUploadingProgressTV = itemView.findViewById(R.id.upload_progress_tv);
            mVideoCountLL = itemView.findViewById(R.id.draft_video_count_ll);
            mPlayCountTV = itemView.findViewById(R.id.draft_play_count_tv);
            mLikeCountTV = itemView.findViewById(R.id.draft_like_count_tv);
            mPostCountTV = itemView.findViewById(R.id.draft_post_count_tv);
            mDanmuCountTV = itemView.findViewById(R.id.draft_danmu_count_tv);
            mDeleteBtnTV = itemView.findViewById(R.id.draft_delete_tv);
            mOptionBtnTV = itemView.findViewById(R.id.draft_option_tv);
            mUploadBtnTV = itemView.findViewById(R.id.draft_upload_tv);
        }

        // 本地投稿
        public void bindLocalDraft(DraftItem draftItem, int position) {
            // Holders are recycled between local and server rows, so the count bar that a passed
            // server draft shows is hidden here.
            mVideoCountLL.setVisibility(View.GONE);
            final VideoDraftEntity entity = draftItem.getLocalDraft();
            // A row with no local entity returns early, which leaves the views as the previous
            // binding set them.
            if (entity == null) {
                return; // 数据有误
            }

            // The corner radius comes from a dimension resource, whereas server rows use a literal
            // 10 pixels.
            Glide.with(mVideoThumbIv.getContext())
                    .load(entity.getCoverPath())
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners((int) DimenUtils.getDimension(R.dimen.px10_750))))
                    .into(mVideoThumbIv);
            mVideoName.setText(entity.getTitle());
            mVideoLengthTv.setText(NumberFormatter.formatDuration(entity.getLength()));

            // A timestamp of zero or less shows as an empty string instead of a formatted date.
            mVideoTime.setText((entity.getLastUpdateTime() > 0) ? NumberFormatter.formatDate(entity.getLastUpdateTime()) : "");
            mDraftStatusLL.setVisibility(View.VISIBLE);
            mUploadingProgressTV.setVisibility(View.GONE);

            // By the labels used here, local state 0 means waiting or uploading, 1 means
            // submitted, 2 means failed and 3 means paused.
            switch (entity.getState()) {
                case 0:
                    // State 0 counts as uploading only for the single draft id the upload manager
                    // reports as current, and every other state-0 draft reads as waiting.
                    if (entity.getDraftId() == DraftUploadManager.getInstance().getUploadingDraftId()) {
                        mDraftStatusTV.setText("上传中");
                        mDraftStatusIV.setImageResource(R.mipmap.draft_manage_uploading);
                        mUploadingProgressTV.setText(String.format(Locale.getDefault(), "%d%%", mUploadingProgress));
                        mUploadingProgressTV.setVisibility(View.VISIBLE);
                    } else {
                        mDraftStatusTV.setText("等待上传");
                        mDraftStatusIV.setImageResource(R.mipmap.draft_in_review_icon);
                    }
                    break;
                case 2:
                    mDraftStatusTV.setText("上传失败");
                    mDraftStatusIV.setImageResource(R.mipmap.draft_check_fail_icon);
                    break;
                case 1:
                    mDraftStatusTV.setText("投稿成功");
                    if (mListener != null) {
                        mListener.onSubmit();
                    }
                    break;
                case 3:
                    mDraftStatusTV.setText("暂停上传");
                    mDraftStatusIV.setImageResource(R.mipmap.draft_manage_pause_upload);
                    break;
                default:
                    break;
            }

            // Status labels are set first, and the button set is then chosen from the same entity
            // state.
            showUploadingDraftOperationBtn(draftItem);

            // Tapping a local row only records the click and opens nothing.
            itemView.setOnClickListener((v) -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        }

        //本地投稿 操作按钮
        private void showUploadingDraftOperationBtn(DraftItem draftItem) {
            // The order of the branches below matters. States 3 and 2 win over the uploading-id
            // check, and a state 0 draft that is not uploading falls through to the state-0 branch.
            // Any other state hides the upload button and clears its listener.
            final VideoDraftEntity entity = draftItem.getLocalDraft();
            // 正在上传的 操作状态 更简单 全部隐藏其他操作按钮 只显示 删除和上传/暂停上传
            mUploadBtnTV.setVisibility(View.VISIBLE);
            // The option button is hidden for local rows, so the edit label set next is not shown.
            mOptionBtnTV.setVisibility(View.GONE);
            mDeleteBtnTV.setVisibility(View.VISIBLE);
            mOptionBtnTV.setText("编辑");
            // Deleting asks for confirmation first, and all the changes happen in the confirm
            // callback.
            mDeleteBtnTV.setOnClickListener(v -> {
                //本地删除
                ConfirmDialog.create(itemView.getContext(), "删除稿件", "删除后无法恢复，是否确认删除？",
                        "取消",
                        "确认",
                        null,
                        () -> {
                            // 如果当前正在上传 则停止上传
                            if (entity.getDraftId() == DraftUploadManager.getInstance().getUploadingDraftId()) {
                                // The upload is stopped and then reset before the entity is
                                // deleted, so the manager does not keep working on a removed
                                // draft.
                                DraftUploadManager.getInstance().stopUpload();
                                DraftUploadManager.getInstance().resetUpload();
                            }
                            entity.delete();
                            // The row is removed by object rather than by position, so it still
                            // hits the right item if rows have shifted since the bind.
                            mLocalList.remove(draftItem);
                            notifyDataSetChanged();
                            if (mCallback != null) {
                                mCallback.onShowEmptyView(getItemCount() == 0);
                            }
                        },
                        false).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // 设置上传暂停或正在上传按钮
            if (entity.getState() == 3) {
                mUploadBtnTV.setText("开始上传");
                mUploadBtnTV.setOnClickListener((v) -> {
                    // A throttled tap is still reported to analytics but changes nothing.
                    if (!ClickThrottle.getInstance().isAllowed(UPLOAD_BTN_CLICK, 1000L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // State 0 is written to both the entity and the database before the upload
                    // starts, so the row binds as waiting or uploading from then on.
                    entity.setState(0);
                    DraftDbHelper.updateState(entity.getDraftId(), entity.getState());
                    DraftUploadManager.getInstance().startUpload(itemView.getContext(), true, entity.getDraftId()); // 开始上传
                    // The full refresh rebinds this row, so the uploading branch replaces the
                    // paused button.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else if (entity.getState() == 2) {
                mUploadBtnTV.setText("重新上传");
                mUploadBtnTV.setOnClickListener((v) -> {
                    if (!ClickThrottle.getInstance().isAllowed(UPLOAD_BTN_CLICK, 1000L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // A failed draft is reset to state 0 and saved in the same way before the
                    // upload is retried.
                    entity.setState(0);
                    DraftDbHelper.updateState(entity.getDraftId(), entity.getState());
                    DraftUploadManager.getInstance().startUpload(itemView.getContext(), true, entity.getDraftId()); // 重新上传
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else if (entity.getDraftId() == DraftUploadManager.getInstance().getUploadingDraftId()) {
                // 获取当前正在上传 draft 的id
                mUploadBtnTV.setText("暂停上传");
                // Pausing saves state 3 before stopping, so a rebind in this handler's own refresh
                // shows the resume button.
                mUploadBtnTV.setOnClickListener((v) -> {
                    if (!ClickThrottle.getInstance().isAllowed(UPLOAD_BTN_CLICK, 1000L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    entity.setState(3);
                    DraftDbHelper.updateState(entity.getDraftId(), entity.getState());
                    DraftUploadManager.getInstance().stopUpload();
                    DraftUploadManager.getInstance().resetUpload();
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else if (entity.getState() == 0) {
                mUploadBtnTV.setText("开始上传");
                // The draft is already in state 0, so only the upload call is needed here.
                mUploadBtnTV.setOnClickListener((v) -> {
                    if (!ClickThrottle.getInstance().isAllowed(UPLOAD_BTN_CLICK, 1000L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    DraftUploadManager.getInstance().startUpload(itemView.getContext(), true, entity.getDraftId()); // 开始上传
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                // Any other state, such as 1, hides the button and clears its listener so a
                // recycled view does not keep another draft's action.
                mUploadBtnTV.setVisibility(View.GONE);
                mUploadBtnTV.setOnClickListener(null);
            }
        }

        /**
         * The position argument is the index within mSvrList, already offset by the number of
         * local rows.
         */
        public void bindSvrDraft(DraftItem draftItem, int position) {
            final SvrVideoDraft svrDraft = draftItem.getSvrDraft();
            if (svrDraft == null) {
                return; // 数据有误
            }

            // Server rows never show the upload button, which keeps a recycled local row from
            // leaving it visible.
            mUploadBtnTV.setVisibility(View.GONE); // 云端稿件无支持上传操作
            mVideoCountLL.setVisibility(View.GONE);

            Glide.with(mVideoThumbIv.getContext())
                    .load(svrDraft.getThumb())
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(10)))
                    .into(mVideoThumbIv);
            mVideoName.setText(svrDraft.getTitle());
            mVideoLengthTv.setText(NumberFormatter.formatDuration(svrDraft.getLength()));
            mVideoTime.setText(svrDraft.getLastSubmit());
            mDraftStatusLL.setVisibility(View.VISIBLE);
            // The listener keeps the index from bind time, and deleteSingleItem removes exactly
            // that index from mSvrList.
            mDeleteBtnTV.setOnClickListener((v) -> {
                deleteDialog(itemView.getContext(), draftItem, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Review status 1 means passed, 3 means failed and 0 means in review, going by the
            // string resources chosen.
            switch (svrDraft.getReviewStatus()) {
                case 1:
                    mDraftStatusTV.setText(R.string.review_status_pass);
                    mUploadingProgressTV.setVisibility(View.GONE);
                    // A passed draft shows its counts and hides the status label, unless the
                    // video-status check below brings the label back.
                    mVideoCountLL.setVisibility(View.VISIBLE);
                    mDraftStatusLL.setVisibility(View.GONE);

                    // A missing count object shows each count as zero.
                    int playCount = svrDraft.getCount() != null ? svrDraft.getCount().getPlay() : 0;
                    int giftCount = svrDraft.getCount() != null ? svrDraft.getCount().getLike() : 0;
                    int shareCount = svrDraft.getCount() != null ? svrDraft.getCount().getPost() : 0;
                    int danmuCount = svrDraft.getCount() != null ? svrDraft.getCount().getDanmu() : 0;
                    mPlayCountTV.setText(NumberFormatter.formatCount(playCount));
                    mLikeCountTV.setText(NumberFormatter.formatCount(giftCount));
                    mPostCountTV.setText(NumberFormatter.formatCount(shareCount));
                    mDanmuCountTV.setText(NumberFormatter.formatCount(danmuCount));

                    mOptionBtnTV.setText(R.string.share);
                    mOptionBtnTV.setOnClickListener((v) -> {
                        showShareDialog(svrDraft, itemView);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    mOptionBtnTV.setVisibility(View.GONE);

                    // Video status 3 overrides the passed look with a deleted label and a failure
                    // icon.
                    if (svrDraft.getVideoStatus() == 3) {
                        mDraftStatusTV.setText(R.string.review_status_video_deleted);
                        mDraftStatusIV.setImageResource(R.mipmap.draft_check_fail_icon);
                        mDraftStatusLL.setVisibility(View.VISIBLE);
                        mOptionBtnTV.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    mDraftStatusTV.setText(R.string.review_status_fail);
                    mDraftStatusIV.setImageResource(R.mipmap.draft_check_fail_icon);
                    mUploadingProgressTV.setVisibility(View.GONE);
                    mOptionBtnTV.setText(R.string.edit);
                    // Only failed drafts get an edit action, which opens the submit screen with
                    // this server draft.
                    mOptionBtnTV.setOnClickListener((v) -> {
                        goToSubmit(itemView, svrDraft);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    mOptionBtnTV.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    mDraftStatusTV.setText(R.string.review_status_review);
                    mDraftStatusIV.setImageResource(R.mipmap.draft_in_review_icon);
                    mUploadingProgressTV.setVisibility(View.GONE);
                    mOptionBtnTV.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // A tap plays the video only for a passed draft whose video status is not 3. A failed
            // draft, or a passed draft with video status 3, shows the review info as a toast, and
            // a draft in review does nothing.
            itemView.setOnClickListener((v) -> {
                if (svrDraft.getReviewStatus() != 1) {
                    if (svrDraft.getReviewStatus() == 3) {
                        ToastUtils2.show(svrDraft.getReviewInfo());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (svrDraft.getVideoStatus() == 3) {
                    ToastUtils2.show(svrDraft.getReviewInfo());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent(itemView.getContext(), VideoShortTopPlayActivity.class);
                // The player is opened with the draft's gvid and with extras marking the draft
                // page as its source.
                intent.putExtra("gvid", svrDraft.getGvid());
                intent.putExtra("from", "draft");
                intent.putExtra("play_source_page", "投稿管理");
                itemView.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void goToSubmit(View itemView, SvrVideoDraft svrDraft) {
        Intent intent = new Intent(itemView.getContext(), VideoDraftSubmitActivity.class);
        // The whole server draft goes into the intent, so SvrVideoDraft must be one of the types
        // that putExtra accepts, such as Serializable or Parcelable.
        intent.putExtra("SvrDraft", svrDraft);
        itemView.getContext().startActivity(intent);
    }

    /**
     * Lets the host act on server deletions and show or hide its empty page.
     */
    public interface AdapterCallback {
        /**
         * Called by the adapter before the item leaves mSvrList, always with a list that holds
         * just one draft.
         */
        void onSvrDelete(List<DraftItem> deleteList);

        void onShowEmptyView(boolean isShow); // 显示或者隐藏空白页面
    }

    /**
     * The server draft is deleted only when the user confirms the dialog.
     */
    private void deleteDialog(Context context, DraftItem item, int position) {
        ConfirmDialog.create(context,
                "删除稿件",
                "删除后无法恢复，是否确认删除？",
                "取消",
                "确认",
                null,
                () -> {
                    deleteSingleItem(item, position);
                },
                false).show();
    }

    /**
     * The host is told about the deletion first, and then the row is removed by its server index.
     * For example, position 1 removes the second server draft.
     */
    private void deleteSingleItem(DraftItem item, int position) {
        List<DraftItem> deleteList = new ArrayList<>();
        deleteList.add(item);
        if (mCallback != null) {
            mCallback.onSvrDelete(deleteList);
        }
        // Removal is by index rather than by object, so it relies on the server list not having
        // shifted since the row was bound.
        mSvrList.remove(position);
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }

    private void showShareDialog(SvrVideoDraft data, View itemView) {
        // One popup is created lazily and reused, and its listener is replaced on each call so
        // that it shares the latest draft.
        if (mSharePop == null) {
            mSharePop = new SharePopup(itemView.getContext());
        }
        // The default title is overwritten straight away by the draft's own title, and the draft's
        // thumbnail becomes the share image.
        ShareContent shareContent = new ShareContent("韩站-最新热门韩剧大全", ""); // 分享内容

        shareContent.setTitle(data.getTitle());
        shareContent.setImageUrl(data.getThumb());
        mSharePop.setShareListener(new SeriesShareListener() {
            @Override
            public void onShareClick(int sharePlatform) {
                // The row's context is cast to Activity, so the adapter must run inside an
                // Activity context.
                ShareManager.getInstance().share(ShareHelper.create((Activity) itemView.getContext()), data.getGvid(), 0, shareContent, sharePlatform);
            }

            @Override
            public void onClose() {

            }
        });
        // The popup is centered on the window's root view, not on the row.
        mSharePop.showAtLocation(itemView.getRootView(), Gravity.CENTER, 0, 0);
    }
}
