/*
 * Describes one left-hand item of a question as Gson reads it from the left_side_options array. It
 * carries the question text, number, category and type, the exam, question and answer ids, the
 * mark and the status, all as strings. Fields are private and bound to JSON keys through
 * @SerializedName. Getters and setters give access, and toString prints every field for logging.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

public class LeftSideOptions {
    /**
     * The ids and the mark arrive as text, so a mark such as "2" must be parsed before any
     * arithmetic. A key missing from the payload leaves its field null.
     */
    @SerializedName("answer_id")
    private String answerId;
    @SerializedName("mark")
    private String mark;
    @SerializedName("online_exam_id")
    private String onlineExamId;
    @SerializedName("question")
    private String question;
    @SerializedName("question_category")
    private String questionCategory;
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("question_no")
    private String questionNo;
    @SerializedName("question_type")
    private String questionType;
    @SerializedName("status")
    private String status;

    public String getAnswerId() {
        return answerId;
    }

    public String getMark() {
        return mark;
    }

    public String getOnlineExamId() {
        return onlineExamId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionCategory() {
        return questionCategory;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getStatus() {
        return status;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOnlineExamId(String onlineExamId) {
        this.onlineExamId = onlineExamId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionCategory(String questionCategory) {
        this.questionCategory = questionCategory;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints the fields in its own order, starting with question_no, and labels them with their
     * JSON keys rather than the Java names. A null field shows as the word null inside quotes,
     * e.g. question_no = 'null'.
     */
    @Override
    public String toString() {
        return "LeftSideOptions{" +
                "question_no = '" + questionNo + '\'' +
                ",question = '" + question + '\'' +
                ",question_category = '" + questionCategory + '\'' +
                ",question_type = '" + questionType + '\'' +
                ",online_exam_id = '" + onlineExamId + '\'' +
                ",question_id = '" + questionId + '\'' +
                ",answer_id = '" + answerId + '\'' +
                ",mark = '" + mark + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
