/*
 * A custom toolbar that inflates a layout of three text labels (left, middle and right) into
 * itself and exposes setters for their text, colors, icons and clicks. Every constructor funnels
 * into init, which looks up the labels and gives the left one a default back action.
 * setBackgroundColor measures the new color's luminance and recolors all three labels and the back
 * icon to contrast with it.
 */
package com.ixvolio.mallsdk.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ixvolio.mallsdk.R;
import com.ixvolio.mallsdk.common.ui.BaseActivity;

/**
 * 顶部导航View
 * <p>
 * 图标/字体颜色根据 setBackGroundColor(color)  颜色值取反
 */
public class TopToolbar extends Toolbar {

    /**
     * 子View
     */
    private View mRootView;

    /**
     * 内部文本标签
     */
    private TextView mTxtLeftTitle;
    private TextView mTxtMiddleTitle;
    private TextView mTxtRightTitle;


    public TopToolbar(Context context) {
        this(context, null);
    }

    public TopToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so init runs exactly once per instance whichever
     * constructor is used.
     */
    public TopToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout as children, which the findViewById
        // lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_top_toolbar, this);

        mRootView = findViewById(R.id.ly_toolbar_root);

        mTxtLeftTitle = findViewById(R.id.txt_left_title);
        mTxtMiddleTitle = findViewById(R.id.txt_main_title);
        mTxtRightTitle = findViewById(R.id.txt_right_title);

        /* 设置默认返回键点击事件 */
        mTxtLeftTitle.setOnClickListener(v -> {
            ((BaseActivity) getContext()).onBackPressed();
            // The default back action casts the context to BaseActivity, so it assumes the toolbar
            // is hosted in one. The click is reported to the analytics helper after back
            // navigation has been triggered.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 判断某个颜色是深色还是浅色（通过色值来判断）
     *
     * @param color 当前颜色
     * @return true：浅色  false：深色
     */
    private boolean isLightColor(@ColorInt int color) {
        // calculateLuminance returns a value from 0 to 1. For example, white gives 1.0 and counts
        // as light, while black gives 0 and counts as dark.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * 设置View背景颜色，颜色值取反，决定图标/字体
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The background is applied before either branch runs. The branch then only decides which
        // foreground color and back icon go with it.
        super.setBackgroundColor(backgroundColor);
        if (isLightColor(backgroundColor)) {
            /* 浅色背景，置文本色为黑色 */
            setMiddleTitleColor(getResources().getColor(R.color.color_333333));
            setLeftTitleColor(getResources().getColor(R.color.color_333333));
            setRightTitleColor(getResources().getColor(R.color.color_333333));
            // The back icon changes together with the text color so that it stays visible on the
            // new background.
            setLeftTitleDrawable(R.drawable.ic_back_black);
        } else {
            /* 深色背景，置文本色为白色 */
            setMiddleTitleColor(getResources().getColor(R.color.white));
            setLeftTitleColor(getResources().getColor(R.color.white));
            setRightTitleColor(getResources().getColor(R.color.white));
            setLeftTitleDrawable(R.drawable.ic_back_white);
        }
    }

    /**
     * 获取文本标签
     */
    public TextView getLeftTitle() {
        return mTxtLeftTitle;
    }

    public TextView getMiddleTitle() {
        return mTxtMiddleTitle;
    }

    public TextView getRightTitle() {
        return mTxtRightTitle;
    }


    /**
     * 设置左边标签点击事件
     */
    public void setLeftTitleClickListener(OnClickListener clickListener) {
        // This replaces the default back-press listener set in init rather than adding to it.
        mTxtLeftTitle.setOnClickListener(clickListener);
    }

    /**
     * 设置文本颜色
     */
    public void setLeftTitleColor(int colorValue) {
        mTxtLeftTitle.setTextColor(colorValue);
    }

    /**
     * 设置左侧返回图标
     */
    public void setLeftTitleDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // If the resource yields no drawable, the method returns and leaves the current icon
        // unchanged.
        if (drawable == null) {
            return;
        }
        // setCompoundDrawables draws nothing without bounds, so the bounds are set here to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTxtLeftTitle.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置左边文本
     */
    public void setLeftTitleText(String title) {
        // The label is made visible every time text is set, so setting text also reveals it.
        mTxtLeftTitle.setVisibility(View.VISIBLE);
        mTxtLeftTitle.setText(title);
    }

    /**
     * 设置中间文本
     */
    public void setMiddleTitle(String title) {
        // The Toolbar's own title is set to a single space, so the built-in title shows no text
        // beside the middle label.
        setTitle(" ");
        mTxtMiddleTitle.setVisibility(View.VISIBLE);
        mTxtMiddleTitle.setText(title);
    }

    /**
     * 设置中间标签文本颜色
     */
    public void setMiddleTitleColor(int colorValue) {
        mTxtMiddleTitle.setTextColor(colorValue);
    }


    /**
     * 设置右边标签点击事件
     */
    public void setRightTitleClickListener(OnClickListener clickListener) {
        mTxtRightTitle.setOnClickListener(clickListener);
    }

    /**
     * 设置右边文本颜色
     */
    public void setRightTitleColor(int colorValue) {
        mTxtRightTitle.setTextColor(colorValue);
    }

    /**
     * 设置右侧图标
     */
    public void setRightTitleDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) {
            return;
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes in the end position, after the right label's text.
        mTxtRightTitle.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设置右边文本
     */
    public void setRightTitleText(String title) {
        mTxtRightTitle.setVisibility(View.VISIBLE);
        mTxtRightTitle.setText(title);
    }

}
