package com.brirenix.hanju.common;

import android.text.TextUtils;

import com.brirenix.hanju.model.db.SeriesView2;

/**
 * Poster addresses and the badges of a series. The server sends full image addresses, so the
 * size type (1 poster, 2 wide, 3 small) picks no other file; a missing address is "".
 */
public class ImageUrlHelper {
    public static final ImageUrlHelper INSTANCE = new ImageUrlHelper();
    public static final ImageUrlHelper instance = INSTANCE;
    public static final ImageUrlHelper Companion = INSTANCE;
    public static final ImageUrlHelper urlHelper = INSTANCE;
    public static final ImageUrlHelper helper = INSTANCE;

    /**
     * type is not used: the address comes back as given, and null becomes "", so callers never get
     * null.
     */
    public static String getImageUrl(String image, int type) {
        return image == null ? "" : image;
    }

    public static String getSizedImageUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    public static String buildImageUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    public static String getThumbUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    public static String buildUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    public static String getUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    public static String getSizedUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    public static String imageUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    public static String gifImageUrl(String image, int type) {
        return getImageUrl(image, type);
    }

    /**
     * A null series also gives "". A series image is read as a poster (type 1).
     */
    public static String getImageUrl(SeriesView2 series) {
        return series == null ? "" : getImageUrl(series.getImage(), 1);
    }

    public static String getCoverUrl(SeriesView2 series) {
        return getImageUrl(series);
    }

    /** Live now. */
    public static boolean isLive(SeriesView2 series) {
        // Only living == 1 counts; 0 or any other value is not live.
        return series != null && series.getLiving() == 1;
    }

    public static boolean isLiving(SeriesView2 series) {
        return isLive(series);
    }

    /** Not released yet (a preview): such a series opens its detail page instead of playing. */
    public static boolean isPreview(SeriesView2 series) {
        // publishTime is compared with System.currentTimeMillis(), so it is taken as milliseconds
        // since the epoch. A time of 0 counts as released.
        return series != null && series.getPublishTime() > System.currentTimeMillis();
    }

    public static boolean hasPreview(SeriesView2 series) {
        return isPreview(series);
    }

    public static boolean shouldShowDetail(SeriesView2 series) {
        return isPreview(series);
    }

    public static boolean isPlayable(SeriesView2 series) {
        return isPreview(series);
    }

    /** A finished series has no update schedule to show. */
    public static boolean shouldHideUpdateTime(SeriesView2 series) {
        return series != null && series.getFinished() == 1;
    }

    public static boolean shouldHideCornerMemo(SeriesView2 series) {
        // Hidden for a null series as for an empty memo, so the badge never shows blank.
        return series == null || TextUtils.isEmpty(series.getConerMemo());
    }

    /** A series that is known (it has an id) and can be opened. */
    public static boolean isSeriesValid(SeriesView2 series) {
        // A null series or an empty sid counts as unknown.
        return series != null && !TextUtils.isEmpty(series.getSid());
    }

    public static boolean check(SeriesView2 series) {
        return isSeriesValid(series);
    }
}
