package com.brirenix.hanju.question.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.question.model.QuestionViewModel
import com.bsy.hz.R

/**
 * The marking of the paper just sent (or of no paper, when time ran out first): right answers out
 * of the total and whether it passed; the button closes the quiz.
 */
class QuestionResultFragment : BaseQuestionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.question_result_fragment_layout, container, false)
        val resultTV = root.findViewById<TextView>(R.id.question_result_tv)
        // The view model is scoped to the activity, so it is shared with the other steps and
        // already holds the answer sent from the paper.
        val viewModel = ViewModelProviders.of(activity as FragmentActivity).get(QuestionViewModel::class.java)
        // The value is read once, not observed, so the marking must be loaded before this step is
        // shown.
        val result = viewModel.answerData.value?.data
        resultTV.text = when {
            // Having no marking at all is shown as the time running out.
            result == null -> getString(R.string.question_time_up)
            result.pass == 1 -> getString(R.string.question_result_pass, result.correct, result.total)
            else -> getString(R.string.question_result_fail, result.correct, result.total)
        }
        // This closes the whole quiz activity, not just this step.
        root.findViewById<View>(R.id.question_result_done_tv).setOnClickListener { activity?.finish() }
        return root
    }
}
