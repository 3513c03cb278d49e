/*
 * RecyclerView adapter for a user homepage that lists either topics or short videos, never both.
 * Once setTopics has stored a list, every row is a topic and the video list is ignored; until
 * then, rows come from the video list. Topic rows delegate to BbsTopicViewHolder through a
 * callback that exposes this adapter's listeners, video player, dialog host and reported-topic
 * set. Video rows open a short-video play screen on click and report each item's impression at
 * most once until resetVideos.
 */
package com.brirenix.hanju.homepage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.ImpressionReporter;
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean;
import com.brirenix.hanju.ui.adapters.BbsTopicViewHolder;
import com.brirenix.hanju.ui.adapters.holder.BaseShortVideoViewHolder;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.adapters.TopicLikeListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomepageDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_TOPIC = 1;
    private static final int ITEM_TYPE_VIDEO = 2;

    /**
     * Inner class so it can read mIsSelf at construction. Only for the user's own page is the
     * layout's header text replaced.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        
        TextView headerText;
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_tv);
            if(mIsSelf){
                headerText.setText(R.string.homepage_my_dynamic_string);            
            }
        }
    }

    private class ShortVideoHolder extends BaseShortVideoViewHolder {

        public ShortVideoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public HotVideoItem getHotVideoItem(int position) {
            // position comes from onBindViewHolder, which has already checked it against
            // mVideoList's size.
            return mVideoList.get(position);
        }

        @Override
        public void initClickListener(int position) {
            // The lambda captures position at bind time, so a later list change can make it point
            // at a different item.
            itemView.setOnClickListener(v -> {
                // The throttle key is shared by every video row, so a second click on any video
                // within the window is dropped.
                if(ClickThrottle.getInstance().isAllowed("homepage_dynamic_video_click",1000)){
                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), VideoShortTopPlayActivity.class);
                    // HotVideoItem must be Serializable at runtime, otherwise this cast throws
                    // ClassCastException.
                    intent.putExtra("shortVideo", (Serializable) mVideoList.get(position));
                    intent.putExtra("from", "userinfo");
                    intent.putExtra("play_source_page" , "用户主页");
                    itemView.getContext().startActivity(intent);
                    EventTracker.track(itemView.getContext(), "short_video_click_count", "up主主页");
                }
                // Runs on every click, including clicks the throttle dropped.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public void onImpression(HotVideoItem item) {
            // Duplicate detection relies on HotVideoItem's equals and hashCode, since HashSet uses
            // them.
            if(!mImpressReportedVideos.contains(item)){
                ImpressionReporter.getInstance().report(item, "用户主页");
                mImpressReportedVideos.add(item);
            }
        }
    }

    private DialogFragmentCenter mCenter;
    private ItemClickListener<TopicDetailIntentBean> mClickListener;
    private TopicLikeListener mTopicLikeListener;
    private List<TopicInfo> mTopicList;
    private List<HotVideoItem> mVideoList;
    private boolean mIsSelf;
    private TopicVideoPlayUtil mVideoPlayUtil;
    /**
     * Handed to every topic holder through getReportedTopicIds and never cleared in this adapter.
     */
    private Set<Integer> mReportTopics = new HashSet<>();

    public HomepageDynamicAdapter(boolean isSelf){
        mIsSelf =isSelf; 
    }
    
    /**
     * The first call stores the caller's list object itself, so later appends also change that
     * list. A null argument after the first call makes addAll throw NullPointerException.
     */
    public void appendVideos(List<HotVideoItem> list){
        if(mVideoList!=null){
            mVideoList.addAll(list);
        }else {
            mVideoList = list;
        }
        notifyDataSetChanged();
    }
    
    public HomepageDynamicAdapter bindCenter(DialogFragmentCenter center) {
        mCenter = center;
        return this;
    }

    /**
     * Needs setTopics to have run first; with mTopicList null, the removal loop throws
     * NullPointerException.
     */
    public void deleteTopic(int tid) {
        removeTopicByTid(tid, mTopicList);
        notifyDataSetChanged();
    }

    private HashSet<HotVideoItem> mImpressReportedVideos = new HashSet<>();
    
    @Override
    public int getItemCount() {
        // Topics take precedence even when the topic list is empty: with 3 topics and 10 videos
        // stored, the count is 3.
        if (mTopicList != null) {
            return mTopicList.size();
        }else if(mVideoList!=null){
            return mVideoList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same precedence as getItemCount, so all rows share one type.
        if(mTopicList!=null){
            return ITEM_TYPE_TOPIC;
        }else {
            return ITEM_TYPE_VIDEO;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type, so the cast below matches the holder that
        // onCreateViewHolder built.
        switch (holder.getItemViewType()){
            case ITEM_TYPE_HEADER:
                // nothing
                break;
            case ITEM_TYPE_TOPIC:
                if (mTopicList != null) {
                    // The bounds check skips binding for positions outside the list, leaving the
                    // holder as it was.
                    if (position >= 0 && position < mTopicList.size()) {
                        ((BbsTopicViewHolder) holder).setView(mTopicList.get(position), new BbsTopicViewHolder.Selection(position), false, false);
                    }
                }
                break;
            case ITEM_TYPE_VIDEO:
                if(mVideoList!=null){
                    if(position >= 0 && position<mVideoList.size()){
                        ((ShortVideoHolder)holder).setViews(position);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType){
            case ITEM_TYPE_HEADER:
                return new HeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.homepage_dynamic_header_item, parent, false));
            case ITEM_TYPE_TOPIC:
                BbsTopicViewHolder viewHolder = new BbsTopicViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.bbs_item, parent,
                                false), "user_home", parent.getWidth());
                // Wires each topic holder back to this adapter. List mode, board, category, scene
                // and source are fixed values, and the other members forward to fields set through
                // this adapter's setters.
                viewHolder.setAdapterCallback(new BbsTopicViewHolder.AdapterCallback() {
                    @Override
                    public int getListMode() {
                        return 1;
                    }

                    @Override
                    public void toggleSelection(BbsTopicViewHolder.Selection selection) {
                        // nothing
                    }

                    @Override
                    public void onLongClick(String category, TopicInfo info, BbsTopicViewHolder.Selection selection, int adapterPosition) {
                        
                    }

                    @Override
                    public void openDetail(TopicDetailIntentBean detailIntentBean) {
                        // Taps that open a topic detail do nothing until setItemClickListener has
                        // supplied a listener.
                        if (mClickListener != null) {
                            mClickListener.onItemClicked(detailIntentBean);
                        }
                    }

                    @Override
                    public Board getBoard() {
                        return null;
                    }

                    @Override
                    public String getCategory() {
                        return null;
                    }

                    @Override
                    public String getScene() {
                        return "";
                    }

                    @Override
                    public TopicVideoPlayUtil getVideoPlayer() {
                        // Null until setVideoPlayUtil is called, so the player should be set
                        // before topics bind.
                        return mVideoPlayUtil;
                    }

                    @Override
                    public DialogFragmentCenter getDialogHost() {
                        // Null unless bindCenter was called.
                        return mCenter;
                    }

                    @Override
                    public Set<Integer> getReportedTopicIds() {
                        return mReportTopics;
                    }

                    @Override
                    public void onTopicLike(TopicInfo topicInfo) {
                        if (mTopicLikeListener != null) {
                            mTopicLikeListener.onTopicLike(topicInfo);
                        }
                    }

                    @Override
                    public String getFrom() {
                        return "user_home";
                    }
                });
                return viewHolder;
            case ITEM_TYPE_VIDEO:
                return new ShortVideoHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_short_video_layout,parent,false));
            default:
                return null;
        }
    }

    /**
     * Removes only the first topic with a matching tid. The break matters because removing during
     * a for-each and then continuing would throw ConcurrentModificationException.
     */
    private void removeTopicByTid(int tid, List<TopicInfo> topicList) {
        for (TopicInfo info : topicList) {
            if (info.getTid() == tid) {
                topicList.remove(info);
                break;
            }
        }
    }

    /**
     * Clearing the impression set lets items from the new list report again. The list reference is
     * stored directly, and null gives zero video rows.
     */
    public void resetVideos(List<HotVideoItem> list) {
        mImpressReportedVideos.clear();
        mVideoList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<TopicDetailIntentBean> clickListener) {
        mClickListener = clickListener;
    }

    public void setTopicLikeListener(TopicLikeListener topicLikeListener) {
        mTopicLikeListener = topicLikeListener;
    }

    /**
     * A null list is ignored and the current topics stay. Otherwise the items are copied into an
     * adapter-owned list, and even an empty list switches the adapter into topic mode with zero
     * rows.
     */
    public void setTopics(List<TopicInfo> list) {
        if(list ==null){
            return;
        }
        if(mTopicList ==null){
            mTopicList = new ArrayList<>();
        }
        mTopicList.clear();
        mTopicList.addAll(list);
        notifyDataSetChanged();
    }

    public void setVideoPlayUtil(TopicVideoPlayUtil topicVideoPlayUtil) {
        mVideoPlayUtil = topicVideoPlayUtil;
    }
}
