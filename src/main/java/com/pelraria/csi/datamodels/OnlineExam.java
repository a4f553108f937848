/*
 * Top-level result of an online exam request as read by Gson. The exam_info array becomes
 * OnlineExamInfo entries and questions becomes QuestionsItem entries, and each list is null if its
 * key is absent.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineExam {
    @SerializedName("exam_info")

    private List<OnlineExamInfo> examInfo;
    @SerializedName("questions")

    private List<QuestionsItem> questions;

    public List<OnlineExamInfo> getExamInfo() {
        return examInfo;
    }

    public List<QuestionsItem> getQuestions() {
        return questions;
    }

    public void setExamInfo(List<OnlineExamInfo> examInfo) {
        this.examInfo = examInfo;
    }

    public void setQuestions(List<QuestionsItem> questions) {
        this.questions = questions;
    }



}
