/*
 * Shows a text bubble that slides in and fades out, one at a time, for each shopping event
 * received over EventBus. While the window is visible, a background HandlerThread receives events
 * and checks the queue every 1000 ms. Events are stamped and queued on that same thread. When no
 * animation is running or pending, the oldest event is polled and its nick masked, and the text is
 * set and the animation started on the UI thread. When the window is hidden, the view unregisters
 * and the thread stops; when it is shown again, both restart.
 */
package com.ixvolio.mallsdk.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ixvolio.mallsdk.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

class ShoppingBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "ShoppingBubbleView"
    }

    private var backgroundHandlerThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var backgroundRunnable: Runnable? = null
    /**
     * Set on the background thread and cleared on the UI thread, so it is volatile to make each
     * write visible to the other thread.
     */
    @Volatile
    private var startPending = false

    init {
        inflate(context, R.layout.layout_shopping_bubble, this)
        visibility = GONE
    }

    /**
     * Declared after init because property initializers and init blocks run in order, so the
     * layout is already inflated when findViewById runs.
     */
    private val contentTv: TextView = findViewById(R.id.content_tv)

    /**
     * Ordered by compareTo, so the earliest timestamp is polled first.
     */
    private val enterEventList = PriorityQueue<ShoppingBubbleEvent>()
    /**
     * Slides in from -300 px over 250 ms, holds for 1500 ms (translationY goes 0 to 0, so nothing
     * moves), then fades out over 250 ms, about 2000 ms in all.
     */
    private val animatorSet = AnimatorSet().apply {
        val translateAnim = ObjectAnimator.ofFloat(
            this@ShoppingBubbleView,
            "translationX",
            -300f,
            0f
        ).apply {
            duration = 250
        }
        val translateAnimPause =
            ObjectAnimator.ofFloat(this@ShoppingBubbleView, "translationY", 0f, 0f).apply {
                duration = 1500
            }
        val alphaOut =
            ObjectAnimator.ofFloat(
                this@ShoppingBubbleView,
                "alpha",
                1f,
                0f
            ).apply {
                duration = 250
            }
        playSequentially(
            translateAnim,
            translateAnimPause,
            alphaOut
        )
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@ShoppingBubbleView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                this@ShoppingBubbleView.visibility = View.VISIBLE
            }
        })
    }

    private fun attached() {
        HandlerThread("ShoppingBubbleView", Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()
        }.also {
            this.backgroundHandlerThread = it
        }
        // Re-posts itself after each check, so the queue is checked at least once a second even
        // when no new event arrives.
        backgroundRunnable = object : Runnable {
            override fun run() {
                checkToPlay()
                backgroundRunnable?.let { r ->
                    backgroundHandler?.postDelayed(r, 1000)
                }
            }
        }
        backgroundHandlerThread?.let {
            Handler(it.looper)
        }?.also {
            this.backgroundHandler = it
            backgroundRunnable?.let { r ->
                backgroundHandler?.post(r)
            }
        }
        EventBus.getDefault().register(this)
    }

    private fun checkToPlay() {
        // isRunning is read here on the background thread, but start() is posted to the UI thread.
        // startPending covers the gap until the posted start takes effect.
        if (!startPending && !animatorSet.isRunning && enterEventList.isNotEmpty()) {
            // An event with an empty nick is removed and dropped; the next event waits for the
            // following check.
            enterEventList.poll()
                ?.takeIf { it.nick.isNotEmpty() }
                ?.let {
                    val nickLength = it.nick.length
                    startPending = true
                    this.post {
                        // Mask the nickname, keeping only its first and last characters
                        val nick = if (nickLength > 1) {
                            "${it.nick.first()}**${it.nick.last()}"
                        } else {
                            "${it.nick.first()}**"
                        }
                        contentTv.text = "${nick}正在买买买"
                        animatorSet.start()
                        // Cleared only after start(), so isRunning is already true when the
                        // background check next reads it.
                        startPending = false
                    }
                }
        }
    }

    /**
     * Unregisters first so no new posts arrive, then stops the loop and the thread; queued events
     * remain in enterEventList.
     */
    private fun detached() {
        EventBus.getDefault().unregister(this)
        backgroundRunnable?.let { r ->
            backgroundHandler?.removeCallbacks(r)
        }
        backgroundHandlerThread?.quit()
        backgroundHandler = null
        backgroundRunnable = null
        backgroundHandlerThread = null
    }

    @Subscribe
    fun onShoppingBubbleEvent(event: ShoppingBubbleEvent) {
        // Posting keeps every queue change on the background thread; if no handler exists, the
        // event is dropped.
        backgroundHandler?.post(object : Runnable {
            override fun run() {
                // The arrival time becomes the sort key, so events play in arrival order.
                event.generateTimestamp()
                enterEventList.add(event)
                checkToPlay()
            }
        })
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The null checks keep repeated visibility callbacks from starting or stopping the loop
        // twice.
        if (visibility == VISIBLE) {
            // 开启检查和抓取循环
            if (backgroundHandlerThread == null) {
                attached()
            }
        } else {
            // 关闭循环
            if (backgroundHandlerThread != null) {
                detached()
            }
        }
    }

    open class TimestampEvent(var timestamp: Long = 0) {
        fun compareTimestamp(event: TimestampEvent): Int {
            // For example, 5 against 9 gives -1, 9 against 9 gives 0, and 9 against 5 gives 1.
            return if (this.timestamp < event.timestamp) {
                -1
            } else if (this.timestamp == event.timestamp) {
                0
            } else {
                1
            }
        }

        fun generateTimestamp() {
            timestamp = System.currentTimeMillis()
        }

        fun validTimeout(): Boolean {
            // True while the timestamp is less than 30 minutes old.
            return System.currentTimeMillis() - timestamp < TimeUnit.MINUTES.toMillis(30)
        }
    }

    class ShoppingBubbleEvent(
        val nick: String
    ) : TimestampEvent(), Comparable<ShoppingBubbleEvent> {
        override fun compareTo(other: ShoppingBubbleEvent): Int {
            // Equal timestamps compare as 0, so PriorityQueue may return them in either order.
            return this.compareTimestamp(other)
        }
    }
}
