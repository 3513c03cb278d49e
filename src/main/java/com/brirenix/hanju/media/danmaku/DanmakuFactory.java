package com.brirenix.hanju.media.danmaku;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.tv_library.AppPref;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Puts a player page's danmaku view (under the given id) into the player's danmaku container and
 * gives the controller that drives it, on or off as the user last set it.
 */
public class DanmakuFactory {

    public static DanmakuController create(HJDanmakuView danmakuView, Activity activity, ViewGroup container,
            @IdRes int id) {
        // The id is what the page later finds this view by. With a null container the view is left
        // unattached, but the controller is still bound to it.
        danmakuView.setId(id);
        if (container != null) {
            container.addView(danmakuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        DanmakuController controller = new FullscreenDanmakuController(activity, new DanmakuContext());
        // Danmaku start on when the user has never set "danmaku_enable".
        controller.bindView(danmakuView, AppPref.getBoolean("danmaku_enable", true));
        return controller;
    }
}
