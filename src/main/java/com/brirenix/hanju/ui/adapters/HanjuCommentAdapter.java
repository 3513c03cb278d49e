/*
 * Feeds a detail list whose row 0 is an intro header and whose remaining rows are comments. Item
 * count is the comment count plus one, so the header shows even with no comments. The intro is
 * converted to HTML, parsed, and given link spans; link taps are enabled only for non-VIP users.
 * The header's comment section is hidden while the comment list is empty.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.model.net.bean.SeriesComment;
import com.brirenix.hanju.tools.link.DeepLinkConfig;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class HanjuCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<SeriesComment> seriesCommentList = new ArrayList<>();
    private String intro;
    /**
     * The view type depends only on position: 0 is the header, and any other position is a
     * comment.
     */
    private int ROW_TYPE_HEADER = 0;
    private int ROW_TYPE_NORMAL = 1;

    public HanjuCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ROW_TYPE_HEADER) {
            View detailIntroItem = LayoutInflater.from(context).inflate(R.layout.detail_intro_text_item, parent, false);
            return new IntroViewHolder(detailIntroItem);
        } else {
            View commentItem = LayoutInflater.from(context).inflate(R.layout.hanju_comment_item, parent, false);
            return new CommentViewHolder(commentItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ROW_TYPE_HEADER;
        } else {
            return ROW_TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            IntroViewHolder introViewHolder = (IntroViewHolder) holder;
            if (intro != null) {

                // The parsed text is cast to Spannable so that applyLinkSpans can add spans to it
                // before display.
                Spannable spanned = (Spannable) Html.fromHtml(DeepLinkConfig.toHtml(intro));
                DeepLinkConfig.applyLinkSpans(spanned);
                introViewHolder.detailTv.setText(spanned);
                // Without LinkMovementMethod the link spans do not respond to taps, so VIP users
                // see the text without working links.
                if (!VipUtil.isVip()) {
                    introViewHolder.detailTv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            if (seriesCommentList.size() == 0) {
                introViewHolder.commentRl.setVisibility(View.GONE);
            } else {
                introViewHolder.commentRl.setVisibility(View.VISIBLE);
            }
        } else {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Grey ring and stroke are set before Glide loads the portrait with a circle crop.
            commentViewHolder.avatarIv.setColor(0xFFBABABA);
            commentViewHolder.avatarIv.setStrokeWidth(1);
            // Comment rows are offset by the header. For example, position 3 shows the comment at
            // index 2.
            Glide.with(context).load(seriesCommentList.get(position - 1).getPortrait())
                    .apply(RequestOptions.circleCropTransform()).into(commentViewHolder.avatarIv);
            commentViewHolder.nickNameTv.setText(seriesCommentList.get(position - 1).getNickName());
            commentViewHolder.commentTv.setText(seriesCommentList.get(position - 1).getContent());
        }
    }

    @Override
    public int getItemCount() {
        return seriesCommentList.size() + 1;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        CornerImageView avatarIv;
        TextView nickNameTv;
        TextView commentTv;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nickNameTv = itemView.findViewById(R.id.nick_name_tv);
            commentTv = itemView.findViewById(R.id.comment_tv);
        }
    }

    class IntroViewHolder extends RecyclerView.ViewHolder {

        TextView detailTv;
        RelativeLayout commentRl;

        public IntroViewHolder(View itemView) {
            super(itemView);
            detailTv = itemView.findViewById(R.id.detail_tv);
            commentRl = itemView.findViewById(R.id.comment_rl);

        }
    }

    /**
     * Appends to the comments already held rather than replacing them, so each call adds more
     * rows. Nothing here clears the list.
     */
    public void setData(List<SeriesComment> commentList) {
        seriesCommentList.addAll(commentList);
        notifyDataSetChanged();
    }

    /**
     * The full refresh rebinds the header with the new text. A null intro leaves whatever text the
     * header view already had.
     */
    public void setIntro(String introStr) {
        intro = introStr;
        notifyDataSetChanged();
    }

}
