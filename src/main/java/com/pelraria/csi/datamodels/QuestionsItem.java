/*
 * Models one exam question as read by Gson: its text, type, category, mark, answer and the
 * student's answer, plus three option lists from the JSON (plain options, left side items and
 * right side items). Alongside these it keeps working state not bound to JSON keys: left and right
 * Option lists, a list of chosen right options, an Option-to-Option answer map and an int status.
 * Getters hand out the live collections, so callers change this state in place.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionsItem {

    @SerializedName("answer")
    private String answer;
    @SerializedName("left_side_options")
    private ArrayList<LeftSideOptions> leftSideOptions;
    @SerializedName("mark")
    private String mark;
    @SerializedName("online_exam_id")
    private String onlineExamId;
    /**
     * The JSON key is the singular option, while the field and its accessors are named options. It
     * stays null when the key is missing, unlike the collections built in the constructor.
     */
    @SerializedName("option")
    private ArrayList<Option> options;
    @SerializedName("question")
    private String question;
    @SerializedName("question_category")
    private String questionCategory;
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("question_type")
    private String questionType;
    @SerializedName("right_side_options")
    private ArrayList<RightSideOptions> rightSideOptions;
    @SerializedName("student_answer")
    private String studentAnswer;

    /**
     * Not bound to JSON keys. These are created empty in the constructor, so they are never null
     * unless a setter passes null.
     */
    private ArrayList<Option> leftOptions;
    private ArrayList<Option> rightOptions;
    private ArrayList<Option> selectedRightOptions;
    /**
     * Keys and values are matched by identity, since Option has no equals or hashCode. The Option
     * objects used for put and get must be the same instances held in the lists.
     */
    private HashMap<Option, Option> answeredOptions;
    private int status;

    /**
     * Gson uses this no-argument constructor, so every parsed question starts with empty working
     * collections and status 3 until setStatus changes it.
     */
    public QuestionsItem() {
        leftOptions = new ArrayList<Option>();
        rightOptions = new ArrayList<Option>();
        selectedRightOptions = new ArrayList<Option>();
        answeredOptions = new HashMap<Option, Option>();
        status = 3;
    }

    public String getAnswer() {
        return answer;
    }

    public HashMap<Option, Option> getAnsweredOptions() {
        return answeredOptions;
    }

    public ArrayList<Option> getLeftOptions() {
        return leftOptions;
    }

    public ArrayList<LeftSideOptions> getLeftSideOptions() {
        return leftSideOptions;
    }

    public String getMark() {
        return mark;
    }

    public String getOnlineExamId() {
        return onlineExamId;
    }

    public ArrayList<Option> getOptions() {
        return options;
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

    public String getQuestionType() {
        return questionType;
    }

    public ArrayList<Option> getRightOptions() {
        return rightOptions;
    }

    public ArrayList<RightSideOptions> getRightSideOptions() {
        return rightSideOptions;
    }

    public ArrayList<Option> getSelectedRightOptions() {
        return selectedRightOptions;
    }

    public int getStatus() {
        return status;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Replaces the map reference, so anyone still holding the old map from getAnsweredOptions no
     * longer sees this question's answers.
     */
    public void setAnsweredOptions(HashMap<Option, Option> answeredOptions) {
        this.answeredOptions = answeredOptions;
    }

    public void setLeftOptions(ArrayList<Option> leftOptions) {
        this.leftOptions = leftOptions;
    }

    public void setLeftSideOptions(ArrayList<LeftSideOptions> leftSideOptions) {
        this.leftSideOptions = leftSideOptions;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOnlineExamId(String onlineExamId) {
        this.onlineExamId = onlineExamId;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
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

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setRightOptions(ArrayList<Option> rightOptions) {
        this.rightOptions = rightOptions;
    }

    public void setRightSideOptions(ArrayList<RightSideOptions> rightSideOptions) {
        this.rightSideOptions = rightSideOptions;
    }

    public void setSelectedRightOptions(ArrayList<Option> selectedRightOptions) {
        this.selectedRightOptions = selectedRightOptions;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }
}
