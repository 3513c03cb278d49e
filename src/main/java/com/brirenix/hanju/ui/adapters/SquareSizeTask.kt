package com.brirenix.hanju.ui.adapters

import android.view.View
import android.widget.ImageView

// Sizes the view to a square whose side equals the image's height.
internal class SquareSizeTask(private val view: View, private val imageView: ImageView) : Runnable {

    override fun run() {
        val lp = view.layoutParams

        // Both sides take the image height, so a 200 px tall image gives a 200 x 200 view; a
        // height of 0 collapses the view.
        lp.width = imageView.height
        lp.height = imageView.height

        // Reassigning the params is what triggers a relayout with the new size.
        view.layoutParams = lp
    }
}
