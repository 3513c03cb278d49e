/*
 * Runs a timed quiz screen. It asks the activity-scoped QuestionViewModel for a paper, lists the
 * questions in a RecyclerView and counts the time down once a second on mHandler. It then submits
 * the answers and signals completion through mCallback with action 2. onCreateView binds the views
 * and onActivityCreated uses them to wire the adapter and both observers before starting the load.
 * showState replaces the list with a message and stops the countdown, so each loading, error or
 * submitting state also freezes the timer.
 */
package com.brirenix.hanju.question.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.widget.recycler.RecyclerUtils
import com.brirenix.hanju.model2.tools.data.DataObserver2
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.question.adapter.QuestionAdapter
import com.brirenix.hanju.question.model.QuestionViewModel
import com.brirenix.hanju.question.model.SvrPaper
import com.brirenix.hanju.question.model.SvrPaperResult
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * 答题页面,带倒计时
 */
class QuestionDetailFragment : BaseQuestionFragment() {
    private lateinit var mQuestionViewModel: QuestionViewModel
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mStateIV: ImageView
    private lateinit var mStateHintTV: TextView
    private lateinit var mCountTV: TextView
    private lateinit var mTimeTV: TextView
    private lateinit var mTimeUpView: View
    private lateinit var mClockGroup: Group
    private lateinit var mStateGroup: Group
    private lateinit var mTimeUpGroup: Group

    /**
     * Remaining test time in seconds. It is set from the paper's time limit and lowered by one on
     * each countdown tick.
     */
    private var mTotalTime: Int = 0

    private lateinit var mAdapter: QuestionAdapter

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment. The
     * countdown ticks are queued on it.
     */
    private val mHandler = Handler()

    /**
     * 背景自定义说明文字
     */
    private fun showState(hint: String){
        // Hides the question list and clock and shows the message instead. It cancels any pending
        // tick, so the timer cannot expire behind a loading or error message.
        mRecyclerView.visibility = View.INVISIBLE
        mStateGroup.visibility = View.VISIBLE
        mClockGroup.visibility = View.INVISIBLE
        mStateHintTV.text = hint
        mHandler.removeCallbacks(mCountDownRunnable)
    }

    /**
     * 开始答题
     */
    private fun startTest(){
        mRecyclerView.visibility = View.VISIBLE
        mStateGroup.visibility = View.GONE
        mClockGroup.visibility = View.VISIBLE
        // Clearing first keeps a single tick chain, even if startTest runs again for a second
        // successful paper.
        mHandler.removeCallbacks(mCountDownRunnable)
        mHandler.post(mCountDownRunnable)
    }
    
    /**
     * Each run reposts itself one second later until the time runs out. There is no repost at
     * zero, so the chain ends there.
     */
    private val mCountDownRunnable: Runnable = object : Runnable {
        override fun run() {
            // The first run is posted without delay and decrements before displaying. A paper with
            // 480 seconds therefore shows 07:59 at once.
            mTotalTime--
            if (mTotalTime <= 0) {
                // 时间到了
                mTimeUpGroup.visibility = View.VISIBLE
                // The time-up overlay is shown and action 2 follows 1500 ms later. This delay is
                // posted on the group view, not mHandler, so showState's removeCallbacks does not
                // cancel it.
                mTimeUpGroup.postDelayed(object : Runnable {
                    override fun run() {
                        mCallback?.onAction(2)
                    }
                }, 1500)
            } else {
                // Formats minutes and seconds, so 125 seconds shows as 02:05.
                val totalTimeStr = String.format("%02d:%02d", mTotalTime / 60, mTotalTime % 60)
                mTimeTV.text = totalTimeStr
                mHandler.postDelayed(this, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the host activity rather than this fragment. Any other user
        // of the same activity gets the same instance and data.
        mQuestionViewModel = ViewModelProviders.of(activity as FragmentActivity).get(QuestionViewModel::class.java)
    }

    /**
     * Only inflates the layout and binds the lateinit views. onActivityCreated relies on all of
     * them being set here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.question_detail_fragment_layout, container, false)

        mRecyclerView = root.findViewById(R.id.question_detail_fragment_rv)
        mStateIV = root.findViewById(R.id.question_detail_fragment_state_iv)
        mStateHintTV = root.findViewById(R.id.question_detail_fragment_state_hint_tv)
        mCountTV = root.findViewById(R.id.question_detail_fragment_test_count_tv)
        mTimeTV = root.findViewById(R.id.question_detail_fragment_test_time_tv)
        mTimeUpView = root.findViewById(R.id.question_detail_fragment_time_up_background_view)
        mClockGroup = root.findViewById(R.id.question_detail_fragment_clock_group)
        mStateGroup = root.findViewById(R.id.question_detail_fragment_state_group)
        mTimeUpGroup = root.findViewById(R.id.question_detail_fragment_time_up_group)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //拦截触摸,避免点击到下面的
        mTimeUpView.setOnTouchListener { _, _ -> true }
        // The time-up overlay starts hidden and only the countdown's zero branch shows it.
        mTimeUpGroup.visibility = View.GONE

        // Plays the loading GIF in the state image with memory and disk caching both turned off.
        Glide.with(context!!).asGif().apply(RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .load(R.mipmap.question_loading_animation)
                .into(mStateIV)

        RecyclerUtils.setup(mRecyclerView)
        val layoutManager = VirtualLayoutManager(context as FragmentActivity)
        mRecyclerView.apply {
            setLayoutManager(layoutManager)
            // The adapter is built around the layout manager and exposes the question and commit
            // sub-adapters used below.
            mAdapter = QuestionAdapter(layoutManager)
            adapter = mAdapter
        }
        mAdapter.apply {
            questionCommitAdapter.itemClickListener = object : ItemClickListener<String>{
                override fun onItemClicked(data: String) {
                    // Submission happens only when every question is answered. Otherwise a toast
                    // asks for the remaining ones and the test continues.
                    if (questionItemAdapter.isAllAnswer){
                        // Showing the state before submitting also stops the countdown, so time-up
                        // cannot fire while the answer is pending.
                        showState(ResUtil.getStringValue(R.string.question_preparing_result))

                        val userCommitData = questionItemAdapter.createAnswer()
                        mQuestionViewModel.submitAnswer(userCommitData)
                    }else{
                        ToastUtils2.show(ResUtil.getStringValue(R.string.has_question_unanswer))
                    }
                }
            }
        }

        //监听获取答案题目的数据变化
        mQuestionViewModel.questionData.observe(this, object : DataObserver2<SvrPaper>() {
            // Only rescode 0 starts the test. Every other code shows a message, and unknown codes
            // fall back to the network error text.
            override fun onSuccess(data: SvrPaper) {
                when(data.rescode){
                    0 -> {
                        mAdapter.questionItemAdapter.initQuestionData(data.paper)
                        // The time limit is in minutes and falls back to 8 when the paper or its
                        // limit is null. A limit of 10 gives 600 seconds.
                        mTotalTime = (data.paper?.timeLimit?:8) * 60 // 8mins
                        // The count line shows the number of questions, or 0 when the paper or its
                        // list is null.
                        mCountTV.text = String.format(resources.getString(R.string.question_x_in_all), data.paper?.questions?.size?:0)
                        startTest()
                    }
                    81001 -> {
                        showState(ResUtil.getStringValue(R.string.question_over_daily_limit))
                    }
                    10001 -> {
                        showState(ResUtil.getStringValue(R.string.question_token_fail))
                    }
                    81004 -> {
                        showState(ResUtil.getStringValue(R.string.question_has_pass))
                    }
                    -1 -> {
                        showState(ResUtil.getStringValue(R.string.question_server_busy))
                    }
                    else -> {
                        showState(ResUtil.getStringValue(R.string.question_network_error))
                    }
                }
            }

            override fun onError(data: SvrPaper?) {
                showState(ResUtil.getStringValue(R.string.question_network_error))
            }

            // The preparing message also stops any countdown that is already running.
            override fun onLoading(data: SvrPaper?) {
                showState(ResUtil.getStringValue(R.string.question_preparing_paper))
            }
        })

        //提交答案的观察者
        mQuestionViewModel.answerData.observe(this, object : ResultObserver<SvrPaperResult>() {
            // A rescode of 0 reports action 2, the same action the countdown reports at time-up.
            // Other codes leave the user on a message screen.
            override fun onSuccess(data: SvrPaperResult) {
                when(data.rescode){
                    0 -> {
                        mCallback?.onAction(2)
                    }
                    81002 -> {
                        showState(ResUtil.getStringValue(R.string.question_commit_fail))
                    }
                    81003 -> {
                        showState(ResUtil.getStringValue(R.string.question_is_invalid))
                    }
                    10001 -> {
                        showState(ResUtil.getStringValue(R.string.question_token_fail))
                    }
                    -1 -> {
                        showState(ResUtil.getStringValue(R.string.question_server_busy))
                    }else -> {
                        showState(ResUtil.getStringValue(R.string.question_commit_fail))
                    }
                }
            }

            // Any failed submission shows the commit-failure text. The timer stays stopped because
            // the submit click already called showState.
            override fun onError(data: SvrPaperResult?) {
                showState(ResUtil.getStringValue(R.string.question_commit_fail))
            }
        })

        //开始加载题目
        mQuestionViewModel.loadQuestion()
    }
}
