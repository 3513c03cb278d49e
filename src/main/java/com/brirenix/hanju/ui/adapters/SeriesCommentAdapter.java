/*
 * Shows a flat list of series comments in one vlayout linear section. setSeriesComments hands over
 * a list, getItemCount reports its size, and each row's holder fills the avatar, nickname and text
 * from one SeriesComment. The adapter keeps a reference to the caller's list rather than a copy,
 * so later edits to that list show only after another notify.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.model.net.bean.SeriesComment;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 评论适配器
 */
public class SeriesCommentAdapter extends DelegateAdapter.Adapter<SeriesCommentAdapter.CommentViewHolder> {

    private List<SeriesComment> mSeriesComments = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mSeriesComments.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * A null list is ignored, but the full refresh still runs, so the previous comments stay on
     * screen. A non-null list replaces the old one wholesale.
     */
    public void setSeriesComments(List<SeriesComment> seriesComments) {
        if (seriesComments != null) {
            mSeriesComments = seriesComments;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.setViews(mSeriesComments.get(position));
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while still using
        // the parent's layout params.
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hanju_comment_item, parent, false));
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView mAvatarIV;
        private TextView mNickTV;
        private TextView mCommentTV;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mAvatarIV = (CornerImageView) itemView.findViewById(R.id.avatar_iv);
            mNickTV = (TextView) itemView.findViewById(R.id.nick_name_tv);
            mCommentTV = (TextView) itemView.findViewById(R.id.comment_tv);
        }

        public void setViews(SeriesComment comment){
            // The border color and stroke are set again on every bind because holders are
            // recycled. The Glide request then replaces whatever avatar the reused view showed,
            // cropped to a circle.
            mAvatarIV.setColor(0xFFBABABA);
            mAvatarIV.setStrokeWidth(1);
            Glide.with(mAvatarIV.getContext()).load(comment.getPortrait()).apply(RequestOptions.circleCropTransform()).into(mAvatarIV);
            mNickTV.setText(comment.getNickName());
            mCommentTV.setText(comment.getContent());
        }
    }
}
