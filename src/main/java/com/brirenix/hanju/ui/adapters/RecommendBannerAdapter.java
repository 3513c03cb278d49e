/*
 * Supplies a single-row banner carousel to a vlayout DelegateAdapter, built from server banners
 * plus at most one Bayes ad banner inserted at a configured position. setData replaces the server
 * list, clears impression de-duplication, and, when an encrypted config is given, decrypts and
 * parses it to start a BayesBannerAgent, whose callback onBayesBannerLoaded rebuilds the shown
 * list from the server list plus the ad. Each bind builds a BaseBannerAdapter over mBannerList and
 * starts autoplay. Page changes go to reportBannerShown and clicks go to onBannerClicked. Both
 * handle each item by its kind (server banner, owner ad, Bayes banner) and record events whose
 * names depend on mPositionType.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.ad.AdReportHelper;
import com.brirenix.hanju.ad.bayes.BayesBannerAgent;
import com.brirenix.hanju.ad.bayes.BayesBannerData;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.mall.ui.view.CircleIndexView;
import com.brirenix.hanju.mall.ui.view.banner.BannerViewPager;
import com.brirenix.hanju.model.bean.carp.CarpConfigModel;
import com.brirenix.hanju.model2.data.bean.RecommendBannerItem;
import com.brirenix.hanju.model2.data.bean.helper.BannerBeanHelper;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.tv_library.common.AesUtils;
import com.ralmeza.common.advertisement.bridge.AdBridgeLauncher;
import com.ralmeza.common.advertisement.report.AdStatsReporter;
import com.ralmeza.common.advertisement.bean.owner.OwnerAdInfo;
import com.ralmeza.common.advertisement.bean.owner.OwnerAdResource;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.json.JsonUtils;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecommendBannerAdapter extends DelegateAdapter.Adapter<RecommendBannerAdapter.BannerViewHolder>
        implements BayesBannerAgent.BayesBannerListener {
    /**
     * Selects the event names and page source: 1, 2 and 3 have their own impression and click
     * events; any other value yields null event names, which suppresses those title events.
     */
    private int mPositionType;
    /**
     * List actually shown; mSvrBannerList keeps only the server items so the Bayes item can be
     * re-inserted without piling up duplicates.
     */
    private List<RecommendBannerItem> mBannerList = new ArrayList<>();
    private List<RecommendBannerItem> mSvrBannerList = new ArrayList<>();
    /**
     * Released at the start of every setData call before a new agent may replace it.
     */
    private BayesBannerAgent mBayesAgent;
    // 已上报展示的广告id
    private HashSet<Integer> mReportImpressionAids = new HashSet<>();
    /**
     * Insertion index read from the config; onBayesBannerLoaded clamps negatives to 0 and values
     * past the end to the list size.
     */
    private int mBayesBannerPos = 0;
    /**
     * Never reset, so the manual report of position 0 in setView happens once per adapter, not
     * once per bind or per setData.
     */
    private boolean mHasStatInitShow = false;

    public RecommendBannerAdapter(int positionType) {
        mPositionType = positionType;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_banner_layout, parent, false);
        return new BannerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        holder.setView();
    }

    @Override
    public int getItemCount() {
        // The whole carousel is one row; an empty list hides the row entirely.
        return mBannerList.isEmpty() ? 0 : 1;
    }

    @Nullable
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setData(List<SvrRecommendBanner> data, String action_host, String carpCfg) {
        mBannerList.clear();
        mSvrBannerList.clear();
        // Clearing lets ads in the new data report their impression again even if their aid was
        // seen before.
        mReportImpressionAids.clear();
        List<RecommendBannerItem> items = BannerBeanHelper.toBannerItems(data, action_host);
        mSvrBannerList.addAll(items);
        mBannerList.addAll(mSvrBannerList);
        // Server banners are shown right away; a Bayes banner, if any, arrives later through
        // onBayesBannerLoaded.
        notifyDataSetChanged();

        if (mBayesAgent != null) {
            mBayesAgent.release();
        }

        // Without a config no agent is created, so only server banners are shown.
        if (!TextUtils.isEmpty(carpCfg)) {
            AppContextHolder app = AppContextHolder.getInstance();
            EventTracker.track(app.getContext(), "carp_bp_pass");
            try {
                // Any failure in decryption or parsing is swallowed by the empty catch, leaving
                // the server banners as they are.
                String json = AesUtils.decrypt(carpCfg);
                CarpConfigModel carpModel = JsonUtils.fromJson(json, CarpConfigModel.class);
                if (carpModel != null) {
                    // An agent is created only for channel "by" with app info present; any other
                    // placement is ignored.
                    if (carpModel.getPlacement() != null && TextUtils.equals(carpModel.getPlacement().getChannel(), "by")
                            && carpModel.getPlacement().getAppInfo() != null) {
                        mBayesBannerPos = carpModel.getPos();
                        // Passes this adapter as the listener so loaded results come back to
                        // onBayesBannerLoaded.
                        mBayesAgent = new BayesBannerAgent(1, this, carpModel.getPlacement(), carpModel.getDuration());
                        mBayesAgent.requestBanner();
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Rebuilds from mSvrBannerList so a repeated load replaces the earlier ad instead of adding a
     * second one. Only the first entry of dataList is used, so it must not be empty. Example: 3
     * server banners with pos 5 gives index 3 (appended); pos -1 gives index 0.
     */
    @Override
    public void onBayesBannerLoaded(List<BayesBannerData> dataList) {
        mBannerList.clear();
        mBannerList.addAll(mSvrBannerList);
        int pos = mBayesBannerPos >= 0 ? mBayesBannerPos : 0;
        if (pos > mBannerList.size()) {
            pos = mBannerList.size();
        }
        RecommendBannerItem bannerItem = new RecommendBannerItem();
        bannerItem.setBayesBanner(dataList.get(0));
        mBannerList.add(pos, bannerItem);
        notifyDataSetChanged();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerViewPager bannerPager;
        CircleIndexView circleIndex;
        BaseBannerAdapter<RecommendBannerItem> bannerAdapter;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerPager = itemView.findViewById(R.id.recommend_banner_vp);
            circleIndex = itemView.findViewById(R.id.banner_circle_index);
        }

        /**
         * Called for each page shown. Index guard protects against a stale position after the list
         * shrinks.
         */
        private void reportBannerShown(int position) {
            if (position >= mBannerList.size()) {
                return;
            }
            circleIndex.setCurrentIndex(position);
            String title = mBannerList.get(position).getTitle();
            String eventName = getImpressionEventName();
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(eventName)) {
                EventTracker.track(itemView.getContext(), eventName, title);
            }
            OwnerAdInfo info = mBannerList.get(position).getOwnerAd();
            // Owner ad impressions are reported once per aid per data set, tracked through
            // mReportImpressionAids.
            if (info != null && !mReportImpressionAids.contains(info.getAid())) {
                reportAdImpression(itemView.getContext(), info);
                mReportImpressionAids.add(info.getAid());
            }
            // Unlike owner ads, the Bayes show is reported every time its page appears.
            if (mBannerList.get(position).getBayesBanner() != null && mBayesAgent != null) {
                mBayesAgent.reportShow(bannerPager);
            }
        }

        private String getImpressionEventName() {
            String name = null;
            switch (mPositionType) {
                case 1:
                    name = "index_recommend_banner_impress_count";
                    break;
                case 2:
                    name = "star_banner_show_count";
                    break;
                case 3:
                    name = "video_tab_banner_impressed";
                    break;
            }
            return name;
        }

        /**
         * Runs on every bind, creating a fresh inner adapter over the current mBannerList.
         */
        public void setView() {
            float scale = 2.4893618F;
            float height = bannerPager.getContext().getResources().getDimension(R.dimen.px48_750);
            // Sizes the pager from the fixed ratio and the px48_750 dimension before the adapter
            // is attached.
            DisplayUtils.resizeByRatio(scale, (int) height, 1, bannerPager, bannerPager.getContext());
            bannerAdapter = new BaseBannerAdapter<RecommendBannerItem>() {
                @Override
                protected boolean isAd(RecommendBannerItem data) {
                    // Both owner ads and Bayes banners count as ads.
                    return data.getOwnerAd() != null || data.getBayesBanner() != null;
                }

                @Override
                protected String getImageUrl(RecommendBannerItem data) {
                    return data.getImageUrl();
                }

                @Override
                protected String getBannerTitle(RecommendBannerItem data) {
                    if (data.getSvrBanner() != null && data.getSvrBanner().getMediaInfo() != null) {
                        return data.getSvrBanner().getMediaInfo().getText();
                    }
                    return null;
                }

                @Override
                protected int getRadius() {
                    return (int) bannerPager.getContext().getResources().getDimension(R.dimen.px10_750);
                }

                // Converts seconds to milliseconds, e.g. 5 becomes 5000; returns -1 for null data
                // or an item with neither a server media info nor a Bayes banner.
                @Override
                public int getDuration(RecommendBannerItem data) {
                    if (data != null) {
                        int duration;
                        if (data.getSvrBanner() != null && data.getSvrBanner().getMediaInfo() != null) {
                            duration = data.getSvrBanner().getMediaInfo().getImage().getDuration();
                        } else if (data.getBayesBanner() != null) {
                            duration = data.getBayesBanner().getDuration();
                        } else {
                            return -1;
                        }
                        return duration * 1000;
                    }
                    return -1;
                }

                @Override
                protected void setPadding(View view) {
                }
            };
            bannerPager.setAdapter(bannerAdapter);
            bannerAdapter.setUrls(mBannerList);
            circleIndex.setPageCount(mBannerList.size());
            // Posted so the indicator width is read after layout, when it is no longer 0.
            circleIndex.post(()-> bannerAdapter.setWidthOfIndex(circleIndex.getWidth()));
            int startPosition = mBannerList.size() > 1 ? 1 : 0;
            bannerPager.setCurrentItem(startPosition);
            bannerPager.startAutoPlay();
            bannerAdapter.setClickListener((data, clickX, clickY, rawX, rawY) -> {
                Context context = bannerPager.getContext();
                onBannerClicked(data, context, clickX, clickY, rawX, rawY);
            });
            bannerPager.setBannerPageListener(this::reportBannerShown);

            // Reports the first page manually on the first bind only, guarded by mHasStatInitShow.
            if (mBannerList.size() > 0 && !mHasStatInitShow) {
                reportBannerShown(0);
                mHasStatInitShow = true;
            }
        }

        /**
         * Server banners take priority, then owner ads with resources, then the Bayes banner; the
         * title click event is tracked whichever branch ran.
         */
        private void onBannerClicked(
                RecommendBannerItem data, Context context, int clickX, int clickY, int rawX, int rawY) {
            if (data.getSvrBanner() != null) {
                String actionPageSource = getRecommendHotVideoPageSource(mPositionType);
                String sa_from = "recommend_hot_video_banner";
                // Type 1 and 2 get their own source tag; any other type keeps the default.
                if (mPositionType == 1) {
                    sa_from = "index_banner";
                } else if (mPositionType == 2) {
                    sa_from = "star_banner";
                }
                ActionRouter.route(context, data.getSvrBanner().getAction(), data.getSvrBanner().getData(), actionPageSource, sa_from);
            } else if (data.getOwnerAd() != null
                    && data.getOwnerAd().getResources() != null && !data.getOwnerAd().getResources().isEmpty()) {
                OwnerAdResource resBean = data.getOwnerAd().getResources().get(0);
                int action = resBean.getAction();
                // Actions 0 and 1 open the ad link through AdBridgeLauncher when one is present;
                // any other action is routed like a server banner. The click is reported in every
                // case.
                if (action != 0 && action != 1) {
                    ActionRouter.route(context, resBean.getAction(), resBean.getData(),
                            "广告", "ad");
                } else if (!TextUtils.isEmpty(data.getOwnerAd().getLink())) {
                    AdBridgeLauncher.open(context, data.getOwnerAd().getLink(), null);
                }
                reportAdClick(context, data.getOwnerAd());
            } else if (data.getBayesBanner() != null && mBayesAgent != null) {
                mBayesAgent.performClick(context, clickX, clickY, rawX, rawY);
            }

            String eventName = getClickEventName();
            if (!TextUtils.isEmpty(data.getTitle()) && !TextUtils.isEmpty(eventName)) {
                EventTracker.track(context, eventName, data.getTitle());
            }
        }

        private String getClickEventName() {
            String name = null;
            switch (mPositionType) {
                case 1:
                    name = "index_recommend_banner_click_count";
                    break;
                case 2:
                    name = "star_banner_click_count";
                    break;
                case 3:
                    name = "video_tab_banner_clicked";
                    break;
            }
            return name;
        }

        private void reportAdImpression(Context context, OwnerAdInfo adInfo) {
            // The server report needs both a report URL and a first resource; the stats report and
            // event are sent regardless.
            if (adInfo.getReportUrl() != null && adInfo.getResources() != null && !adInfo.getResources().isEmpty()) {
                AdReportHelper.report(adInfo.getReportUrl().getRpbaoyun(), adInfo.getAid(),
                        adInfo.getResources().get(0).getMid(), true, false);
            }
            AdStatsReporter.reportShow(adInfo);
            EventTracker.track(context, "carp_own_bp_show", String.valueOf(adInfo.getAid()));
        }

        /**
         * Only reached from onBannerClicked after its resources were checked non-empty, so get(0)
         * there has an element.
         */
        private void reportAdClick(Context context, OwnerAdInfo adInfo) {
            if (adInfo.getReportUrl() != null) {
                AdReportHelper.report(
                        adInfo.getReportUrl().getRpbaoyun(),
                        adInfo.getAid(),
                        adInfo.getResources().get(0).getMid(),
                        false, true);
            }
            AdStatsReporter.reportClick(adInfo);
            EventTracker.track(context, "carp_own_bp_click", String.valueOf(adInfo.getAid()));
        }
    }

    /**
     * Any type other than 1 or 2 gets the video tab source.
     */
    public String getRecommendHotVideoPageSource(int type) {
        if (type == 1) {
            return "推荐首页_banner";
        } else if (type == 2) {
            return "明星首页_banner";
        }
        return "视频tab页_banner";
    }
}
