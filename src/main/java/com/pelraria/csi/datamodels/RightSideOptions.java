/*
 * Holds one right-hand matching item as read by Gson: its answer text, option id and question
 * number, bound as strings through @SerializedName.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

public class RightSideOptions {
    @SerializedName("answer_option")
    private String answerOption;
    @SerializedName("option_id")
    private String optionId;
    @SerializedName("question_no")
    private String questionNo;

    public String getAnswerOption() {
        return answerOption;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption = answerOption;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    /**
     * Labels the fields with their JSON keys, question_no first, and shows a null field as 'null',
     * e.g. option_id = 'null'.
     */
    @Override
    public String toString() {
        return "RightSideOptions{" +
                "question_no = '" + questionNo + '\'' +
                ",option_id = '" + optionId + '\'' +
                ",answer_option = '" + answerOption + '\'' +
                "}";
    }
}
