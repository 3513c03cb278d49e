/*
 * Top bar for the category list player; it inflates a layout with a title label and shows the
 * video's title from the VideoInfo it is given.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class CateTopController extends AbsTopController {

    private TextView titleText;

    public CateTopController(Context context) {
        super(context);
    }

    public CateTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CateTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo mVideoInfo) {
        // titleText is assigned only by initViews, so init must run after it or this throws.
        titleText.setText(mVideoInfo.title);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_cate_top_controller, this);
        titleText = (TextView) findViewById(R.id.video_cate_layout_title_tv);
    }

}
