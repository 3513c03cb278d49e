/*
 * Shows one "nick + fixed text" banner at a time, taken from a queue of events received over
 * EventBus. Events are stamped and queued on a background HandlerThread, which also checks the
 * queue every 500 ms. When no banner is playing, the earliest event is taken, its text is set on
 * the main thread, and a slide-in, hold and fade-out sequence runs. The isPlaying flag blocks new
 * banners until that sequence ends. The thread and the EventBus subscription exist only while the
 * window is visible.
 */
package com.ixvolio.mallsdk.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.span.TextSpanBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

class UserEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val contentTv: TextView
    private val animatorSet: AnimatorSet
    private var backgroundHandlerThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var backgroundRunnable: Runnable? = null
    /**
     * Ordered through UserEnterViewEvent.compareTo, so poll returns the earliest-stamped event;
     * only the background thread reads or writes it.
     */
    private val enterEventList = PriorityQueue<UserEnterViewEvent>()
    /**
     * Set on the background thread and cleared on the main thread when the animation ends, so both
     * threads must see the latest value.
     */
    @Volatile
    private var isPlaying = false
    private fun attached() {
        backgroundHandlerThread = HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND)
        backgroundHandlerThread!!.start()
        // Polls the queue every 500 ms on the background thread
        backgroundRunnable = Runnable {
            checkToPlay()
            // detached sets backgroundRunnable to null, so a run already in progress stops
            // rescheduling itself.
            if (backgroundRunnable != null) {
                backgroundHandler?.postDelayed(backgroundRunnable!!, 500L)
            }
        }
        backgroundHandler = Handler(backgroundHandlerThread!!.getLooper())
        backgroundHandler!!.post(backgroundRunnable!!)
        // Registration comes after the handler exists, so onUserEnterViewEvent has a handler to
        // post to.
        EventBus.getDefault().register(this)
    }

    private fun detached() {
        EventBus.getDefault().unregister(this)
        if (backgroundRunnable != null) {
            backgroundHandler?.removeCallbacks(backgroundRunnable!!)
        }
        // Events still in enterEventList stay there, because the queue is a val; they can play
        // after the next attach.
        backgroundHandlerThread?.quit()
        backgroundHandler = null
        backgroundRunnable = null
        backgroundHandlerThread = null
    }

    @Subscribe
    fun onUserEnterViewEvent(event: UserEnterViewEvent) {
        // While detached, backgroundHandler is null and the event is dropped without being queued.
        backgroundHandler?.post {
            event.generateTimestamp()
            enterEventList.add(event)
            checkToPlay()
        }
    }

    private fun checkToPlay() {
        if (isPlaying || animatorSet.isRunning || enterEventList.isEmpty()) {
            return
        }
        val userEnterViewEvent = enterEventList.poll() ?: return
        val nick = userEnterViewEvent.nick
        // An event with an empty nick is discarded while isPlaying stays false, so the next 500 ms
        // poll moves on to the following event.
        if (nick.isNullOrEmpty()) {
            return
        }
        isPlaying = true
        // Text changes and the animation must run on the UI thread, not the background thread.
        post {
            val builder = TextSpanBuilder.create("")
            builder.append(nick + " ").foregroundColor(context.resources.getColor(R.color.color_74dcff)).append("来了").foregroundColor(Color.WHITE)
            contentTv.text = builder.build()
            contentTv.movementMethod = LinkMovementMethod.getInstance()
            animatorSet.start()
        }
    }

    open class TimestampEvent(var timestamp: Long = 0L) {
        fun compareTimestamp(other: TimestampEvent): Int {
            return timestamp.compareTo(other.timestamp)
        }

        fun generateTimestamp() {
            timestamp = System.currentTimeMillis()
        }

        /**
         * True only for events stamped less than 30 minutes ago; an event stamped 31 minutes ago
         * gives false.
         */
        fun validTimeout(): Boolean {
            return System.currentTimeMillis() - timestamp < TimeUnit.MINUTES.toMillis(30)
        }
    }

    class UserEnterViewEvent(val nick: String) : TimestampEvent(), Comparable<UserEnterViewEvent> {
        override fun compareTo(other: UserEnterViewEvent): Int {
            return compareTimestamp(other)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (View.VISIBLE == visibility) {
            if (backgroundHandlerThread == null) {
                attached()
            }
        } else {
            if (backgroundHandlerThread != null) {
                detached()
            }
        }
    }

    companion object {
        private const val TAG = "UserEnterView"
    }

    init {
        inflate(context, R.layout.item_room_chat, this)
        // Stays hidden until onAnimationStart makes it visible.
        visibility = GONE
        contentTv = findViewById(R.id.content)
        animatorSet = AnimatorSet()
        val slideInAnimator: Animator = ObjectAnimator.ofFloat(this, "translationX", -300f, 0f)
        slideInAnimator.duration = 250L
        // Moving translationY from 0 to 0 changes nothing; it keeps the banner in place for 1000
        // ms, so each banner lasts 250 + 1000 + 250 = 1500 ms.
        val holdAnimator: Animator = ObjectAnimator.ofFloat(this, "translationY", 0f, 0f)
        holdAnimator.duration = 1000L
        // The explicit start value of 1 resets the alpha, so each new banner starts fully opaque
        // even though the previous one ended at 0.
        val fadeOutAnimator: Animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        fadeOutAnimator.duration = 250L
        animatorSet.playSequentially(slideInAnimator, holdAnimator, fadeOutAnimator)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                visibility = VISIBLE
            }

            override fun onAnimationEnd(animator: Animator) {
                visibility = GONE
                // Clearing the flag lets the next poll or incoming event start the following
                // banner.
                isPlaying = false
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }
}
