/*
 * Stacks two child adapters into one vlayout DelegateAdapter, question items first and the commit
 * section appended after them. The two getters expose each child so callers can fill them.
 */
package com.brirenix.hanju.question.adapter

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class QuestionAdapter(layoutManger: VirtualLayoutManager) : DelegateAdapter(layoutManger) {
    private val mQuestionItemAdapter: QuestionItemAdapter = QuestionItemAdapter()
    private val mQuestionCommitAdapter: QuestionCommitAdapter

    init {
        mQuestionCommitAdapter = QuestionCommitAdapter()
        addAdapter(mQuestionItemAdapter)
        addAdapter(mQuestionCommitAdapter)
    }

    val questionCommitAdapter: QuestionCommitAdapter get() = mQuestionCommitAdapter

    val questionItemAdapter: QuestionItemAdapter get() = mQuestionItemAdapter
}
