package com.ixvolio.mallsdk.live

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the goods row so the chosen card ends in the middle, slower than the default.
 */
internal class ReplaySmoothScroller(private val recyclerView: RecyclerView?, context: Context?) :
    LinearSmoothScroller(context) {

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // Distance between the centers. E.g. box 0–1080 and card 900–1100 give 540 − 1000 = −460,
        // which moves the card left by 460.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // 100 ms per inch against LinearSmoothScroller's default of 25; at 440 dpi that is about
        // 0.23 ms per pixel.
        return 100f / displayMetrics.densityDpi
    }
}
