/*
 * A frame layout that receives text notices over EventBus and shows them one at a time, sliding in
 * from the left and later fading out. Each incoming notice is timestamped and queued on a
 * background handler thread. That thread also polls checkToPlay every five seconds. The isPlaying
 * flag lets only one notice be scheduled or animating at a time, and the fade-out's end or cancel
 * clears it. The background thread and the EventBus registration exist only while the window is
 * visible.
 */
package com.ixvolio.mallsdk.live.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.ixvolio.mallsdk.R

import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NoticeMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Pending notices, oldest timestamp first. Only tasks on the background handler add to it or
     * poll it.
     */
    private val eventList = PriorityQueue<NoticeMessageEvent>()
    /**
     * The notice last shown. checkToPlay replays it while the queue is empty, and the close button
     * clears it to stop that replay.
     */
    private var currentEvent: NoticeMessageEvent? = null
    private var translateAnim: ObjectAnimator? = null
    /**
     * Internal so that AnimOutStarter can start it. It is created once, in the first startAnimator
     * call.
     */
    internal var animOut: ObjectAnimator? = null
    private var backgroundHandlerThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var backgroundRunnable: Runnable? = null
    /**
     * Volatile because animator callbacks write it on the UI thread while checkToPlay reads it on
     * the background thread.
     */
    @Volatile
    private var isPlaying = false

    init {
        inflate(context, R.layout.layout_notice_message_view, this)
        visibility = View.GONE
    }

    /**
     * Runs on the background thread and posts the animation to the UI thread after DELAY.
     * isPlaying is set before posting, so the periodic poll cannot schedule a second notice during
     * the 5000 ms wait.
     */
    private fun checkToPlay() {
        if (isPlaying) return

        // With nothing queued, the current notice is shown again, so it keeps cycling after each
        // fade-out until it is closed.
        if (eventList.isEmpty()) {
            val current = currentEvent
            if (current != null) {
                isPlaying = true
                postDelayed(
                    { startAnimator(current.message) },
                    DELAY
                )
            }
        } else {
            val event = eventList.poll()
            if (event != null) {
                isPlaying = true
                postDelayed(
                    {
                        // currentEvent changes only when the delayed animation actually begins,
                        // not when the notice is polled.
                        currentEvent = event
                        startAnimator(currentEvent?.message)
                    },
                    DELAY
                )
            }
        }
    }

    private fun attached() {
        backgroundHandlerThread = HandlerThread("NoticeMessageView", Process.THREAD_PRIORITY_BACKGROUND)
        backgroundHandlerThread!!.start()
        // Checks the queue periodically on the background thread
        backgroundRunnable = object : Runnable {
            override fun run() {
                checkToPlay()
                // Reschedules itself every DELAY ms. It reads the field, so it stops once
                // detached() has set it to null.
                backgroundRunnable?.run { backgroundHandler?.postDelayed(this, DELAY) }
            }
        }

        backgroundHandler = Handler(backgroundHandlerThread!!.looper)
        backgroundHandler!!.post(backgroundRunnable!!)
        // The check avoids registering twice when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Setting backgroundHandlerThread to null lets onWindowVisibilityChanged run attached() again.
     * Setting backgroundHandler to null makes later events get dropped.
     */
    private fun detached() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        backgroundRunnable?.run { backgroundHandler?.removeCallbacks(this) }
        backgroundHandlerThread?.quit()
        backgroundHandler = null
        backgroundRunnable = null
        backgroundHandlerThread = null
    }

    /**
     * On the UI thread, sets the text, builds the animators on first use, binds the close button
     * again and starts the slide-in.
     */
    private fun startAnimator(message: String?) {
        isPlaying = true
        val tv = findViewById<MarqueeTextView>(R.id.notice_msg_tv)
        tv.text = "$message"

        if (animOut == null) {
            animOut = ObjectAnimator.ofFloat(this@NoticeMessageView, "alpha", 1.0f, 0.0f).apply {
                duration = 500
                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        // Restores alpha so the next slide-in is opaque, hides the view and frees
                        // isPlaying so the next notice can be scheduled.
                        override fun onAnimationEnd(animation: Animator?) {
                            alpha = 1.0f
                            visibility = View.GONE
                            isPlaying = false
                        }

                        // A cancel, for example from the close button, resets the same state as a
                        // normal end.
                        override fun onAnimationCancel(animation: Animator?) {
                            alpha = 1.0f
                            visibility = View.GONE
                            isPlaying = false
                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    }
                )
            }
        }

        findViewById<ImageView>(R.id.notice_msg_close_iv).setOnClickListener {
            // Clearing currentEvent stops the replay when the queue is empty.
            currentEvent = null
            findViewById<MarqueeTextView>(R.id.notice_msg_tv).stopScroll()
            translateAnim?.cancel()
            animOut?.cancel()
            visibility = View.GONE
        }

        if (translateAnim == null) {
            translateAnim =
                ObjectAnimator.ofFloat(this, "translationX", -300f, 0f).apply {
                    duration = 500
                    interpolator = OvershootInterpolator()
                    addListener(TranslateEndListener(this@NoticeMessageView))
                }
        }

        translateAnim?.start()
    }

    @Subscribe
    fun onNoticeMessageEvent(event: NoticeMessageEvent) {
        // Null or empty messages are ignored.
        if (event.message.isNullOrEmpty()) return

        // Notices that arrive while detached are dropped.
        if (backgroundHandler != null) {
            backgroundHandler!!.post(object : Runnable {
                override fun run() {
                    // The timestamp is stamped on the background thread at enqueue time, so the
                    // queue follows arrival order.
                    event.generateTimestamp()
                    eventList.add(event)
                    checkToPlay()
                }
            })
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            if (backgroundHandlerThread == null) attached()
        } else {
            if (backgroundHandlerThread != null) detached()
        }
    }

    companion object {
        private const val TAG = "NoticeMessageView"
        private const val DELAY: Long = 5000
    }

    open class TimestampEvent @JvmOverloads constructor(
        var timestamp: Long = 0L
    ) {
        fun compareTimestamp(other: TimestampEvent): Int {
            // Compares directly instead of subtracting, so a large difference cannot overflow the
            // Int result.
            return if (timestamp < other.timestamp) -1 else if (timestamp == other.timestamp) 0 else 1
        }

        fun generateTimestamp() {
            timestamp = System.currentTimeMillis()
        }

        /**
         * True if stamped less than 30 minutes ago. An event that was never stamped (timestamp 0)
         * gives false.
         */
        fun validTimeout(): Boolean {
            return System.currentTimeMillis() - timestamp < TimeUnit.MINUTES.toMillis(30)
        }
    }

    class NoticeMessageEvent(val message: String?) :
        TimestampEvent(0), Comparable<NoticeMessageEvent> {
        /**
         * Equal timestamps compare as 0, and PriorityQueue gives no fixed order among such ties.
         */
        override fun compareTo(other: NoticeMessageEvent) = compareTimestamp(other)
    }
}
