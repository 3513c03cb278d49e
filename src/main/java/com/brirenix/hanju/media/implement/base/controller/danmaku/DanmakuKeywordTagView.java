/*
 * Builds, entirely in code, a horizontal chip that shows one danmaku keyword next to a delete
 * icon. All three constructors end in initView, which sets the chip's own margins and background
 * and then adds a TextView and an ImageView as children. The text is supplied later through
 * setContent. Tapping the icon hands the text currently shown, together with this view, to the
 * registered OnTagDeleteListener, so the owner can remove the chip or the keyword.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 有关键词的弹幕关键词列表的Item.
 */
public class DanmakuKeywordTagView extends LinearLayout {
    /** 弹幕关键词展示的view. */
    private TextView contentText;
    /** 回调,用于删除view. */
    private OnTagDeleteListener deleteCallback;
    public DanmakuKeywordTagView(Context context) {
        // Delegates down to the three-argument constructor, so every creation path runs initView
        // exactly once.
        this(context, null);
    }

    public DanmakuKeywordTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuKeywordTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super so getContext and getResources are usable; contentText only exists
        // after this, and setContent depends on it.
        initView();
    }

    public void setContent(String content) {
        // This text is also what the delete callback reports, because the click handler reads it
        // back from contentText at tap time.
        contentText.setText(content);
    }

    /**初始化view.**/
    private void initView() {
        setOrientation(HORIZONTAL);
        int margin = (int) DimenUtils.getDimension(R.dimen.px20_750);
        ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The chip gets the same margin on the bottom, left and right but none on top; the chained
        // assignment below copies bottomMargin into both sides.
        containerParams.bottomMargin = margin;
        containerParams.rightMargin = containerParams.leftMargin
                = containerParams.bottomMargin;
        setLayoutParams(containerParams);
        setBackgroundResource(R.drawable.danmaku_black_keyword_background);
        contentText = new TextView(getContext());
        contentText.setTextColor(getResources().getColor(R.color.danmaku_text_gray));
        // COMPLEX_UNIT_PX makes the size be read as raw pixels rather than scaled sp, matching how
        // the margins are applied.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.px30t_750));
        LayoutParams textParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER_VERTICAL;
        // The text gets the margin on all four sides, which sets the chip's height around the text
        // and its left inset.
        textParams.rightMargin = textParams.leftMargin = textParams.topMargin
                = textParams.bottomMargin = margin;
        addView(contentText, textParams);
        ImageView deleteIcon = new ImageView(getContext());
        deleteIcon.setImageResource(R.mipmap.danmaku_black_list_delete_icon);
        int deleteIconSize = (int) DimenUtils.getDimension(R.dimen.px30_750);
        LayoutParams deleteParams = new LayoutParams(deleteIconSize, deleteIconSize);
        deleteParams.gravity = Gravity.CENTER_VERTICAL;
        // Only a right margin is needed, because the text's own right margin already separates the
        // text from the icon.
        deleteParams.rightMargin = margin;
        addView(deleteIcon, deleteParams);
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (deleteCallback != null) {
                    // Passes the shown text, so it reflects the last setContent call, and passes
                    // this view so the listener can tell which chip to remove.
                    deleteCallback.onTagDelete(contentText.getText().toString(), DanmakuKeywordTagView.this);
                }
                // The click is tracked whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 设置view中删除图标的点击响应.
     * @param callback 回调
     */
    public void setTagDeleteCallback(OnTagDeleteListener callback) {
        // A later call replaces the earlier listener; passing null stops delete callbacks.
        deleteCallback = callback;
    }

    /**关键词删除的回调接口.**/
    public interface OnTagDeleteListener {

        /**
         * 删除关键词的回调.
         * @param content 关键词
         * @param view 关键词view
         */
        void onTagDelete(String content, DanmakuKeywordTagView view);
    }
}
