/*
 * Screen, window and text measurements, plus helpers that write width and height or a top margin
 * into a view's layout params. Most public methods are aliases: sizing calls funnel into
 * setCellSize, video calls into fitVideoView or applyPortraitMode, and inset calls into
 * setAppBarTopMargin, and all of them write through setSize or setTopMargin. Methods that take no
 * context, and getDisplayMetrics and isPad when given a null one, use the LitePal application
 * context.
 */
package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import org.litepal.LitePalApplication;

/**
 * Screen measures and view sizing. The sizing helpers lay out {@code count} equal cells across a
 * width (the screen's, or the parent width given) less {@code margin} px of gaps and padding, and
 * give each cell the height its width / height {@code ratio} asks for.
 */
public class DisplayUtils {

    private static Context app() {
        return LitePalApplication.getContext();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the application context, so the measures are still those of
        // the device.
        return (context != null ? context : app()).getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /** Width of the window the activity has now, also in multi-window mode. */
    public static int getWindowWidth(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Converts the configuration's dp width to px with rounding, e.g. 411 dp at density 2.625
        // gives 1078.875 + 0.5, truncated to 1079; unlike getScreenWidth, this follows the window
        // size in split screen.
        return (int) (config.screenWidthDp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension returns a float and the cast truncates, so 1.5 dp at density 1 gives 1
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static int dp2px(float dp) {
        return dp2px(app(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** A tablet: smallest width of 600 dp or more. */
    public static boolean isPad(Context context) {
        // Smallest width does not change with rotation, so a tablet stays a tablet in both
        // orientations.
        return (context != null ? context : app()).getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad() {
        return isPad(app());
    }

    public static boolean isTablet() {
        return isPad();
    }

    /** An unfolded foldable: a large screen whose sides are close to square. */
    public static boolean isFoldDevice() {
        DisplayMetrics dm = getDisplayMetrics(app());
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // For example 1800x2000 px gives a ratio of 1.11 and counts as unfolded, while a 1200x1920
        // tablet gives 1.6 and does not; the zero check keeps the division meaningful.
        return isPad() && shortSide > 0 && longSide / (float) shortSide < 1.4f;
    }

    /** A phone screen of 18:9 or longer. */
    public static boolean isLongScreen() {
        DisplayMetrics dm = getDisplayMetrics(app());
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // 1080x2340 gives 2.17 and counts, while 1080x1920 gives 1.78 and does not; orientation
        // does not matter because the sides are taken as long and short.
        return shortSide > 0 && longSide / (float) shortSide >= 2.0f;
    }

    public static float getTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the full line extent of the default font at that size; a
        // fresh Paint uses the default typeface, not a view's.
        return fm.descent - fm.ascent;
    }

    public static float getTextWidth(float textSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    // ---- cells of a row: (ratio, margin, count, view, context) and (parentWidth, ratio, margin, count, view, context)

    public static void setCellSize(int parentWidth, float ratio, int margin, int count, View view, Context context) {
        // A non-positive count or ratio would divide by zero or give a negative size, so such
        // calls leave the view untouched.
        if (view == null || context == null || count <= 0 || ratio <= 0) {
            return;
        }
        // A parentWidth of zero or less means the screen width.
        int total = parentWidth > 0 ? parentWidth : getScreenWidth(context);
        // Integer division drops leftover pixels: 1080 px less a 60 px margin over 3 cells gives
        // 340 px wide, and a ratio of 0.75 then gives a height of 453.
        int width = (total - margin) / count;
        setSize(view, width, (int) (width / ratio));
    }

    /**
     * This and every five-argument sizing alias below pass 0 as parentWidth, so the cells span the
     * screen width.
     */
    public static void resizeByRatio(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void adjustImageSize(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void adjustImageSize(int parentWidth, float ratio, int margin, int count, View view, Context context) {
        setCellSize(parentWidth, ratio, margin, count, view, context);
    }

    public static void setAspectRatio(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setDimension(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setRatio(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void applyTextStyle(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setGridItemSize(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void adjustViewSize(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setViewSize(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setViewRatio(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setImageSize(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void fitRatioByWidth(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void fitRatio(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setViewAspectRatio(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    public static void setItemSize(float ratio, int margin, int count, View view, Context context) {
        setCellSize(0, ratio, margin, count, view, context);
    }

    /**
     * The six-argument aliases pass the parent width through, for rows narrower than the screen.
     */
    public static void setItemSize(int parentWidth, float ratio, int margin, int count, View view, Context context) {
        setCellSize(parentWidth, ratio, margin, count, view, context);
    }

    public static void setSquareParamsByWidth(int parentWidth, float ratio, int margin, int count, View view, Context context) {
        setCellSize(parentWidth, ratio, margin, count, view, context);
    }

    public static void resizeGridItem(int parentWidth, float ratio, int margin, int count, View view, Context context) {
        setCellSize(parentWidth, ratio, margin, count, view, context);
    }

    public static void setSeriesCoverSize(int parentWidth, float ratio, int margin, int count, View view, Context context) {
        setCellSize(parentWidth, ratio, margin, count, view, context);
    }

    public static void resizeImage(int parentWidth, float ratio, int margin, int count, View view, Context context) {
        setCellSize(parentWidth, ratio, margin, count, view, context);
    }

    /** One cell of the screen width with the height that the width / height ratio gives. */
    public static void setAspectRatio(View view, float ratio) {
        if (view != null) {
            // Uses the view's own context, so only the view needs to be given.
            setCellSize(0, ratio, 0, 1, view, view.getContext());
        }
    }

    /** {@code count} cells across the screen, square. */
    public static void measure(int count, View view, Context context) {
        setCellSize(0, 1f, 0, count, view, context);
    }

    /** Full screen width at 16:9, as video covers are shown. */
    public static void applyImageDisplay(View view, Context context) {
        // A 16:9 ratio on 1080 px gives 1080 / 1.777..., truncated to 607 px high.
        setCellSize(0, 16f / 9f, 0, 1, view, context);
    }

    public static void adjustCoverSize(View view, Context context) {
        setCellSize(0, 16f / 9f, 0, 1, view, context);
    }

    /** A dialog's content as wide as the screen. */
    public static void fitScreenSize(View view, Activity activity) {
        if (view != null && activity != null) {
            // Height stays wrap content so the content decides it.
            setSize(view, getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // ---- video views: 16:9 across the screen in portrait, the whole screen in landscape

    public static void fitVideoView(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        // Landscape fills the parent; portrait truncates width * 9 / 16, so 1080 px gives 607 px,
        // and multiplying first keeps the integer math exact up to the final division.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSize(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int width = getScreenWidth(activity);
            setSize(view, width, width * 9 / 16);
        }
    }

    public static void fitTextureView(View view, Activity activity) {
        fitVideoView(view, activity);
    }

    public static void fitController(View view, Activity activity) {
        fitVideoView(view, activity);
    }

    public static void bind(View view, Activity activity) {
        fitVideoView(view, activity);
    }

    public static void applyLandscapeMode(View view, Activity activity) {
        fitVideoView(view, activity);
    }

    public static void applyPortraitMode(View view, Activity activity) {
        // Always the portrait 16:9 size, whatever the current orientation.
        if (view != null && activity != null) {
            int width = getScreenWidth(activity);
            setSize(view, width, width * 9 / 16);
        }
    }

    public static void fitVideoViewPortrait(View view, Activity activity) {
        applyPortraitMode(view, activity);
    }

    // ---- top insets: keep a view below the status bar (none in multi-window mode, where the
    // window does not reach the status bar)

    public static void setAppBarTopMargin(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        // The version check short-circuits, so isInMultiWindowMode, added in API 24, is never
        // called on older systems.
        boolean multiWindow = android.os.Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
        setTopMargin(view, multiWindow ? 0 : getStatusBarHeight(activity));
    }

    public static void fitMultiWindowAppBar(View view, Activity activity) {
        setAppBarTopMargin(view, activity);
    }

    public static void applyInsets(View view, Activity activity) {
        setAppBarTopMargin(view, activity);
    }

    public static void adjustTopInset(View view, Activity activity) {
        setAppBarTopMargin(view, activity);
    }

    public static void resetAppBarTopMargin(View view, Activity activity) {
        // Clears the margin only; the activity is not read.
        setTopMargin(view, 0);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status bar height dimension by name; an id of 0 means not found
        // and gives a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void setTopMargin(View view, int top) {
        // Only margin-capable params have a top margin; views with other params, or none, are left
        // as they are.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = top;
            // Setting the params back makes the view request a new layout so the change shows.
            view.setLayoutParams(lp);
        }
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view not yet added to a parent may have no params, so plain LayoutParams are created
        // with the size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            // Existing params keep their type and other fields, such as margins; only width and
            // height change.
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
