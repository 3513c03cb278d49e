/*
 * Header content with two modes: a hint text shown while pulling, and a loading row whose image
 * plays a looping frame animation. Callers switch modes with setStateTV during drags and with
 * startLoading and stopLoading around the refresh. It also holds an HJRefreshCompleteView whose
 * callback can be set from outside, and setHeadTvStyle recolors both texts.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.common.ColorUtils2;
import com.bsy.hz.R;

public class HJRefreshHeaderView extends RelativeLayout {

    private HJRefreshCompleteView completeView;
    private TextView loadingTv;
    private LinearLayout loadingLayout;
    private ImageView monsterIv;
    private TextView stateTv;

    /**
     * Frame 02 appears twice, so the loop plays 01, 02, 03, 02 and back, a 600 ms cycle at 150 ms
     * per frame.
     */
    private static final int[] refreshFrames = new int[]{
        R.mipmap.refresh_01,
        R.mipmap.refresh_02,
        R.mipmap.refresh_03,
        R.mipmap.refresh_02
    };

    public HJRefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    public HJRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HJRefreshHeaderView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_view, this);
        stateTv = findViewById(R.id.header_state_tv);
        monsterIv = findViewById(R.id.refresh_monster_iv);
        completeView = findViewById(R.id.header_complete_v);
        loadingLayout = findViewById(R.id.refresh_loading_ll);
        loadingTv = findViewById(R.id.head_loading_tv);
    }

    private AnimationDrawable getRefreshAnimationDrawable() {
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.setOneShot(false);

        for(int i: refreshFrames) {
            drawable.addFrame(getResources().getDrawable(i), 150);
        }
        return drawable;
    }

    public void startLoading() {
        stateTv.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        // A new AnimationDrawable is built on every call and started right after it is set on the
        // image.
        AnimationDrawable drawable = getRefreshAnimationDrawable();
        monsterIv.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Hides the loading row; the hint text hidden by startLoading stays hidden until the next
     * setStateTV call.
     */
    public void stopLoading() {
        monsterIv.clearAnimation();
        loadingLayout.setVisibility(GONE);
    }

    public void setCompleteViewCallback(HJRefreshCompleteView.CompleteCallback callback) {
        completeView.setCallback(callback);
    }

    public void setHeadTvStyle(boolean isDefaultStyle) {
        // The default style selects the ffe5ec color for both texts; otherwise the hint and
        // loading texts get separate gray resources.
        stateTv.setTextColor(isDefaultStyle ? ColorUtils2.getColor(R.color.auxiliary_color_ffe5ec_dark_80_ffe5ec) : ColorUtils2.getColor(R.color.auxiliary_color_a1a1a1_dark_a1a1a1));
        loadingTv.setTextColor(isDefaultStyle ? ColorUtils2.getColor(R.color.auxiliary_color_ffe5ec_dark_80_ffe5ec) : ColorUtils2.getColor(R.color.auxiliary_color_999999_dark_999999));
    }

    public void setStateTV(boolean show) {
        stateTv.setVisibility(VISIBLE);
        // true shows the release hint, false the pull hint.
        stateTv.setText(show ? R.string.release_and_refresh : R.string.pull_and_refresh);
    }
}
