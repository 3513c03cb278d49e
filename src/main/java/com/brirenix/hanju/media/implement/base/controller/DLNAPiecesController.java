/*
 * Screen-casting control view that lists numbered video pieces and switches between a
 * search/failure look and a connected look. The inherited DLNA controller drives it through
 * setPieces, setCurrentIndex, setStateHint, start/stopDlnaSearch and setDlnaConnected, and each of
 * these updates the views found in initViews. Taps on the retry area, the two buttons and a piece
 * are reported back as event -1, with a def code in the bundle. The piece list, the selected index
 * and the hasPieces flag are shared with the inner adapter, which reads them on every bind.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.widgets.SimpleDoubleCircleView;
import com.brirenix.tv.controller.DLNAController;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * DLNA投屏控制栏，显示片段
 */
public class DLNAPiecesController extends DLNAController {
    private RecyclerView piecesList;
    private PieceAdapter pieceAdapter;
    /**
     * Starts empty and is replaced, not copied, by setPieces; the adapter reads it by index when a
     * piece is tapped.
     */
    private List<String> pieces = new ArrayList<>();
    /**
     * Zero-based index of the highlighted piece, changed both by setCurrentIndex and by taps
     * inside the list.
     */
    private int currentIndex = 0;
    /**
     * True only when more than one piece is known; otherwise the adapter reports no items.
     */
    private boolean hasPieces = false;

    private TextView stateView, nameView;
    private LinearLayout failedLayout, controlLayout, nameLayout;
    private LinearLayout quitButtonLayout, switchDeviceLayout;
    private Button switchDeviceButton, quitButton;
    private SimpleDoubleCircleView connectAnim;
    private ImageView topIconView;

    public DLNAPiecesController(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_dlna_pieces_controller, this);
        piecesList = (RecyclerView) findViewById(R.id.pieces_rv);
        pieceAdapter = new PieceAdapter();
        // Starts as a six-column grid; setDlnaConnected later swaps between this and a horizontal
        // row.
        piecesList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        piecesList.setAdapter(pieceAdapter);
        setBackgroundColor(0xff000000);
        failedLayout = (LinearLayout) findViewById(R.id.dlna_failed_ll);
        nameView = (TextView) findViewById(R.id.dlna_name_tv);
        nameLayout = (LinearLayout) findViewById(R.id.dlna_name_ll);
        stateView = (TextView) findViewById(R.id.dlna_controller_state_tv);
        connectAnim = (SimpleDoubleCircleView) findViewById(R.id.connect_anim);
        controlLayout = (LinearLayout) findViewById(R.id.dlna_control_ll);
        topIconView = (ImageView) findViewById(R.id.dlna_top_icon_iv);
        quitButton = (Button) findViewById(R.id.dlna_quit_btn);
        switchDeviceButton = (Button) findViewById(R.id.dlna_switch_device_btn);
        quitButtonLayout = (LinearLayout) findViewById(R.id.dlna_quit_btn_ll);
        switchDeviceLayout = (LinearLayout) findViewById(R.id.dlna_switch_device_btn_ll);

        // Retrying restarts the search, which hides this layout again, and then reports event -1
        // with def 1021.
        failedLayout.setOnClickListener(view -> {
            startDlnaSearch();

            Bundle bundle = new Bundle();
            bundle.putInt("def", 1021);
            if (mCallback != null) {
                mCallback.onEvent(-1, bundle);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // The switch-device and quit buttons only report event -1, with def 1015 and 1017
        // respectively, and change no view here.
        switchDeviceButton.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            bundle.putInt("def", 1015);
            if (mCallback != null) {
                mCallback.onEvent(-1, bundle);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        quitButton.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            bundle.putInt("def", 1017);
            if (mCallback != null) {
                mCallback.onEvent(-1, bundle);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Keeps the local index in step with the base class and rebinds all items so the highlight
     * moves, e.g. position 2 highlights the item labelled 03.
     */
    @Override
    public void setCurrentIndex(int position) {
        super.setCurrentIndex(position);
        currentIndex = position;
        pieceAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        nameView.setText(name);
    }

    /**
     * A null list keeps the previous pieces. With one piece hasPieces is false and the list shows
     * nothing; with three pieces all three show.
     */
    @Override
    public void setPieces(List<String> litpicList) {
        if (litpicList != null) {
            // The caller's list object is stored as is, so later changes to it appear at the next
            // rebind.
            pieces = litpicList;
        }
        hasPieces = pieces.size() > 1;
        pieceAdapter.notifyDataSetChanged();
    }

    @Override
    public void setStateHint(String hint) {
        super.setStateHint(hint);
        stateView.setText(hint);
        // The connecting animation runs only while the hint contains this exact text; any other
        // hint hides and cancels it.
        if (StringUtils.contains(hint, "正在连接...")) {
            connectAnim.setVisibility(View.VISIBLE);
            connectAnim.startAnimation();
        } else {
            connectAnim.setVisibility(View.GONE);
            connectAnim.cancelAnimation();
        }
    }

    public DLNAPiecesController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switches to the failure look: hides the state text, animation and piece list and shows the
     * retry layout.
     */
    @Override
    public void stopDlnaSearch() {
        super.stopDlnaSearch();
        stateView.setVisibility(View.GONE);
        connectAnim.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        piecesList.setVisibility(View.GONE);
    }

    public DLNAPiecesController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chooses between the connected and unconnected look: a horizontal row or a six-column grid,
     * plus one of two sets of margins, sizes and text sizes picked by the same flag.
     */
    @Override
    public void setDlnaConnected(boolean connected) {
        super.setDlnaConnected(connected);
        piecesList.setLayoutManager(connected ? new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) : new GridLayoutManager(getContext(), 6));
        piecesList.setAdapter(pieceAdapter);
        pieceAdapter.notifyDataSetChanged();
        // These casts require the inflated layout to place these views in RelativeLayouts, and the
        // two button holders below in LinearLayouts.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) piecesList.getLayoutParams();
        layoutParams.topMargin = (int) DimenUtils.getDimension(connected ? R.dimen.px174_750 : R.dimen.px250_750);
        piecesList.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) failedLayout.getLayoutParams();
        layoutParams.topMargin = (int) DimenUtils.getDimension(connected ? R.dimen.px174_750 : R.dimen.px250_750);
        failedLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = topIconView.getLayoutParams();
        layoutParams1.width = (int) DimenUtils.getDimension(connected ? R.dimen.px420_750 : R.dimen.px630_750);
        layoutParams1.height = (int) DimenUtils.getDimension(connected ? R.dimen.px174_750 : R.dimen.px234_750);
        topIconView.setLayoutParams(layoutParams1);

        layoutParams = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
        layoutParams.topMargin = (int) DimenUtils.getDimension(connected ? R.dimen.px90_750 : R.dimen.px100_750);
        nameLayout.setLayoutParams(layoutParams);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) quitButtonLayout.getLayoutParams();
        layoutParams2.width = (int) DimenUtils.getDimension(connected ? R.dimen.px134_640 : R.dimen.px178_750);
        layoutParams2.height = (int) DimenUtils.getDimension(connected ? R.dimen.px60_750 : R.dimen.px80_750);
        quitButtonLayout.setLayoutParams(layoutParams2);

        layoutParams2 = (LinearLayout.LayoutParams) switchDeviceLayout.getLayoutParams();
        layoutParams2.width = (int) DimenUtils.getDimension(connected ? R.dimen.px134_640 : R.dimen.px178_750);
        layoutParams2.height = (int) DimenUtils.getDimension(connected ? R.dimen.px60_750 : R.dimen.px80_750);
        switchDeviceLayout.setLayoutParams(layoutParams2);

        layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) DimenUtils.getDimension(connected ? R.dimen.px80_750 : R.dimen.px164_750);
        controlLayout.setLayoutParams(layoutParams);

        quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.getDimension(connected ? R.dimen.px28_750 : R.dimen.px32_750));
        switchDeviceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.getDimension(connected ? R.dimen.px28_750 : R.dimen.px32_750));
    }


    /**
     * Reverses stopDlnaSearch for the retry layout, list and state text; the animation is left to
     * setStateHint.
     */
    @Override
    public void startDlnaSearch() {
        super.startDlnaSearch();
        failedLayout.setVisibility(View.GONE);
        piecesList.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the outer pieces, currentIndex and hasPieces directly, so each outer setter calls
     * notifyDataSetChanged after changing them.
     */
    class PieceAdapter extends RecyclerView.Adapter<PieceAdapter.PieceViewHolder> {
        @NonNull
        @Override
        public PieceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.video_dlna_piece_item, null);
            return new PieceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PieceViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // hasPieces gates the count, so the list size alone does not decide what is shown.
            return hasPieces ? pieces.size() : 0;
        }

        class PieceViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public PieceViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.piece_title_tv);
            }

            public void bind(int position) {
                // Labels are one-based and zero-padded: position 0 shows 片段01, position 11 shows
                // 片段12.
                titleView.setText(String.format(Locale.getDefault(), "片段%02d", position + 1));
                // The selected piece gets the accent text color and underline background; others
                // get white text and resource 0, which clears any background left from a reused
                // holder.
                titleView.setTextColor(currentIndex == position ? 0xfffa668b : 0xffffffff);
                titleView.setBackgroundResource(currentIndex == position ? R.drawable.under_line_shape : 0);
                titleView.setOnClickListener(v -> {
                    // Tapping the already selected piece is only tracked. Otherwise the new index
                    // is stored and all items are rebound before event -1 is sent with def 1016
                    // and that piece's string.
                    if (currentIndex == position) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    currentIndex = position;
                    notifyDataSetChanged();

                    Bundle bundle = new Bundle();
                    bundle.putInt("def", 1016);
                    bundle.putString("piece", pieces.get(position));
                    if (mCallback != null) {
                        mCallback.onEvent(-1, bundle);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
    }
}
