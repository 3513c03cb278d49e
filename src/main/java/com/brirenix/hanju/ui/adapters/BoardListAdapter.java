/*
 * Shows the user's discussion boards and the popular boards in one RecyclerView list, each under
 * its own header row. setData filters the user's boards against the locally stored favorites and
 * keeps the popular list as given. The row layout is: position 0 is the first header, then the
 * user's boards, then the second header, then the popular boards. getItemCount caches both list
 * sizes, and getItemViewType reads those cached sizes, so the count has to be computed before view
 * types are asked for. A click on a board row opens a series page, a star page or a board detail
 * page, depending on the board's category id.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.provider.FavoriteProvider;
import com.brirenix.hanju.model2.data.parse.SvrUserBoards;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.activity.BBSDetailActivity;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BoardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row at position 0, which is inflated from the first title layout.
     */
    private static final int ITEM_TYPE_MINES_TITLE = 1;
    /**
     * View type of the header row placed right after the user's boards, which is inflated from the
     * second title layout.
     */
    private static final int ITEM_TYPE_HOTS_TITLE = 2;
    private static final int ITEM_TYPE_BOARD = 3;

    /**
     * Either list may be null until setData receives non-null input, so every reader checks for
     * null first.
     */
    private List<Board> myBoards, hotBoards;
    /**
     * Cached sizes, written only by getItemCount and read by getItemViewType.
     */
    private int mMinesCount;
    private int mHotsCount;

    /**
     * Builds a new list and also stores it in myBoards. Boards whose category id is 1 are kept
     * only when their sid matches the sid of some stored favorite. When the favorite list is null
     * or empty, every category-1 board is dropped. Boards of any other category are kept as they
     * are. A null or empty input gives an empty list.
     */
    public List<Board> filterMyBoards(List<Board> boards) {
        myBoards = new ArrayList<>();
        if (boards == null || boards.size() <= 0) {
            return myBoards;
        }

        // The favorites are read once, and each category-1 board is then checked against them by a
        // linear scan.
        List<FavoriteSeriesView> favoriteSeriesViewList = FavoriteProvider.getInstance().getAllFavorites();

        for (Board b : boards) {
            if (b.getCateId() == 1) {
                // 是剧集的话，检查是否已收藏
                // 如果没有收藏数据，清空此条剧集
                if (favoriteSeriesViewList != null && favoriteSeriesViewList.size() > 0) {
                    boolean isFavorite = false;
                    for(FavoriteSeriesView fv : favoriteSeriesViewList) {
                        if( StringUtils.isEqual(fv.getSid(), b.getSid())) {
                            isFavorite = true;
                            break;
                        }
                    }
                    if (isFavorite) {
                        myBoards.add(b);
                    } else {
                        continue;
                    }
                }
            } else {
                myBoards.add(b);
            }
        }

        return myBoards;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 of the user's boards: position 0 is a header, 1 to 3 are boards, 4 is a
        // header, and 5 onward are popular boards.
        if (position == 0) {
            return ITEM_TYPE_MINES_TITLE;
        } else if (position <= mMinesCount) {
            return ITEM_TYPE_BOARD;
        } else if (position == mMinesCount + 1) {
            return ITEM_TYPE_HOTS_TITLE;
        } else {
            return ITEM_TYPE_BOARD;
        }
    }

    /**
     * A null argument leaves both lists as they were, but the list is still refreshed.
     */
    public void setData(SvrUserBoards boards) {
        if (boards != null) {
            this.myBoards = filterMyBoards(boards.getMines());
            this.hotBoards = boards.getHots();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case ITEM_TYPE_MINES_TITLE:
                return new TitleViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_board_list_title1, parent, false));
            case ITEM_TYPE_HOTS_TITLE:
                return new TitleViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_board_list_title2, parent, false));
            case ITEM_TYPE_BOARD:
                return new BoardViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_board_list, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row position is mapped to a board from the current list sizes and not from the
        // cached counts, so binding does not rely on getItemCount having run.
        getItemViewType(position);
        if (holder instanceof BoardViewHolder) {
            int mCount = myBoards != null ? myBoards.size() : 0;
            int hCount = hotBoards != null ? hotBoards.size() : 0;

            Board board = null;
            // The user's boards start at position 1, right after the first header.
            int index = position - 1;
            if (index >= 0 && index < mCount) {
                board = myBoards != null ? myBoards.get(index) : null;
            } else {
                // Skips the first header, the user's boards and the second header. For example,
                // with 3 of the user's boards, position 5 gives index 5 - 3 - 2 = 0, the first
                // popular board.
                index = position - mCount - 2;
                if (index >= 0 && index < hCount) {
                    board = hotBoards != null ? hotBoards.get(index) : null;
                }
            }

            if (board != null) {
                BoardViewHolder boardViewHolder = (BoardViewHolder) holder;
                boardViewHolder.titleText.setText(board.getTitle());

                // Today's count is capped for display: 120 shows "今日：99+" and 5 shows "今日：5".
                // INVISIBLE keeps the label's space in the layout, while the time view below uses
                // GONE and gives its space up.
                if (board.getDailyCount() > 0) {
                    String label = "今日：";
                    if (board.getDailyCount() >= 99) {
                        label += "99+";
                    } else {
                        label += board.getDailyCount();
                    }
                    boardViewHolder.newTopicsText.setText(label);
                    boardViewHolder.newTopicsText.setVisibility(View.VISIBLE);
                } else {
                    boardViewHolder.newTopicsText.setVisibility(View.INVISIBLE);
                }

                if (board.getLastTopicTitle() != null) {
                    boardViewHolder.latestMessageText.setText(board.getLastTopicTitle());
                } else {
                    boardViewHolder.latestMessageText.setText("");
                }

                // A modify time of 0 is treated as having no latest topic time, and the time view
                // is removed from the layout.
                if (board.getLastTopicModify() == 0) {
                    boardViewHolder.latestMessageTimeText.setVisibility(View.GONE);
                } else {
                    boardViewHolder.latestMessageTimeText.setVisibility(View.VISIBLE);
                    boardViewHolder.latestMessageTimeText.setText(
                            NumberFormatter.formatTime(board.getLastTopicModify()));
                }

                Glide.with(holder.itemView.getContext())
                        .load(board.getThumb())
                        .apply(RequestOptions.centerCropTransform())
                        .into(boardViewHolder.thumbIcon);

                // A final copy is needed so the anonymous click listener can capture the board of
                // this binding.
                final Board clickedBoard = board;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 跳转到剧集、明星或讨论区详情
                        if (clickedBoard.getCateId() == 1 && !StringUtils.isEmpty(clickedBoard.getSid())) {
                            Intent intent = VideoJumpHelper.createIntent(v.getContext());
                            intent.putExtra("seriesId", clickedBoard.getSid());
                            intent.putExtra("refer", "discovery");

                            //埋点使用，来源
                            intent.putExtra("source","讨论区列表");
                            intent.putExtra("page",2);
                            VideoJumpHelper.start(v.getContext(), intent);
                        } else if (clickedBoard.getCateId() == 2 && !StringUtils.isEmpty(clickedBoard.getSid())) {
                            try {
                                // The star page takes the sid as an int. If the sid is not
                                // numeric, no page opens, but the tracking calls after the
                                // if-chain still run.
                                int starId = Integer.parseInt(clickedBoard.getSid());
                                Intent intent = new Intent();
                                intent.setClass(v.getContext(), StarDetailActivity.class);
                                intent.putExtra("starId", starId);
                                intent.putExtra("click_type", "board_list");
                                intent.putExtra("page", 1);
                                intent.putExtra("source","讨论区列表");
                                v.getContext().startActivity(intent);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(v.getContext(), BBSDetailActivity.class);
                            intent.putExtra("bid", clickedBoard.getBid());
                            v.getContext().startActivity(intent);
                            EventTracker.track(v.getContext(), "bbs_open_count", "discovery");
                        }
                        // Runs for every category, including a star sid that failed to parse.
                        EventTracker.track(v.getContext(), "bbs_from_find", clickedBoard.getTitle());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            }
        }
    }

    /**
     * Always at least 2, because both header rows are shown even when both lists are empty.
     */
    @Override
    public int getItemCount() {
        mMinesCount = myBoards != null ? myBoards.size() : 0;
        mHotsCount = hotBoards != null ? hotBoards.size() : 0;
        return mMinesCount + mHotsCount + 2;
    }

    /**
     * Caches the child views of one board row so binding does not look them up again.
     */
    private class BoardViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView thumbIcon;
        private TextView newTopicsText;
        private TextView latestMessageText;
        private TextView latestMessageTimeText;
        public BoardViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.board_name_tv);
            thumbIcon = (ImageView) itemView.findViewById(R.id.board_thumb_iv);
            newTopicsText = (TextView) itemView.findViewById(R.id.new_topics_tv);
            latestMessageText = (TextView) itemView.findViewById(R.id.latest_message_tv);
            latestMessageTimeText = (TextView) itemView.findViewById(R.id.latest_message_time_tv);
        }
    }

    /**
     * Header rows bind no data, so the holder only wraps the inflated title view.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
