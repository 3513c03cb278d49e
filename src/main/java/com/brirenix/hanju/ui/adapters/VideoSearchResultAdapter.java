/*
 * Builds one scrolling list of search results from a Ralmeza result and three search events. Star
 * rows come first, then an optional title row, then video rows from the Ralmeza, Baidu word, Youku
 * and general sources, in that order. Each setter stores its source and takes that source's search
 * word as the current one. It then recounts every section so only sources for that word add rows,
 * and refreshes the list. Row lookups subtract the section counts in the same order. Clicks send a
 * "search_result_click" analytics event and go to the registered SeriesViewClickListener. Video
 * clicks first save the series on a background thread while a loading dialog is shown.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model.baidusearch.event.GeneralSearchEvent;
import com.brirenix.hanju.model.baidusearch.event.WordSearchEvent;
import com.brirenix.hanju.model.baidusearch.event.YoukuSearchEvent;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.net.bean.RalmezaSearchVideoResult;
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.data.parse.json.FansCountCalculator;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows per section; their sum is getItemCount. This count is 1 only when there are stars and
     * at least one video row in any section, otherwise 0. The four setters are the only place any
     * count is recomputed.
     */
    private int starWorksTitleCount = 0;
    private int starCount = 0;
    private int ralmezaCount = 0;
    private int baiduCount = 0;
    private int youkuCount = 0;
    /**
     * Row count for the general search event, the last video section.
     */
    private int extCount = 0;
    private String mSource;
    private Context context;
    private RalmezaSearchVideoResult ralmezaResult;
    private WordSearchEvent wordEvent;
    private GeneralSearchEvent generalEvent;
    private YoukuSearchEvent youkuSearchEvent;
    private VideoSearchResultAdapter.SeriesViewClickListener onSeriesViewClickListener;
    /**
     * Search word of whichever setter ran last; it filters which stored sources count and is sent
     * as the analytics keyword.
     */
    private String currentSearchWord;

    /**
     * View types shared by getItemViewType and onCreateViewHolder.
     */
    private final int ITEM_TYPE_STAR = 0;
    private final int ITEM_TYPE_STAR_WORKS_TITLE = 1;
    private final int ITEM_TYPE_VIDEO = 2;
    /**
     * Holds at most one loading dialog; showDialog closes any earlier one before building a new
     * one.
     */
    private Dialog progressDialog;

    public VideoSearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sends one click event with the current source and keyword. The index is "剧集" followed by the
     * number the caller passes: the 1-based row for stars, or the number stored by bind for
     * videos.
     */
    private void SSDClickSearchResult(int position, String actionArea) {
        EventBuilder eventBuilder = EventBuilder.create("search_result_click");
        eventBuilder.put("source", mSource);
        eventBuilder.put("keyword", currentSearchWord);
        eventBuilder.put("index", "剧集" + position);
        eventBuilder.put("tab", "旧版搜索结果页");
        eventBuilder.put("action_area", actionArea);
        eventBuilder.send();
    }

    /**
     * Clearing the reference makes a second call do nothing and lets showDialog build a fresh
     * dialog.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showDialog() {
        dismissDialog();
        progressDialog = new LoadingDialog
                .LoadingDialogBuilder(context).build();
        progressDialog.show();
    }

    @Override
    public int getItemCount() {
        // Ralmeza, Baidu and Youku counts are zero for sources whose search word differs from the
        // current one. Only rows of matching sources are counted.
        return starWorksTitleCount + starCount + ralmezaCount + baiduCount + youkuCount + extCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Star rows take positions 0 to starCount - 1, the title row comes next if present, and
        // every later row is a video. Example: with 2 stars and a title, rows 0 and 1 are stars,
        // row 2 is the title and row 3 is the first video.
        if (position < starCount)
            return ITEM_TYPE_STAR;
        if (position < starCount + starWorksTitleCount)
            return ITEM_TYPE_STAR_WORKS_TITLE;
        return ITEM_TYPE_VIDEO;
    }

    /**
     * Collects the series names shown in rows min through max inclusive, skipping star and title
     * rows. Returns null if either bound is negative and stops at the end of the list.
     */
    public List<String> getVisibleSeriesList(int min, int max) {
        if (min < 0 || max < 0) return null;

        List<String> seriesViewList = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            if (i >= getItemCount()) break;  // 小于Adapter数据数量
            if (getItemViewType(i) == ITEM_TYPE_VIDEO) {
                SeriesView2 series = null;

                // Video rows are split into four sections in this order: Ralmeza, Baidu word,
                // Youku, general. For example, with 2 stars, 1 title, 3 Ralmeza and 4 Baidu items,
                // row 7 maps to Baidu index 7 - 2 - 1 - 3 = 1.
                if (i < starCount + starWorksTitleCount + ralmezaCount) {
                    int position = i - starCount - starWorksTitleCount;
                    // Missing lists or indexes outside the list leave series null, so that row
                    // adds no name instead of throwing.
                    if (ralmezaResult != null && ralmezaResult.getSeriesList() != null
                            && position >= 0 && position < ralmezaResult.getSeriesList().size()) {
                        series = ralmezaResult.getSeriesList().get(position);
                    }
                } else if (i < starCount + starWorksTitleCount + ralmezaCount + baiduCount) {
                    int position = i - ralmezaCount - starCount - starWorksTitleCount;
                    if (wordEvent != null && wordEvent.getSeriesViewList() != null
                            && position >= 0 && position < wordEvent.getSeriesViewList().size()) {
                        series = wordEvent.getSeriesViewList().get(position);
                    }
                } else if (i < starCount + starWorksTitleCount + ralmezaCount + baiduCount + youkuCount) {
                    int position = i - ralmezaCount - baiduCount - starCount - starWorksTitleCount;
                    if (youkuSearchEvent != null && youkuSearchEvent.getYoukuItemList() != null
                            && position >= 0 && position < youkuSearchEvent.getYoukuItemList().size()) {
                        series = youkuSearchEvent.getYoukuItemList().get(position).getSeriesView();
                    }
                } else {
                    int position = i - ralmezaCount - baiduCount - youkuCount - starCount - starWorksTitleCount;
                    if (generalEvent != null && generalEvent.getSeriesViewList() != null
                            && position >= 0 && position < generalEvent.getSeriesViewList().size()) {
                        series = generalEvent.getSeriesViewList().get(position);
                    }
                }
                // Rows whose series could not be resolved are left out, so the result can be
                // shorter than the number of video rows in range.
                if (series != null) {
                    seriesViewList.add(series.getName());
                }
            }
        }
        return seriesViewList;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Star rows start at 0, so the position is the star index directly, and the star gets
        // position + 1 as its 1-based number. Title rows bind nothing.
        if (holder instanceof StarViewHolder) {
            if (ralmezaResult != null && ralmezaResult.getStarList() != null
                    && position < ralmezaResult.getStarList().size()) {
                SvrStar star = ralmezaResult.getStarList().get(position);
                ((StarViewHolder) holder).bindStar(star, position + 1);
            }
        } else if (holder instanceof SeriesViewHolder) {
            // Uses the same section arithmetic as getVisibleSeriesList, with no null or range
            // checks, so the counts must match the stored lists. The number passed to bind is
            // position - starWorksTitleCount + 1. Example: with 2 stars and a title, row 3 gets 3,
            // so numbering follows the stars and skips the title.
            if (position < starCount + starWorksTitleCount + ralmezaCount) {
                ((SeriesViewHolder) holder).series = ralmezaResult.getSeriesList()
                        .get(position - starCount - starWorksTitleCount);
            } else if (position < starCount + starWorksTitleCount + ralmezaCount + baiduCount) {
                ((SeriesViewHolder) holder).series = wordEvent.getSeriesViewList()
                        .get(position - ralmezaCount - starCount - starWorksTitleCount);
            } else if (position < starCount + starWorksTitleCount + ralmezaCount + baiduCount + youkuCount) {
                ((SeriesViewHolder) holder).series = youkuSearchEvent.getYoukuItemList()
                        .get(position - ralmezaCount - baiduCount - starCount - starWorksTitleCount).getSeriesView();
            } else {
                ((SeriesViewHolder) holder).series = generalEvent.getSeriesViewList()
                        .get(position - ralmezaCount - baiduCount - youkuCount - starCount - starWorksTitleCount);
            }
            ((SeriesViewHolder) holder).bind(position - starWorksTitleCount + 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflates a layout for the type without a parent view; RecyclerView attaches the view
        // later.
        switch (viewType) {
            case ITEM_TYPE_STAR:
                view = View.inflate(context, R.layout.search_star_item, null);
                return new StarViewHolder(view);
            case ITEM_TYPE_STAR_WORKS_TITLE:
                view = View.inflate(context, R.layout.search_star_works_title_layout, null);
                return new StarWorksTitleViewHolder(view);
            case ITEM_TYPE_VIDEO:
                view = View.inflate(context, R.layout.item_search_result, null);
                return new SeriesViewHolder(view);
            // No other type comes from getItemViewType, so this branch is not reached for rows of
            // this adapter.
            default:
                return null;
        }
    }

    /**
     * Sets a new Ralmeza result and makes its search word current.
     */
    public void setRalmezaResult(RalmezaSearchVideoResult ralmezaResult) {
        this.ralmezaResult = ralmezaResult;
        currentSearchWord = ralmezaResult.getSearchWord();

        // Every count is cleared first, so a source from an earlier search word adds no rows. The
        // Ralmeza result just passed in is counted as it is. Each other source is counted only if
        // its search word equals the new one.
        baiduCount = 0;
        ralmezaCount = 0;
        youkuCount = 0;
        starCount = 0;
        extCount = 0;
        // A null list counts as zero rows. Stars and Ralmeza series always come from this same
        // result.
        ralmezaCount = null == ralmezaResult.getSeriesList() ? 0 : ralmezaResult.getSeriesList().size();
        starCount = null == ralmezaResult.getStarList() ? 0 : ralmezaResult.getStarList().size();
        if (wordEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, wordEvent.getSearchWord())) {
                if (wordEvent.getSeriesViewList() != null) {
                    baiduCount = wordEvent.getSeriesViewList().size();
                }
            }
        }
        if (youkuSearchEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, youkuSearchEvent.getSearchWord())) {
                youkuCount = null == youkuSearchEvent.getYoukuItemList() ? 0 : youkuSearchEvent.getYoukuItemList().size();
            }
        }
        if (generalEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, generalEvent.getSearchWord())) {
                if (generalEvent.getSeriesViewList() != null) {
                    extCount = generalEvent.getSeriesViewList().size();
                }
            }
        }

        // The title row separates stars from videos, so it is dropped when either side is empty.
        // Example: 3 stars and no videos gives 3 rows and no title.
        if (starCount > 0 && ralmezaCount + baiduCount + youkuCount + extCount > 0) {
            starWorksTitleCount = 1;
        } else {
            starWorksTitleCount = 0;
        }
        // Any section can grow, shrink or vanish, so the whole list is refreshed instead of single
        // ranges.
        notifyDataSetChanged();
    }

    /**
     * Unlike setRalmezaResult, this setter counts the stored Ralmeza result only if its search
     * word matches. So stars and series from an older word disappear here.
     */
    public void setGeneralEvent(GeneralSearchEvent event) {
        generalEvent = event;
        currentSearchWord = event.getSearchWord();

        baiduCount = 0;
        ralmezaCount = 0;
        youkuCount = 0;
        starCount = 0;
        extCount = 0;

        // The event is compared with the word just read from it, and its list size becomes the
        // general section.
        if (generalEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, generalEvent.getSearchWord())) {
                if (generalEvent.getSeriesViewList() != null) {
                    extCount = generalEvent.getSeriesViewList().size();
                }
            }
        }
        if (wordEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, wordEvent.getSearchWord())) {
                if (wordEvent.getSeriesViewList() != null) {
                    baiduCount = wordEvent.getSeriesViewList().size();
                }
            }
        }
        // When the words differ, both stars and Ralmeza series stay zero, which in turn removes
        // the title row.
        if (ralmezaResult != null && StringUtils.isEqual(currentSearchWord, ralmezaResult.getSearchWord())) {
            ralmezaCount = null == ralmezaResult.getSeriesList() ? 0 : ralmezaResult.getSeriesList().size();
            starCount = null == ralmezaResult.getStarList() ? 0 : ralmezaResult.getStarList().size();
        }
        if (youkuSearchEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, youkuSearchEvent.getSearchWord())) {
                youkuCount = null == youkuSearchEvent.getYoukuItemList() ? 0 : youkuSearchEvent.getYoukuItemList().size();
            }
        }
        if (starCount > 0 && ralmezaCount + baiduCount + youkuCount + extCount > 0) {
            starWorksTitleCount = 1;
        } else {
            starWorksTitleCount = 0;
        }
        // A full refresh is needed because earlier sections may have been cleared and later
        // positions all shift.
        notifyDataSetChanged();
    }

    /**
     * Needed for every video click and for follow clicks; while it is null, those clicks send
     * analytics only.
     */
    public void setOnSeriesViewClickListener(VideoSearchResultAdapter.SeriesViewClickListener onSeriesViewClickListener) {
        this.onSeriesViewClickListener = onSeriesViewClickListener;
    }

    /**
     * Sent as the "source" field of each click event.
     */
    public void setSource(String mSource) {
        this.mSource = mSource;
    }

    /**
     * This event's own list counts without a word check, because the current word was just taken
     * from it. Every other source still has to match.
     */
    public void setWordEvent(WordSearchEvent event) {
        wordEvent = event;
        currentSearchWord = event.getSearchWord();

        baiduCount = 0;
        ralmezaCount = 0;
        youkuCount = 0;
        starCount = 0;
        extCount = 0;

        if (event.getSeriesViewList() != null) {
            baiduCount = event.getSeriesViewList().size();
        }
        if (ralmezaResult != null && StringUtils.isEqual(currentSearchWord, ralmezaResult.getSearchWord())) {
            ralmezaCount = null == ralmezaResult.getSeriesList() ? 0 : ralmezaResult.getSeriesList().size();
            starCount = null == ralmezaResult.getStarList() ? 0 : ralmezaResult.getStarList().size();
        }
        if (youkuSearchEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, youkuSearchEvent.getSearchWord())) {
                youkuCount = null == youkuSearchEvent.getYoukuItemList() ? 0 : youkuSearchEvent.getYoukuItemList().size();
            }
        }
        if (generalEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, generalEvent.getSearchWord())) {
                if (generalEvent.getSeriesViewList() != null) {
                    extCount = generalEvent.getSeriesViewList().size();
                }
            }
        }
        if (starCount > 0 && ralmezaCount + baiduCount + youkuCount + extCount > 0) {
            starWorksTitleCount = 1;
        } else {
            starWorksTitleCount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * The Youku list is counted without a word check. Its rows are later turned into series
     * through each item's getSeriesView.
     */
    public void setYoukuSearchEvent(YoukuSearchEvent event) {
        youkuSearchEvent = event;
        currentSearchWord = event.getSearchWord();

        baiduCount = 0;
        ralmezaCount = 0;
        youkuCount = 0;
        starCount = 0;
        extCount = 0;

        if (event.getYoukuItemList() != null) {
            youkuCount = event.getYoukuItemList().size();
        }
        if (wordEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, wordEvent.getSearchWord())) {
                if (wordEvent.getSeriesViewList() != null) {
                    baiduCount = wordEvent.getSeriesViewList().size();
                }
            }
        }
        if (ralmezaResult != null && StringUtils.isEqual(currentSearchWord, ralmezaResult.getSearchWord())) {
            ralmezaCount = null == ralmezaResult.getSeriesList() ? 0 : ralmezaResult.getSeriesList().size();
            starCount = null == ralmezaResult.getStarList() ? 0 : ralmezaResult.getStarList().size();
        }
        if (generalEvent != null) {
            if (StringUtils.isEqual(currentSearchWord, generalEvent.getSearchWord())) {
                if (generalEvent.getSeriesViewList() != null) {
                    extCount = generalEvent.getSeriesViewList().size();
                }
            }
        }
        if (starCount > 0 && ralmezaCount + baiduCount + youkuCount + extCount > 0) {
            starWorksTitleCount = 1;
        } else {
            starWorksTitleCount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks for a video tap, a play tap and a follow tap. onClickFollow receives the requested
     * new state, true when the star is not yet followed.
     */
    public interface SeriesViewClickListener {
        void onSeriesViewClick(SeriesView2 seriesView);

        void onSeriesViewPlayClick(SeriesView2 seriesView);

        void onClickFollow(SvrStar svrStar, boolean isFollowed);
    }

    class StarViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarIv;
        TextView nameTv;
        TextView fansTv;
        TextView followBtnTv;
        private View followBtnBackIv;
        private View followBtnLayout;
        public StarViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            fansTv = itemView.findViewById(R.id.fans_tv);
            followBtnTv = itemView.findViewById(R.id.follow_btn_tv1);
            followBtnBackIv = itemView.findViewById(R.id.follow_btn_back_iv);
            followBtnLayout = itemView.findViewById(R.id.follow_btn_rl);
        }

        /**
         * A null star returns early and leaves whatever the recycled view showed before.
         */
        public void bindStar(SvrStar star, int position) {
            if (null == star) {
                return;
            }
            Glide.with(context).load(star.getThumb())
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarIv);
            nameTv.setText(star.getName());

            // Follow state is read only at bind time, and the click handler captures it. The state
            // sent on click is fixed until this row binds again.
            boolean isFollow = StarFollowHelper.INSTANCE.isFollowed(star.getSid());
            if (isFollow) {
                followBtnTv.setText("已关注");
                followBtnTv.setTextColor(ColorUtils2.getColor(R.color.title3_color_444444_dark_999999));
                followBtnBackIv.setBackgroundResource(R.mipmap.follow_btn_background);
            } else {
                followBtnTv.setText("＋关注");
                followBtnTv.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
                followBtnBackIv.setBackgroundResource(R.mipmap.follow_btn_background2);
            }
            // Fan count comes from FansCountCalculator and is shown through NumberFormatter.
            int starFansCount = FansCountCalculator.calculate(star);
            fansTv.setText("粉丝数：" + NumberFormatter
                    .formatCount(starFansCount));

            // Only reports the tap to the listener and analytics. The button text and colour
            // change only after the row binds again.
            followBtnLayout.setOnClickListener(view -> {
                // 点击应援
                if (onSeriesViewClickListener != null) {
                    onSeriesViewClickListener.onClickFollow(star, !isFollow);

                    // 埋点
                    SSDClickSearchResult(position, "加入应援会");

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // Opens the star detail screen with the star id, click type and source as extras.
            // Analytics is sent whether or not a listener is set.
            itemView.setOnClickListener(view -> {
                // 明星详情页
                Intent intent = new Intent();
                intent.setClass(context, StarDetailActivity.class);
                intent.putExtra("starId", star.getSid());
                intent.putExtra("click_type", "search");
                intent.putExtra("source", "旧版搜索结果页");
                context.startActivity(intent);

                // 埋点
                SSDClickSearchResult(position, "点击明星");

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    /**
     * Static title layout; nothing is bound to it.
     */
    class StarWorksTitleViewHolder extends RecyclerView.ViewHolder {
        public StarWorksTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The click listeners are set once in the constructor but read series and position when a
     * click happens. So they follow whatever the last bind stored.
     */
    class SeriesViewHolder extends RecyclerView.ViewHolder {
        ImageView posterIv;
        TextView nameTv;
        TextView rankTv;
        TextView stateTv;
        LinearLayout playLayout;
        /**
         * Assigned by onBindViewHolder just before bind is called.
         */
        SeriesView2 series;
        /**
         * Number sent as the analytics index; set by bind.
         */
        int position;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            posterIv = itemView.findViewById(R.id.poster);
            nameTv = itemView.findViewById(R.id.name);
            rankTv = itemView.findViewById(R.id.rank);
            stateTv = itemView.findViewById(R.id.state);
            playLayout = itemView.findViewById(R.id.play);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Analytics is sent before the null checks, so the tap is recorded even when
                    // nothing else happens.
                    getAdapter().SSDClickSearchResult(position, "点击剧集");
                    if (series != null && getAdapter().onSeriesViewClickListener != null) {
                        // Shows the loading dialog, saves the series on a new thread, then posts
                        // back to the view's thread to close the dialog and call the listener.
                        showDialog();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                // SeriesDao.save runs on the background thread, off the main
                                // thread.
                                SeriesDao.save(series);

                                // View.post runs the runnable on the UI thread, where the dialog
                                // and listener work happen.
                                itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        // On this path the dialog closes before the listener runs;
                                        // the play path calls the listener first.
                                        onSeriesViewClickListener.onSeriesViewClick(series);
                                    }
                                });
                            }
                        }.start();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Same save-then-callback flow as a row tap, but reports onSeriesViewPlayClick.
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    getAdapter().SSDClickSearchResult(position, "点击播放");
                    if (series != null && getAdapter().onSeriesViewClickListener != null) {
                        showDialog();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                SeriesDao.save(series);
                                itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSeriesViewClickListener.onSeriesViewPlayClick(series);
                                        dismissDialog();
                                    }
                                });
                            }
                        }.start();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @SuppressLint("SetTextI18n")
        private void bind(int position) {
            this.position = position;
            if (series == null) return;
            // The poster URL comes from ImageUrlHelper, with 1 as its second argument.
            String poster = ImageUrlHelper.INSTANCE.getImageUrl(series.getImage(), 1);
            Glide.with(context).load(poster).into(posterIv);
            nameTv.setText(series.getName() + "");
            // A rank of 0 shows as blank. Any other rank is divided by 10, so 85 shows as "8.5".
            if (series.getRank() == 0) {
                rankTv.setText("");
            } else {
                rankTv.setText(String.valueOf(series.getRank() / 10.0));
            }
            stateTv.setText(series.getConerMemo());
            // The corner memo is hidden when ImageUrlHelper says it should be.
            int visibility = ImageUrlHelper.INSTANCE.shouldHideCornerMemo(series) ? View.GONE : View.VISIBLE;
            stateTv.setVisibility(visibility);
        }

        /**
         * Inside the anonymous listeners, this means the listener object, so they use this method
         * to reach the adapter's members.
         */
        final VideoSearchResultAdapter getAdapter() {
            return VideoSearchResultAdapter.this;
        }
    }
}
