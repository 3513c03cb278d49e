/*
 * Shows the user's topics as a list of rows, each giving the post date, the title with its board
 * in 【】 in front when there is one, the reply count and the like count. Callers fill the list with
 * resetData, which takes the given list as it is, or appendData, which first drops incoming topics
 * whose tid is already listed. Tapping a row reports the topic through ReportProvider once per tid
 * for the life of the adapter. It then opens TopicDetailActivity with the tid, the board and the
 * isStar flag given at construction.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.ReportProvider;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @desc: 我的话题
 */
public class MyTopicsAdapter extends RecyclerView.Adapter<MyTopicsAdapter.TopicViewHolder> {
    private List<TopicInfo> topics = new ArrayList<>();
    private Context context;
    /**
     * Sent unchanged as the "is_from_star" extra on every row click.
     */
    private boolean isStar = false;
    /**
     * Tids already reported; it is never cleared, so resetData does not make a topic report again.
     */
    private Set<Integer> mReportTopics = new HashSet<>();

    public MyTopicsAdapter(Context context, boolean isStar) {
        this.context = context;
        this.isStar = isStar;
    }

    /**
     * Removes every plain space and newline but leaves tabs and other whitespace, e.g. "a b\nc"
     * becomes "abc".
     */
    private String deleteSpaceAndEnter(String source) {
        String s = source.replaceAll(" ", "");
        String newString = s.replaceAll("\n", "");
        return newString;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device's default zone and locale, with a new
     * formatter on each call.
     */
    private String transferLongToDate(Long dateLong) {
        String formatType = "yyyy-MM-dd";
        SimpleDateFormat sf = new SimpleDateFormat(formatType);
        return sf.format(new Date(dateLong));
    }

    /**
     * Removes from the caller's own list, in place, each item whose tid matches one already shown;
     * duplicates inside newData itself are kept.
     */
    private void filterList(List<TopicInfo> newData) {
        Iterator<TopicInfo> iterator = newData.iterator();
        while (iterator.hasNext()) {
            TopicInfo tar = iterator.next();
            for (TopicInfo ban : topics) {
                if (tar.getTid() == ban.getTid()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void appendData(List<TopicInfo> newData) {
        filterList(newData);
        topics.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Keeps the given list itself, not a copy, so a later appendData adds into that same list.
     */
    public void resetData(List<TopicInfo> newData) {
        this.topics = newData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {

        final TopicInfo info = topics.get(position);

        long time = info.getPostTime();
        String timeString = transferLongToDate(time);
        holder.time.setText(timeString);

        holder.content.setText(StringUtils.isEmpty(info.getBoard()) ?
                deleteSpaceAndEnter(info.getTitle()) :
                "【" + info.getBoard() + "】" + deleteSpaceAndEnter(info.getTitle()));

        // Adding "" makes the count a String, so setText shows the number and does not treat the
        // int as a string resource id.
        holder.commentCount.setText(info.getReplyCount() + "");
        holder.likeCount.setText(info.getLikeCount() + "");

        final int tid = info.getTid();

        holder.itemView.setOnClickListener(v -> {
            // Reports only the first tap per tid; later taps still open the detail screen.
            if (!mReportTopics.contains(tid)) {
                ReportProvider.Holder.getInstance().reportTopic(info.getTid());
                mReportTopics.add(tid);
            }
            Intent intent = new Intent();
            intent.setClass(context, TopicDetailActivity.class);
            intent.putExtra("tid", info.getTid());
            intent.putExtra("title", StringUtils.isEmpty(info.getBoard()) ? "" : info.getBoard());
            intent.putExtra("is_from_star", isStar);
            context.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_my_topics, null);
        return new TopicViewHolder(view);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView content;
        private TextView commentCount;
        private TextView likeCount;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.time = (TextView) itemView.findViewById(R.id.time_tv);
            this.content = (TextView) itemView.findViewById(R.id.my_topic_content_tv);
            this.commentCount = (TextView) itemView.findViewById(R.id.comment_count_tv);
            this.likeCount = (TextView) itemView.findViewById(R.id.like_count_tv);
        }
    }
}
