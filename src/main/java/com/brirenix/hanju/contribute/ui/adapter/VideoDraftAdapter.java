/*
 * Backs a RecyclerView of video drafts in two sections: local upload drafts come first, then
 * server drafts that arrive page by page through IPagePresenter. A position below the local list's
 * size binds a VideoDraftEntity, and any later position binds an SvrVideoDraft at a shifted index.
 * Upload events reach updateState, which copies the new state into the matching local draft and
 * stores the event value as one shared progress number. A single DraftMenuPopup, created lazily,
 * serves every row, and its items depend on the draft's state and on DraftUploadManager's
 * uploading id. Menu actions change or delete drafts through LitePal, start or stop uploads, or
 * open other screens, and most of them redraw the whole list.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.DraftUploadManager;
import com.brirenix.hanju.contribute.model.bean.DraftMenuItem;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.ui.VideoDraftSubmitActivity;
import com.brirenix.hanju.contribute.ui.widget.DraftMenuPopup;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.dialog.AlertDialogBuilder;
import com.brirenix.hanju.ui.widgets.share.SharePopup;
import com.ralmeza.common.base.stat.EventTracker;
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

import org.litepal.crud.DataSupport;

public class VideoDraftAdapter extends RecyclerView.Adapter<VideoDraftAdapter.DraftViewHolder> implements IPagePresenter<SvrVideoDraft> {

    /**
     * Shared by both row kinds and by every holder; it is built on first use and refilled with new
     * items each time a menu opens.
     */
    private DraftMenuPopup mMenuPopup;
    /**
     * Rows at the top of the list; setUploadingDrafts may replace this reference with the caller's
     * list, and deleting from the menu removes entries from it.
     */
    private List<VideoDraftEntity> mUploadingDrafts = new ArrayList<>();
    /**
     * Rows after the local drafts, so server item i sits at adapter position
     * mUploadingDrafts.size() + i.
     */
    private List<SvrVideoDraft> mSvrDrafts = new ArrayList<>();
    /**
     * One number for the whole adapter, set by updateState and shown as a percent only on the row
     * whose draftId equals the manager's uploading id.
     */
    private int mUploadingProgress;
    private SharePopup mSharePop;

    @Override
    public void appendPageItems(@NonNull List<SvrVideoDraft> list) {
        // New pages are added after earlier ones, so they extend the server section at the bottom
        // of the list.
        mSvrDrafts.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Both sections together; for example, 2 local drafts and 5 server drafts give 7 rows.
        return mUploadingDrafts.size() + mSvrDrafts.size();
    }

    @Override
    public void setPageItems(@NonNull List<SvrVideoDraft> list) {
        // Keeps the given list itself rather than a copy, so later appendPageItems calls add into
        // that same list.
        mSvrDrafts = list;
        notifyDataSetChanged();
    }

    public void setUploadingDrafts (List<VideoDraftEntity> uploadingDrafts) {
        // A null argument empties the current list in place instead of storing null, so
        // getItemCount and onBindViewHolder always have a list to read.
        if (uploadingDrafts != null) {
            mUploadingDrafts = uploadingDrafts;
        } else {
            mUploadingDrafts.clear();
        }
        notifyDataSetChanged();
    }

    public void updateState(VideoDraftEvent videoDraftEvent) {
        // 更新列表中对应草稿的状态
        for (VideoDraftEntity draftEntity : mUploadingDrafts) {
            // Matches by draftId, so every local entry with the event's id takes its state, and
            // entries without a match are left as they were.
            if (draftEntity.getDraftId() == videoDraftEvent.draftEntity.getDraftId()) {
                draftEntity.setState(videoDraftEvent.draftEntity.getState());
            }
        }
        // 当前上传草稿的进度
        mUploadingProgress = videoDraftEvent.eventType;
        // Redraws everything, because the progress value is not tied to one position and any row
        // may be the uploading one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {
        // Worked example: with 2 local drafts, position 1 binds local index 1 and position 3 binds
        // server index 3 − 2 = 1.
        if (position < mUploadingDrafts.size()) {
            holder.bindEntity(mUploadingDrafts.get(position));
        } else {
            int offset = mUploadingDrafts.size();
            holder.bindDraft(mSvrDrafts.get(position - offset));
        }
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.video_draft_manage_item, null);
        return new DraftViewHolder(view);
    }

    /**
     * Inner, non-static class, because its binding and menus read and change the adapter's lists,
     * popups, progress and notifyDataSetChanged.
     */
    class DraftViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailView;
        private TextView titleView;
        private TextView lengthView;
        private ImageView reviewIcon;
        private TextView stateView;
        private TextView progressView;
        private RelativeLayout optionLayout;

        public DraftViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.draft_thumb_iv);
            titleView = itemView.findViewById(R.id.draft_title_tv);
            lengthView = itemView.findViewById(R.id.video_length_tv);
            reviewIcon = itemView.findViewById(R.id.review_icon_iv);
            stateView = itemView.findViewById(R.id.draft_state_tv);
            progressView = itemView.findViewById(R.id.upload_progress_tv);
            optionLayout = itemView.findViewById(R.id.manage_option_rl);
        }

        public void bindEntity(final VideoDraftEntity entity) {
            // 加载图片
            Glide.with(thumbnailView.getContext()).load(entity.getCoverPath())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10))).into(thumbnailView);
            // 标题长度
            titleView.setText(entity.getTitle());
            lengthView.setText(NumberFormatter.formatDuration(entity.getLength()));

            // Resets visibility and colour on every bind, so a recycled holder does not keep what
            // the previous row showed.
            reviewIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            optionLayout.setVisibility(View.VISIBLE);
            stateView.setTextColor(0xFFFF5593);
            // The state codes are read from the texts set below: 0 waiting, 1 submitted, 2 failed
            // (grey text), 3 paused; any other value leaves the state text untouched by this bind.
            switch (entity.getState()) {
                case 0:
                    stateView.setText("等待上传");
                    // Only a waiting draft whose id equals the uploading id shows as uploading
                    // with a percent; for example, a progress of 42 is printed as "42%".
                    if (entity.getDraftId() == DraftUploadManager.getInstance().getUploadingDraftId()) {
                        stateView.setText("上传中...");
                        progressView.setText(String.format(Locale.getDefault(),"%d%%", mUploadingProgress));
                        progressView.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1:
                    stateView.setText("投稿成功");
                    // INVISIBLE hides the options button of a submitted draft but keeps its space
                    // in the row layout.
                    optionLayout.setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    stateView.setTextColor(0xFF999999);
                    stateView.setText("上传失败");
                    break;

                case 3:
                    stateView.setText("暂停上传");
                    break;
            }
            optionLayout.setOnClickListener(v -> {
                showEntityMenu(entity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Drops any row click listener left from a server draft bound earlier to this holder,
            // so tapping a local draft row does nothing.
            itemView.setOnClickListener(null);
        }

        /**
         * 某一个上传草稿的操作菜单
         */
        private void showEntityMenu(final VideoDraftEntity entity) {
            if (mMenuPopup == null) {
                mMenuPopup = new DraftMenuPopup(itemView.getContext());
                mMenuPopup.setClippingEnabled(false);
            }
            // The numbers 1–5 are the mode codes that the callback below switches on.
            DraftMenuItem pauseItem = new DraftMenuItem(2, R.mipmap.draft_menu_pause_icon, "暂停上传");
            DraftMenuItem delItem = new DraftMenuItem(5, R.mipmap.draft_menu_delete_icon, "删除稿件");
            DraftMenuItem retryItem = new DraftMenuItem(4, R.mipmap.draft_menu_retry_icon, "重新上传");
            DraftMenuItem startItem = new DraftMenuItem(1, R.mipmap.draft_menu_start_icon, "开始上传");
            DraftMenuItem editItem = new DraftMenuItem(3, R.mipmap.draft_menu_edit_icon, "编辑稿件");
            List<DraftMenuItem> menuItems = new ArrayList<>();
            // The order of checks matters: paused and failed drafts get their own menus even if
            // their id matches the uploading id. A waiting draft gets "start" only while nothing
            // is uploading (id -1).
            if (entity.getState() == 3) {
                menuItems.add(startItem);
                menuItems.add(editItem);
                menuItems.add(delItem);

            } else if (entity.getState() == 2) {
                menuItems.add(retryItem);
                menuItems.add(editItem);
                menuItems.add(delItem);

            } else if (entity.getDraftId() == DraftUploadManager.getInstance().getUploadingDraftId()) {
                menuItems.add(pauseItem);
                menuItems.add(editItem);
                menuItems.add(delItem);

            } else if (entity.getState() == 0) {
                if (DraftUploadManager.getInstance().getUploadingDraftId() == -1) {
                    menuItems.add(startItem);
                }
                menuItems.add(editItem);
                menuItems.add(delItem);
            }
            // For example, a submitted draft (state 1) that is not the uploading one matches no
            // branch, so no menu is shown.
            if (menuItems.isEmpty()) {
                // 没有可选操作
                return;
            }
            mMenuPopup.setMenuItems(menuItems, menuMode -> {
                switch (menuMode) {
                    case 1: {
                        // Only a paused draft is set back to waiting before the start; a draft
                        // that is already waiting keeps its state.
                        if (entity.getState() == 3) {
                            entity.setState(0);
                            entity.save();
                        }
                        DraftUploadManager.getInstance().startUpload(itemView.getContext(), true, -1);
                        // Redraws at once so the rows pick up the state change and the manager's
                        // uploading id.
                        notifyDataSetChanged();
                    }
                    break;

                    case 2: {
                        // Saves the paused state before stopping, so the draft shows as paused and
                        // gets the start menu afterwards.
                        entity.setState(3);
                        entity.save();
                        DraftUploadManager.getInstance().stopUpload();
                        notifyDataSetChanged();
                    }
                    break;

                    case 4: {
                        // Retry first puts the failed draft back to waiting and saves it, then
                        // asks the manager to start uploading.
                        entity.setState(0);
                        entity.save();
                        DraftUploadManager.getInstance().startUpload(itemView.getContext(), true, -1);
                        notifyDataSetChanged();
                    }
                    break;

                    case 3: {
                        // 跳转到发布页
                        Intent intent = new Intent(itemView.getContext(), VideoDraftSubmitActivity.class);
                        // The submit screen receives the draft's id under the "draftId" extra.
                        intent.putExtra("draftId", entity.getDraftId());
                        itemView.getContext().startActivity(intent);
                        EventTracker.track(itemView.getContext(), "video_draft_edit_open_count", "draft_manage");
                    }
                    break;

                    case 5:{
                        // 删除本地草稿
                        DataSupport.deleteAll(VideoDraftEntity.class, "draftId=?", String.valueOf(entity.getDraftId()));
                        mUploadingDrafts.remove(entity);
                        // The upload is stopped only when the deleted draft is the one currently
                        // uploading.
                        if (entity.getDraftId() == DraftUploadManager.getInstance().getUploadingDraftId()) {
                            DraftUploadManager.getInstance().stopUpload();
                        }
                        notifyDataSetChanged();
                    }
                    break;
                }
            });
            mMenuPopup.showAtLocation(itemView.getRootView(), Gravity.CENTER, 0, 0);
        }

        public void bindDraft(final SvrVideoDraft draft) {
            // 加载图片
            Glide.with(thumbnailView.getContext()).load(draft.getThumb())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                    .into(thumbnailView);
            // 标题长度
            titleView.setText(draft.getTitle());
            lengthView.setText(NumberFormatter.formatDuration(draft.getLength()));
            progressView.setVisibility(View.GONE);
            reviewIcon.setVisibility(View.GONE);
            // Hidden by default; only a passed draft (status 1) turns the options button on below.
            optionLayout.setVisibility(View.INVISIBLE);
            // Status codes follow the string names: 0 in review (also shows the review icon), 1
            // passed, 3 failed; other values leave the state text as it was.
            switch (draft.getReviewStatus()) {
                case 0:
                    reviewIcon.setVisibility(View.VISIBLE);
                    stateView.setText(R.string.review_status_review);
                    break;

                case 1:
                    stateView.setText(R.string.review_status_pass);
                    optionLayout.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    stateView.setText(R.string.review_status_fail);
                    break;
            }
            optionLayout.setOnClickListener(v -> {
                showDraftMenu(draft);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Reads the review status at click time: in review shows a tip, passed opens the
            // player with this gvid, and failed shows a dialog with the review info.
            itemView.setOnClickListener(v -> {
                switch (draft.getReviewStatus()) {
                    case 0:
                        // 审核中
                        ToastUtils2.show(R.string.draft_in_review_tip);
                        break;

                    case 1:
                        // 审核通过 --> 跳转到播放页面
                        Intent intent = new Intent(itemView.getContext(), VideoShortTopPlayActivity.class);
                        intent.putExtra("gvid", draft.getGvid());
                        intent.putExtra("from", "draft");
                        itemView.getContext().startActivity(intent);
                        break;

                    case 3:
                        // 审核失败 --> 显示失败信息
                        AlertDialogBuilder.create(itemView.getContext(), null,
                                DimenUtils.getString(R.string.review_status_fail),
                                draft.getReviewInfo()).show();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * 显示服务器对应草稿菜单
         */
        private void showDraftMenu(final SvrVideoDraft draft) {
            // Same rule as the option button's visibility: only passed drafts get a menu.
            if (draft.getReviewStatus() != 1) {
                return;
            }
            if (mMenuPopup == null) {
                mMenuPopup = new DraftMenuPopup(itemView.getContext());
                mMenuPopup.setClippingEnabled(false);
            }
            // The only item is share, with mode 6, which is the one code the callback acts on.
            DraftMenuItem shareItem = new DraftMenuItem(6, R.mipmap.draft_menu_share_icon, "分享视频");
            List<DraftMenuItem> menuItems = new ArrayList<>();
            menuItems.add(shareItem);
            mMenuPopup.setMenuItems(menuItems, menuMode -> {
                if (menuMode == 6) {
                    // The share popup is created once and reused for every server draft.
                    if (mSharePop == null) {
                        mSharePop = new SharePopup(itemView.getContext());
                    }
                    ShareContent shareContent = new ShareContent("韩站-最新热门韩剧大全", "");
                    // Title and image come from this draft, so the shared card shows the video's
                    // own name and thumbnail.
                    shareContent.setTitle(draft.getTitle());
                    shareContent.setImageUrl(draft.getThumb());
                    // A new listener is set on each share, tied to this holder, this draft and
                    // this content, so the reused popup reports for the draft that was chosen.
                    mSharePop.setShareListener(new DraftShareListener(this, draft, shareContent));
                    mSharePop.showAtLocation(itemView.getRootView(), Gravity.CENTER, 0, 0);
                }
            });
            mMenuPopup.showAtLocation(itemView.getRootView(), Gravity.CENTER, 0, 0);
        }
    }
}
