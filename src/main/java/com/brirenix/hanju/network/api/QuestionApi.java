package com.brirenix.hanju.network.api;

import com.brirenix.hanju.question.model.SvrPaper;
import com.brirenix.hanju.question.model.SvrPaperResult;
import com.brirenix.hanju.question.model.SvrQuestionInfo;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The quiz (答题): its entry info, a paper to answer, and the answers sent for marking.
 */
public interface QuestionApi {

    /**
     * The quiz's entry info, read before a paper is fetched.
     */
    @GET("/api/question/info")
    Flowable<SvrQuestionInfo> getQuestionInfo();

    /**
     * The paper whose answers go back through submitAnswer.
     */
    @GET("/api/question/paper")
    Flowable<SvrPaper> getPaper();

    /**
     * answer: the paper's answers as JSON, {"pid": …, "answers": [{"qid": …, "option": index}]}.
     */
    @FormUrlEncoded
    @POST("/api/question/submit")
    Flowable<SvrPaperResult> submitAnswer(@Field("answer") String answer);
}
