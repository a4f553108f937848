/*
 * Represents one answer choice of a question. Gson fills the option text and option_id, while the
 * selection flag, correctness flag and question number are set only through setters and start
 * false, false and null.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

public class Option {

    /**
     * Option defines no equals or hashCode. When it is used as a map key, as in the
     * answeredOptions map of QuestionsItem, only the very same instance finds its entry.
     */
    private boolean isSelected;
    private boolean isCorrectAnswer;
    @SerializedName("option")
    private String option;
    @SerializedName("option_id")
    private String optionId;
    private String questionNumber;

    public Option() {
        this.isSelected = false;
        this.isCorrectAnswer = false;
    }

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getOption() {
        return option;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }


    public void setCorrectAnswer(boolean correctAnswer) {
        isCorrectAnswer = correctAnswer;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Prints only option_id and option, leaving out both flags and the question number.
     */
    @Override
    public String toString() {
        return "Option{" +
                "option_id = '" + optionId + '\'' +
                ",option = '" + option + '\'' +
                "}";
    }
}
