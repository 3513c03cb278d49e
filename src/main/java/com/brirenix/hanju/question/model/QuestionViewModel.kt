/*
 * Holds the quiz's three server requests, each loaded by LiveDataLoader into its own LiveData. The
 * result fragment gets this model from the activity's ViewModelProviders and reads answerData,
 * where missing data means the time-up text is shown.
 */
package com.brirenix.hanju.question.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.QuestionApi
import com.brirenix.hanju.network.loader.LiveDataLoader
import com.ralmeza.common.network.response.NetworkResponse

/**
 * The quiz: the entry info, the paper being answered and the marking of the answers sent.
 */
class QuestionViewModel : ViewModel() {

    val questionInfoData = MutableLiveData<NetworkResponse<SvrQuestionInfo>>()
    val questionData = UIResourceLiveData<SvrPaper>()
    val answerData = MutableLiveData<NetworkResponse<SvrPaperResult>>()

    fun getQuestionInfo() {
        LiveDataLoader.load(questionInfoData, LiveDataLoader.LoadRequest { api().getQuestionInfo() })
    }

    fun loadQuestion() {
        LiveDataLoader.load(questionData, LiveDataLoader.LoadRequest { api().getPaper() })
    }

    fun submitAnswer(answer: String) {
        LiveDataLoader.load(answerData, LiveDataLoader.LoadRequest { api().submitAnswer(answer) })
    }

    /**
     * A QuestionApi service is requested from ServiceFactory each time a request lambda calls
     * api(), rather than being kept in a field.
     */
    private fun api(): QuestionApi = ServiceFactory.create(QuestionApi::class.java)
}
