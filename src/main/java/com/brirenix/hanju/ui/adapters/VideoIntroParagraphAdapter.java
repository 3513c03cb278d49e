/*
 * Keeps a copy of the paragraph list and one selected index, and redraws every row whenever either
 * changes, so the highlight always follows the index. The selection moves in two ways: the host
 * calls setCurIndex, or a tap on a row that is not current reports its position to the listener
 * and then makes that row current itself. Rows are bound from the copy by position, and each tap
 * compares against the index as it is at click time, not at bind time.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of a short video's paragraphs under its intro; the current one is drawn in the
 * selected colour, a click on another one is reported and moves the selection.
 */
public class VideoIntroParagraphAdapter extends RecyclerView.Adapter<VideoIntroParagraphAdapter.ParagraphViewHolder> {
    /**
     * A private copy that setParagraphs empties before refilling, so later changes to the caller's
     * list are not seen here, and a null list leaves the strip empty.
     */
    private final List<VideoParagraph> mParagraphs = new ArrayList<>();
    private ParagraphClickListener mClickListener;
    /**
     * Starts at the first paragraph and is not reset by setParagraphs, so an index past the end of
     * a new, shorter list highlights no row.
     */
    private int mCurIndex = 0;

    public interface ParagraphClickListener {
        void onParagraphClick(int index);
    }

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
    public ParagraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParagraphViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_intro_paragraph, parent, false));
    }

    @Override
    public void onBindViewHolder(ParagraphViewHolder holder, int position) {
        holder.setView(mParagraphs.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mParagraphs.size();
    }

    class ParagraphViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;

        ParagraphViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.paragraph_title_tv);
        }

        void setView(VideoParagraph paragraph, int position) {
            mTitleTV.setText(paragraph.getTitle());
            mTitleTV.setTextColor(ColorUtils2.getColor(position == mCurIndex
                    ? R.color.selected_theme_color : R.color.title1_color_000000_dark_cccccc));
            // The position is captured at bind time; every change here rebinds all rows through
            // notifyDataSetChanged, which keeps the captured position in step with the list.
            itemView.setOnClickListener(v -> {
                if (position == mCurIndex) {
                    return;
                }
                // The listener runs before the index moves, so during the call mCurIndex still
                // holds the old selection.
                if (mClickListener != null) {
                    mClickListener.onParagraphClick(position);
                }
                mCurIndex = position;
                notifyDataSetChanged();
            });
        }
    }
}
