/*
 * Shows a log list during player initialisation: initViews inflates the layout and binds its
 * RecyclerView to a VideoMessageAdapter, and init ignores the VideoInfo, so nothing here depends
 * on the video.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.media.view.VideoMessageAdapter;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

/**
 * 这个类可以用于记录初始化过程中的各种变化信息
 */
public class KInitPlayerController extends BaseController {

    public KInitPlayerController(@NonNull Context context) {
        super(context);
    }

    public KInitPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KInitPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.k_init_player_controller_layout, this);
        RecyclerView messageRV = findViewById(R.id.small_video_layout_loading_log_rv);
        // reverseLayout is true, so position 0 sits at the bottom and later items stack above it.
        messageRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        // A fresh adapter is created on each inflation; the rows it shows come from the adapter
        // itself, not from this class.
        messageRV.setAdapter(new VideoMessageAdapter());
    }
}
