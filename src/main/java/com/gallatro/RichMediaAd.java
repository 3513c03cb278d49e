package com.gallatro;

import android.app.Activity;

import java.util.List;

/**
 * A rich-media splash ad as the ad SDK delivers it: its kind, images, video and button text. The
 * kind picks the view that shows it.
 */
public class RichMediaAd {

    /** 多图横滑 */
    public static final int TYPE_GALLERY = 1;
    /** 双图倾斜切换 */
    public static final int TYPE_SLIDING = 2;
    /** 左滑看视频 */
    public static final int TYPE_SWIPE_VIDEO = 3;

    /**
     * One of the TYPE_ constants; it alone picks the view class in createView.
     */
    public int type;
    public List<String> imageUrls;
    public String imageUrl;
    public String videoUrl;
    public String iconUrl;
    public String backgroundUrl;
    public String buyNowText;
    public String buttonText;

    /**
     * The view for this ad's kind (its listeners are set before setAd); null for a kind no view
     * shows.
     */
    public BaseRichMediaView createView(Activity activity) {
        BaseRichMediaView view;
        // Any type other than the three TYPE_ constants gives no view, so callers must check for
        // null before adding it.
        switch (type) {
            case TYPE_GALLERY:
                view = new SplashGalleryView(activity);
                break;
            case TYPE_SLIDING:
                view = new SplashSlidingView(activity);
                break;
            case TYPE_SWIPE_VIDEO:
                view = new SplashSwipeVideoView(activity);
                break;
            default:
                return null;
        }
        return view;
    }
}
