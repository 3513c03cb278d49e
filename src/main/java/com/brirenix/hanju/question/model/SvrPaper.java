/*
 * Carries the server's paper reply: one Paper holds its id, time limit and questions, and each
 * Question holds its id, title and option texts, all read through getters.
 */
package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A quiz paper handed out to the user: its questions and the time allowed (minutes).
 */
@ServerData
public class SvrPaper extends SvrBaseBean {
    private Paper paper;

    public Paper getPaper() {
        return paper;
    }

    @ServerData
    public static class Paper {
        private String pid;
        /**
         * This is a boxed Integer, so a reply without a limit leaves it null, and unboxing it
         * unchecked would throw.
         */
        private Integer timeLimit;
        private List<Question> questions;

        public String getPid() {
            return pid;
        }

        public Integer getTimeLimit() {
            return timeLimit;
        }

        public List<Question> getQuestions() {
            return questions;
        }
    }

    @ServerData
    public static class Question {
        private String qid;
        private String title;
        /**
         * The options keep the order the server sent them in.
         */
        private List<String> options;

        public String getQid() {
            return qid;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
