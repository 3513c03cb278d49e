/*
 * Adds an EmojiEditTextBar to the activity's content frame once, at construction. It stays GONE
 * until show(). The bar's listener passes non-empty text to onSend and hides the bar again when it
 * reports itself hidden.
 */
package com.ixvolio.mallsdk.mall.manager

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import com.ixvolio.mallsdk.customview.inputbar.EmojiEditTextBar

/**
 * The input bar over the bottom of an activity's content: show() opens it with the keyboard,
 * a send hands the text to onSend and closes it.
 */
class EmojiEditTextManager(
    activity: Activity,
    val viewModel: ViewModel? = null,
    private val onSend: (String) -> Unit
) {
    val emojiEditTextBar = EmojiEditTextBar(activity)

    init {
        // Hidden until show() is called.
        emojiEditTextBar.visibility = View.GONE
        emojiEditTextBar.listener = object : EmojiEditTextBar.Listener {
            override fun onHidden() {
                // Keeps the bar out of layout and touch once it reports itself hidden.
                emojiEditTextBar.visibility = View.GONE
            }

            override fun onSendButtonClick(content: String): Boolean {
                // An empty send returns false and never reaches onSend.
                if (content.isEmpty()) return false
                onSend(content)
                return true
            }
        }
        // Goes into android.R.id.content at full size, aligned to the bottom, so it sits over the
        // whole content.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(
            emojiEditTextBar,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM
            )
        )
    }

    fun show() {
        emojiEditTextBar.visibility = View.VISIBLE
        // Raises the bar above any views added to the content frame after it.
        emojiEditTextBar.bringToFront()
        emojiEditTextBar.showPanel()
    }
}
