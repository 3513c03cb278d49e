/*
 * Panel for managing danmaku blocked keywords, kept in step across three places: the KeywordDao
 * store, the in-memory keywords list, and one tag view per keyword in the flow layout. initViews
 * loads the stored keywords, builds their tags and sets the empty hint. Adding a keyword inserts
 * it into the store first; only if that succeeds does it update the list and tags and send the
 * callback def 1013 with add true. Deleting a tag removes the word from the list and the store and
 * reports add false. show and hide send events 18 and 19 with priority 50.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.entity.dao.KeywordDao;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 弹幕屏蔽词界面
 */
public class DanmakuBlackListController extends BaseController implements View.OnClickListener {

    private EditText inputEdit;
    private Button addButton;
    private FlowLayout keywordLayout;
    private TextView emptyHint;
    /**
     * Filled in initViews; refreshEmptyState and the add and remove paths all use it, so initViews
     * must run first.
     */
    private List<String> keywords;
    private VideoInfo videoData;

    public DanmakuBlackListController(@NonNull Context context) {
        super(context);
    }

    public DanmakuBlackListController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuBlackListController(@NonNull Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addKeyword(String text) {
        // The input is cleared before the insert, so the text is gone even when insertKeyword
        // returns false.
        inputEdit.setText("");
        // If the insert returns false, the list, tags and callback are left unchanged and no toast
        // is shown.
        if (KeywordDao.insertKeyword(text)) {
            keywords.add(text);
            ToastUtils2.show(R.string.black_keyword_add_successfully);
            if (null != mCallback) {
                Bundle data = new Bundle();
                data.putInt("def", 1013);
                data.putBoolean("add", true);
                data.putString("text", text);
                mCallback.onEvent(-1, data);
            }
            // The list is updated before refreshEmptyState, so the hint hides as soon as the first
            // word is added; the tag is appended last.
            refreshEmptyState();
            addKeywordTag(text);
        }
    }

    private void addKeywordTag(String text) {
        DanmakuKeywordTagView keywordTagView = new DanmakuKeywordTagView(getContext());
        keywordTagView.setContent(text);
        keywordLayout.addView(keywordTagView);
        // Each tag's delete callback passes its own view, so removal needs no search of the
        // layout.
        keywordTagView.setTagDeleteCallback(new DanmakuKeywordTagView.OnTagDeleteListener() {
            @Override
            public void onTagDelete(String text, DanmakuKeywordTagView view) {
                removeKeyword(text, view);
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
        if (null != mCallback) {
            Bundle bundle = new Bundle();
            bundle.putInt("priority", 50);
            mCallback.onEvent(19, bundle);
        }
    }

    @Override
    public void init(VideoInfo videoInfo) {
        videoData = videoInfo;
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_black_list_controller, this);
        inputEdit = findViewById(R.id.danmaku_black_list_et);
        addButton = findViewById(R.id.danmaku_black_list_add_btn);
        keywordLayout = findViewById(R.id.danmaku_black_list_flow_layout);
        emptyHint = findViewById(R.id.danmaku_black_list_empty_hint_tv);
        findViewById(R.id.danmaku_black_list_close_rl).setOnClickListener(this);
        addButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input gives grey text and the unselected background; any text, even a
                // single space, gives white text and the selected background.
                int textColor = s.length() > 0 ? R.color.white : R.color.light_gray;
                addButton.setTextColor(getResources().getColor(textColor));
                int backgroundRes = (s.length() > 0) ? R.drawable.danmaku_send_background_selected :
                        R.drawable.danmaku_send_background_unselected;
                addButton.setBackgroundResource(backgroundRes);
            }
        });
        // Stored keywords are displayed without going back through insertKeyword or the callback.
        keywords = KeywordDao.loadKeywords();
        refreshEmptyState();
        for (String keyword : keywords) {
            addKeywordTag(keyword);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.danmaku_black_list_close_rl: {
                Bundle bundle = new Bundle();
                bundle.putString("key", "danmaku_black_list");
                mCallback.onEvent(103, bundle);
                hideKeyboard();
                break;
            }
            case R.id.danmaku_black_list_add_btn: {
                String keyword = inputEdit.getText().toString();
                // Empty input does nothing. Otherwise the click is tracked with the keyword
                // whether or not the store accepted it.
                if (!TextUtils.isEmpty(keyword)) {
                    addKeyword(keyword);
                    hideKeyboard();
                    EventTracker.ClickTracker.trackBlockKeyword(videoData, keyword);
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches stop at this panel and do not propagate to the parent.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void show() {
        super.show();
        if (null != mCallback) {
            Bundle bundle = new Bundle();
            bundle.putInt("priority", 50);
            mCallback.onEvent(18, bundle);
        }
    }

    private void refreshEmptyState() {
        // Both views switch between VISIBLE and INVISIBLE, so the panel keeps its layout size
        // whichever one is showing.
        if (keywords.isEmpty()) {
            keywordLayout.setVisibility(INVISIBLE);
            emptyHint.setVisibility(VISIBLE);
        } else {
            keywordLayout.setVisibility(VISIBLE);
            emptyHint.setVisibility(INVISIBLE);
        }
    }

    private void removeKeyword(String text, DanmakuKeywordTagView view) {
        // The word is removed from the list and the store either way; List.remove drops only the
        // first matching entry.
        keywords.remove(text);
        KeywordDao.deleteKeyword(text);
        if (null != mCallback) {
            Bundle data = new Bundle();
            data.putInt("def", 1013);
            data.putBoolean("add", false);
            data.putString("text", text);
            mCallback.onEvent(-1, data);
        }
        refreshEmptyState();
        // The tag view is removed last, after the callback and the empty-state update.
        keywordLayout.removeView(view);
    }

    private void hideKeyboard() {
        // Uses the input field's window token; if the service is null, hiding is simply skipped.
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }
}
