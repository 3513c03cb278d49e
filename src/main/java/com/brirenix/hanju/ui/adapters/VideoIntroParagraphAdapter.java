package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of a short video's paragraphs (分集) in its intro; the current one is drawn in the
 * selected colour, and tapping another tells the listener.
 */
public class VideoIntroParagraphAdapter extends RecyclerView.Adapter<VideoIntroParagraphAdapter.ParagraphViewHolder> {

    public interface ParagraphClickListener {
        void onParagraphClick(int index);
    }

    private final List<VideoParagraph> mParagraphs = new ArrayList<>();
    private ParagraphClickListener mClickListener;
    private int mCurIndex;

    public void setClickListener(ParagraphClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setParagraphs(List<VideoParagraph> paragraphs) {
        mParagraphs.clear();
        if (paragraphs != null) {
            mParagraphs.addAll(paragraphs);
        }
        notifyDataSetChanged();
    }

    public void setCurIndex(int curIndex) {
        mCurIndex = curIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mParagraphs.size();
    }

    @NonNull
    @Override
    public ParagraphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ParagraphViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_intro_paragraph, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ParagraphViewHolder holder, int position) {
        holder.titleTv.setText(mParagraphs.get(position).getTitle());
        holder.titleTv.setTextColor(ColorUtils2.getColor(position == mCurIndex
                ? R.color.selected_theme_color : R.color.title1_color_000000_dark_cccccc));
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != mCurIndex && index != RecyclerView.NO_POSITION) {
                if (mClickListener != null) {
                    mClickListener.onParagraphClick(index);
                }
                mCurIndex = index;
                notifyDataSetChanged();
            }
        });
    }

    static class ParagraphViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;

        ParagraphViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.paragraph_title_tv);
        }
    }
}
