/*
 * Runs a two-step danmaku report panel: first a list of the danmakus now on screen, from which the
 * user picks some, then a grid of reasons to confirm. init stores the video id, the video info and
 * the danmaku style from the VideoInfo extras, putExtras may store a preselected danmaku tag, and
 * show fills the list from the DanmakuView's visible items. Selection counts and the chosen reason
 * flow back through adapter listeners into selectedCount and selectedReason, which gate the send
 * and confirm buttons. Confirming either asks the host to handle login through mCallback, or
 * subscribes a report request, shows a toast and tracks the reported ids.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.RecyclerViewUtil;
import com.brirenix.hanju.common.ToastUtil;
import com.brirenix.hanju.media.service.DanmakuReportService;
import com.brirenix.hanju.model2.data.bean.SvrDanmuData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.net.rx.RequestHelper;
import com.brirenix.hanju.report.DanmakuReportTracker;
import com.brirenix.hanju.report.source.SourceUtil;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕举报.
 */
public class DanmakuReportController extends BaseController implements View.OnClickListener {
    /** 弹幕列表layout. */
    private LinearLayout listLayout;
    /** 举报原因layout. */
    private LinearLayout reasonLayout;
    /** 发送按钮. */
    private TextView sendView;
    /** 确认按钮. */
    private TextView confirmView;
    /** 弹幕展示list. */
    private RecyclerView danmakuRecycler;
    /** 举报原因list. */
    private RecyclerView reasonRecycler;
    /** 弹幕展示adapter. */
    private DanmakuDetailAdapter detailAdapter;
    /** 举报原因adapter. */
    private ReportReasonAdapter reasonAdapter;
    /** 选中的弹幕数量. */
    private int selectedCount;
    /** 弹幕数量. */
    private TextView countText;
    /** 举报原因的id. */
    private Integer selectedReason;
    /** 当前视频的id. */
    private String videoId;
    /** 当前视频的信息. */
    private VideoInfo videoInfo;
    /** 传入的弹幕tag,-1表示没有. */
    private long danmakuTag = -1L;
    /** 弹幕样式. */
    private String style;

    public DanmakuReportController(@NonNull Context context) {
        super(context);
    }

    public DanmakuReportController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuReportController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // style must be set here before any confirm tap, since onClick and reportDanmakus branch
        // on it.
        style = videoInfo.extras.getString("extra_danmaku_style");
        videoId = videoInfo.videoId;
        this.videoInfo = videoInfo;
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    protected void initViews() {
        // Inflates into this view itself, so the layout's ids are found with this view's own
        // findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_report_controller, this);
        listLayout = (LinearLayout) findViewById(R.id.danmaku_report_list_rl);
        sendView = (TextView) findViewById(R.id.danmaku_report_send_tv);
        danmakuRecycler = (RecyclerView) findViewById(R.id.danmaku_report_recycler_view);
        reasonLayout =  (LinearLayout) findViewById(R.id.danmaku_report_reason_rl);
        countText = (TextView) findViewById(R.id.danmaku_report_danmaku_count_tv);
        reasonRecycler =  (RecyclerView) findViewById(R.id.danmaku_report_reason_recycler_view);
        confirmView = (TextView) findViewById(R.id.danmaku_report_reason_confirm_tv);
        sendView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        detailAdapter = new DanmakuDetailAdapter();
        reasonAdapter = new ReportReasonAdapter();
        danmakuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        danmakuRecycler.setAdapter(detailAdapter);
        // Reasons are laid out three per row.
        reasonRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RecyclerViewUtil.configure(danmakuRecycler);
        reasonRecycler.setAdapter(reasonAdapter);

        detailAdapter.setItemClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClicked(Integer value) {
                // A null count is ignored, leaving the previous count and send state unchanged.
                if (value != null) {
                    selectedCount = value;
                    updateSendState();
                }
            }
        });

        reasonAdapter.setItemClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClicked(Integer param) {
                // A null here means the user deselected the reason, which turns the confirm button
                // back into a cancel button.
                selectedReason = param;
                updateConfirmButton(selectedReason);
            }
        });

    }

    /**刷新发送按钮的显示状态.**/
    private void updateSendState() {
        // Send only looks enabled when at least one danmaku is selected, the same condition
        // onClick checks before moving on to reasons.
        sendView.setBackgroundResource(selectedCount > 0 ?
                R.drawable.danmaku_report_send_background_highlight :
                R.drawable.danmaku_report_send_background);
        // For example, with 2 selected the label is the selected string, then 2, then the count
        // suffix string.
        String text = DimenUtils.getString(R.string.selected) + selectedCount + DimenUtils.getString(R.string.count_danmaku);
        countText.setText(text);
    }

    /**刷新确认按钮的显示状态
     * @param param 举报原因id
     * **/
    private void updateConfirmButton(Integer param) {
        // With no reason chosen, the same button acts as cancel, and onClick then returns to the
        // list.
        if (param == null) {
            confirmView.setText(DimenUtils.getString(R.string.cancel_report));
            confirmView.setBackgroundResource(R.drawable.danmaku_report_unselect_shape);
        } else {
            confirmView.setText(DimenUtils.getString(R.string.confirm_report));
            confirmView.setBackgroundResource(R.drawable.danmaku_report_select_shape);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes touches, so taps on the panel do not pass through to views beneath it.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void putExtras(Bundle bundle) {
        if (bundle != null) {
            // A bundle without the key resets the tag to -1 (none), while a null bundle keeps the
            // previous tag.
            danmakuTag = bundle.getLong("danmaku_tag", -1L);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.danmaku_report_send_tv) {
            // Moving to the reason step clears any earlier reason, so every report starts with
            // none selected.
            if (selectedCount > 0) {
                selectedReason = null;
                reasonAdapter.clearSelect();
                updateConfirmButton(selectedReason);
                reasonLayout.setVisibility(VISIBLE);
                listLayout.setVisibility(INVISIBLE);
            }
        } else if (id == R.id.danmaku_report_reason_confirm_tv) {
            if (selectedReason != null) {
                // Logged-out users are sent to the host through event -1 with a prompt bundle; the
                // request goes out only when logged in or when no callback is set.
                if (!UserSession.isLogin() && mCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("def", 1003);
                    bundle.putString("text", DimenUtils.getString(R.string.danmaku_report_enable_when_login));
                    String source = style.equals("paragraph")
                            ? getOwnerControllerVideoView() != null && getOwnerControllerVideoView().getVideoBridge() != null
                            && getOwnerControllerVideoView().getVideoBridge().getConfig() != null
                            && getOwnerControllerVideoView().getVideoBridge().getConfig().getInt("config_video_page_from", 0) == 1 ? "" : ""
                            : "";
                    bundle.putString("from", SourceUtil.buildSource(source, ""));

                    mCallback.onEvent(-1, bundle);
                    // Returns early, so the click is tracked here instead of at the end of the
                    // method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                List<Long> ids = detailAdapter.getSelectIdList();
                // Nothing is sent when no ids are selected, even though a reason is chosen.
                if (ids != null && !ids.isEmpty()) {
                    DanmakuReportService service = ServiceFactory.create(DanmakuReportService.class);
                    // Each style sends a different numeric type in the request, and any
                    // unrecognised style uses the same value as third_party.
                    switch(style){
                        case "paragraph":
                            RequestHelper.subscribe(service.createReportRequest(new SvrDanmuData.SvrReportDanmuData(ids, 21, videoId, selectedReason)));
                            break;
                        case "hanju":
                            RequestHelper.subscribe(service.createReportRequest(new SvrDanmuData.SvrReportDanmuData(ids, 1, videoId, selectedReason)));
                            break;
                        case "third_party":
                        default:
                            RequestHelper.subscribe(service.createReportRequest(new SvrDanmuData.SvrReportDanmuData(ids, 11, videoId, selectedReason)));
                            break;
                    }
                    // The success toast is shown right after subscribing, not from a response
                    // handler.
                    ToastUtil.show(R.string.danmaku_report_successfully);
                    // Tracking uses the same id list that went into the request.
                    reportDanmakus(ids);
                    if (mCallback != null) {
                        Bundle param = new Bundle();
                        param.putString("key", "danmaku_report");
                        mCallback.onEvent(103, param);
                    }
                }
            } else {
                // Cancel swaps back to the danmaku list without clearing the selected danmakus.
                reasonLayout.setVisibility(INVISIBLE);
                listLayout.setVisibility(VISIBLE);
            }
        }
        // Reached by every path except the login redirect, which tracks before returning.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void show() {
        super.show();
        // Events 18 on show and 19 on hide, both with priority 50, bracket the time the panel is
        // visible for the host.
        if (mCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("priority", 50);
            mCallback.onEvent(18, bundle);
        }
        listLayout.setVisibility(VISIBLE);
        reasonLayout.setVisibility(INVISIBLE);
        // For example, a preselected tag counts as one selection so Send is enabled at once;
        // otherwise the count starts at 0.
        selectedCount = danmakuTag != -1L ? 1 : 0;
        updateSendState();
        // Looked up in the parent hierarchy; if it is not found, the list keeps whatever it held
        // before.
        DanmakuView danmakuView = (DanmakuView) findViewInParent(R.id.danmaku_view_id);
        if (danmakuView != null) {
            Collection<master.flame.danmaku.danmaku.model.BaseDanmaku> items = danmakuView.getCurrentVisibleDanmakus().getCollection();
            List<master.flame.danmaku.danmaku.model.BaseDanmaku> itemList = new ArrayList<>();
            for (master.flame.danmaku.danmaku.model.BaseDanmaku item : items) {
                // Untagged danmakus are left out of the report list.
                if (item.tag != null) {
                    itemList.add(item);
                }
            }
            // The adapter returns a position, which is scrolled into view so that row is visible
            // on open.
            int position = detailAdapter.setSelectBeans(itemList, danmakuTag);
            danmakuRecycler.scrollToPosition(position);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("priority", 50);
            mCallback.onEvent(19, bundle);
        }
    }

    /**
     * 举报弹幕时上报数据.
     * @param ids 弹幕id列表
     */
    private void reportDanmakus(List<Long> ids) {
        // Ids are converted to strings for the tracker, and the third argument is passed empty.
        List<String> danmakuIds = new ArrayList<>();
        for (Long id : ids) {
            danmakuIds.add(String.valueOf(id));
        }
        DanmakuReportTracker.instance.track(videoInfo, danmakuIds, "", style);
    }


}
