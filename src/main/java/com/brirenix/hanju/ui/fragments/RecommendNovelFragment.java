/*
 * Shows a static screen whose only content is a background image. onCreateView inflates the layout
 * and keeps the ImageView, and onActivityCreated, which runs after it, has Glide load the
 * welcome_bg mipmap into that view.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;

public class RecommendNovelFragment extends LazyLoadFragment {
    private ImageView mNovelBgIV;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Glide.with(getContext()).load(R.mipmap.welcome_bg).into(mNovelBgIV);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_novel, container, false);
        mNovelBgIV = (ImageView) view.findViewById(R.id.novel_bg_iv);
        return view;
    }

}
