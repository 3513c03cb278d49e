/*
 * ViewPager adapter for an image banner; subclasses supply each item's image URL, title, ad flag,
 * duration, the corner radius and the image padding. For more than one item, setUrls wraps the
 * list with a copy of the last item in front and the first item at the end, so a looping pager can
 * jump from a copy to the matching real page. Each page loads its image with Glide, keeps the
 * loaded drawable by position so startRunGif can restart a GIF, and reports clicks with the
 * touch-down point and the page size. getItemPosition returns POSITION_NONE for every page, so
 * each notifyDataSetChanged rebuilds all pages.
 */
package com.brirenix.hanju.ui.adapters;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBannerAdapter<T> extends PagerAdapter {

    protected List<T> mBannerList = new ArrayList<>();
    private OnBannerClickListener<T> mBannerClickListener;
    /**
     * -999 marks that no touch has been recorded. The last ACTION_DOWN point is shared by all
     * pages and read by whichever page is clicked next.
     */
    private int mClickDownX = -999;
    private int mClickDownY = -999;
    /**
     * Width of the page indicator, subtracted from the title width so the title does not run under
     * it.
     */
    private int mIndexWidth = 0;
    /**
     * Drawables keyed by page position, written when Glide finishes loading; loading the same
     * position again overwrites its entry.
     */
    private Map<Integer, Drawable> mImageMap = new HashMap<>();

    public interface OnBannerClickListener<T> {
        void onBannerClick(T data, int x, int y, int width, int height);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    public T getItem(int position) {
        if (position < 0 || position >= mBannerList.size()) {
            return null;
        }
        return mBannerList.get(position);
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-create every page on each notify, so new lists and
        // indicator widths reach pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its root view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = View.inflate(container.getContext(), R.layout.banner_item_layout, null);

        final ImageView bannerIv = (ImageView) view.findViewById(R.id.banner_iv);
        ImageView adIconIv = (ImageView) view.findViewById(R.id.ad_icon_iv);
        View titleBgView = view.findViewById(R.id.title_bg);
        TextView titleTv = (TextView) view.findViewById(R.id.banner_title);

        // Padding comes from the subclass and is applied before the image is loaded.
        setPadding(bannerIv);

        container.addView(view);
        RequestOptions options;
        // A positive radius adds rounded corners after the center crop; otherwise the image is
        // only center-cropped.
        if (getRadius() > 0) {
            options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(getRadius()));
        } else {
            options = new RequestOptions().transform(new CenterCrop());
        }
        // A position outside the list gets the bare layout with no image, title or click handling.
        if (position >= 0 && position < mBannerList.size()) {
            if (isAd(mBannerList.get(position))) {
                adIconIv.setVisibility(View.VISIBLE);
            }
            String title = getBannerTitle(mBannerList.get(position));
            // An empty title removes the background band entirely but keeps the text's space as
            // INVISIBLE.
            titleBgView.setVisibility(StringUtils.isEmpty(title) ? View.GONE: View.VISIBLE);
            titleTv.setVisibility(StringUtils.isEmpty(title) ? View.INVISIBLE: View.VISIBLE);
            titleTv.setText(StringUtils.isEmpty(title) ? "" : title);
            // Posted so it runs after layout, when the image width is known. Title width is image
            // width minus indicator width minus three dimensions: a 700 px image, a 60 px
            // indicator and dimensions of 50, 20 and 6 px give 564. Selecting the text view is
            // what TextView needs before a marquee ellipsize will scroll.
            titleTv.post(() -> {
                ViewGroup.LayoutParams titleParams = titleTv.getLayoutParams();
                titleParams.width = (int)(bannerIv.getWidth() - mIndexWidth
                        - DimenUtils.getDimension(R.dimen.px50_750)
                        - DimenUtils.getDimension(R.dimen.px20_750)
                        - DimenUtils.getDimension(R.dimen.px6_750));
                titleTv.setLayoutParams(titleParams);
                titleTv.setSelected(true);
            });
            com.bumptech.glide.RequestBuilder<Drawable> drawable = Glide.with(bannerIv.getContext())
                    .load(getImageUrl(mBannerList.get(position)))
                    .apply(options);
            drawable.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves the failure to Glide's normal handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                 Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // Caches the drawable for startRunGif. For a GIF, a loop count of 0 is Glide's
                    // intrinsic setting, so the file's own loop count applies.
                    mImageMap.put(position, resource);
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        gifDrawable.setLoopCount(0);
                    }
                    // Returning false lets Glide still set the drawable into the image view.
                    return false;
                }
            });
            drawable.into(bannerIv);

            // Records where the finger went down and returns false, so the click listener still
            // receives the tap.
            view.setOnTouchListener((v, event) -> {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 记录点击事件的弹开位置
                        mClickDownX = (int) event.getX();
                        mClickDownY = (int) event.getY();
                    }
                }
                return false;
            });
            // Tapping at (120, 40) on a 720 by 300 page calls onBannerClick(item, 120, 40, 720,
            // 300). The position is the wrapped one, so a copy page passes the copied item.
            view.setOnClickListener(v -> {
                if (mBannerClickListener != null) {
                    mBannerClickListener.onBannerClick(
                            mBannerList.get(position), mClickDownX, mClickDownY,
                            view.getWidth(), view.getHeight());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        return view;
    }

    /**
     * The items are copied into the adapter's own list, then wrapped: [A, B, C] becomes [C, A, B,
     * C, A]. A single item stays [A], and null or empty gives an empty banner.
     */
    public void setUrls(List<T> list) {
        mBannerList.clear();
        if (list != null) {
            mBannerList.addAll(list);
        }
        if (mBannerList.size() > 1) {
            mBannerList.add(0, mBannerList.get(mBannerList.size() - 1));
            mBannerList.add(mBannerList.get(1));
        }
        this.notifyDataSetChanged();
    }

    public void setClickListener(OnBannerClickListener<T> listener){
        this.mBannerClickListener = listener;
    }

    /**
     * The refresh re-creates the pages, so the new width reaches each title.
     */
    public void setWidthOfIndex(int width) {
        mIndexWidth = width;
        notifyDataSetChanged();
    }

    /**
     * 获取图片url
     */
    protected abstract String getImageUrl(T data);

    /**
     * 获取Banner内容
     */
    protected abstract String getBannerTitle(T data);

    protected abstract boolean isAd(T data);

    protected abstract int getRadius();

    public abstract int getDuration(T data);

    protected abstract void setPadding(View view);

    /**
     * The guard compares the position with the number of cached drawables, not with the list size,
     * and returns when nothing is cached. A running GIF is stopped before it is started again;
     * non-GIF drawables and missing entries are ignored.
     */
    public void startRunGif(int position) {
        if (mImageMap.size() == 0 || mImageMap.size() <= position) {
            return;
        }
        Drawable drawable = mImageMap.get(position);
        if (drawable instanceof GifDrawable) {
            GifDrawable animatable = (GifDrawable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }
}
