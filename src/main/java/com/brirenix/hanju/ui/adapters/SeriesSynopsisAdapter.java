/*
 * Shows a series' introduction as one vlayout item. The intro text is formatted as HTML, its links
 * are processed, trailing characters are trimmed, and only non-VIP users get tappable links.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.tools.link.DeepLinkConfig;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.bsy.hz.R;

/**
 * Always one item; setIntro replaces the text and rebinds it.
 */
public class SeriesSynopsisAdapter extends DelegateAdapter.Adapter<SeriesSynopsisAdapter.SynopsisViewHolder> {

    private String mIntro;

    public void setIntro(String intro) {
        mIntro = intro;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SynopsisViewHolder holder, int position) {
        holder.setViews(mIntro);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public SynopsisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.series_synopsis_item,
                                          parent, false);
        return new SynopsisViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class SynopsisViewHolder extends RecyclerView.ViewHolder {
        private TextView mIntroTV;

        public SynopsisViewHolder(@NonNull View itemView) {
            super(itemView);
            mIntroTV = itemView.findViewById(R.id.synopsis_tv);
        }

        private void setViews(String intro) {
            // A null or empty intro returns at once, so no text is set.
            if (TextUtils.isEmpty(intro)) {
                return;
            }
            // DeepLinkConfig formats the string before HTML parsing and then processes the links
            // inside the resulting spannable.
            Spannable sp = (Spannable) Html.fromHtml(DeepLinkConfig.formatHtml(intro));
            DeepLinkConfig.processLinks(sp);
            // 去掉末尾多余的字符
            int trimLength = StringUtils.getTrailingLength(sp.toString());
            sp = (Spannable) sp.subSequence(0, sp.length() - trimLength);
            mIntroTV.setText(sp);
            // Only non-VIP users get the link movement method, which is what lets taps on the
            // links inside the text work.
            if (!VipUtil.isVip()) {
                mIntroTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
