/*
 * Each bind rebuilds the row's radio buttons from the question's options, tags each with its
 * option index and re-checks the stored choice; a check writes that index into mAnswers under the
 * row's position. isAllAnswer and createAnswer read mAnswers by question index, which is why
 * initQuestionData clears it for a new paper.
 */
package com.brirenix.hanju.question.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.question.model.SvrPaper
import com.bsy.hz.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * The paper's questions, one row each with its options; keeps the option the user chose for each.
 */
class QuestionItemAdapter : DelegateAdapter.Adapter<QuestionItemAdapter.QuestionViewHolder>() {

    private var mPaper: SvrPaper.Paper? = null
    private var mQuestions: List<SvrPaper.Question> = emptyList()
    /**
     * Question index to chosen option index; a missing key means the question is unanswered.
     */
    private val mAnswers = HashMap<Int, Int>()

    val isAllAnswer: Boolean
        get() = mQuestions.indices.all { mAnswers.containsKey(it) }

    fun initQuestionData(paper: SvrPaper.Paper?) {
        mPaper = paper
        mQuestions = paper?.questions ?: emptyList()
        mAnswers.clear()
        notifyDataSetChanged()
    }

    /**
     * The answers as the server takes them: {"pid": …, "answers": [{"qid": …, "option": index}]}.
     */
    fun createAnswer(): String {
        val answers = JSONArray()
        for ((index, question) in mQuestions.withIndex()) {
            // An unanswered question is sent with option -1.
            answers.put(JSONObject().put("qid", question.qid).put("option", mAnswers[index] ?: -1))
        }
        return JSONObject().put("pid", mPaper?.pid).put("answers", answers).toString()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun getItemCount(): Int = mQuestions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        return QuestionViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.question_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val question = mQuestions[position]
        holder.titleTV.text = "${position + 1}. ${question.title ?: ""}"
        // The listener of an earlier bind is removed first, so rebuilding and re-checking the
        // buttons below writes nothing into mAnswers.
        holder.optionsRG.setOnCheckedChangeListener(null)
        holder.optionsRG.removeAllViews()
        question.options?.forEachIndexed { index, option ->
            val button = RadioButton(holder.itemView.context)
            // RadioGroup tracks the checked button by view id, so each button needs its own.
            button.id = View.generateViewId()
            button.text = option
            // The tag, not the id, carries the option index that the listener reads back.
            button.tag = index
            holder.optionsRG.addView(button)
            if (mAnswers[position] == index) {
                button.isChecked = true
            }
        }
        holder.optionsRG.setOnCheckedChangeListener { group, checkedId ->
            val option = group.findViewById<View>(checkedId)?.tag as? Int
            if (option != null) {
                // adapterPosition is read when the check happens, so the answer goes to the
                // question this holder shows at that moment.
                mAnswers[holder.adapterPosition] = option
            }
        }
    }

    class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.question_item_title_tv)
        val optionsRG: RadioGroup = itemView.findViewById(R.id.question_item_options_rg)
    }
}
