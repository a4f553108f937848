/*
 * Describes one online exam as read by Gson. Its ids, code, title, date, start and end times,
 * duration, instructions, minimum percentage and statuses are all strings. Two further values are
 * not bound to JSON keys: time already spent and whether the exam was attended before. The
 * constructor sets defaults, which any JSON value present then overwrites.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineExamInfo {
    /**
     * These are String objects, so matching examStatus against them needs equals rather than ==.
     */
    public static final String EXAM_STATUS_STARTED = "started";
    public static final String EXAM_STATUS_NEW = "new";
    public static final  String EXAM_STATUS_ALREADY_SUBMITTED = "already_submitted";
    @Expose
    @SerializedName("class_id")
    private String classId;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("time_end")
    private String endTime;
    @Expose
    @SerializedName("exam_date")
    private String examDate;
    @Expose
    @SerializedName("examstatus")
    private String examStatus;
    @Expose
    @SerializedName("instruction")
    private String instruction;
    @Expose
    @SerializedName("minimum_percentage")
    private String minimumPercentage;
    @Expose
    @SerializedName("online_exam_id")
    private String onlineExamId;
    @Expose
    @SerializedName("running_year")
    private String runningYear;
    @Expose
    @SerializedName("section_id")
    private String sectionId;
    private Long spentTimeInMillis;
    @Expose
    @SerializedName("time_start")
    private String startTime;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("subject_id")
    private String subjectId;
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Gson uses this no-argument constructor before filling fields. An exam whose JSON lacks
     * examstatus keeps the empty string, which matches none of the three constants. Spent time
     * stays 0 and the attended flag stays false unless a setter changes them.
     */
    public OnlineExamInfo(){
        this.examStatus = "";
        this.spentTimeInMillis = 0L;
        this.isPreviouslyAttended = false;
    }
    public String getClassId() {
        return classId;
    }

    public String getCode() {
        return code;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getMinimumPercentage() {
        return minimumPercentage;
    }

    public String getOnlineExamId() {
        return onlineExamId;
    }

    public String getRunningYear() {
        return runningYear;
    }

    public String getSectionId() {
        return sectionId;
    }

    public Long getSpentTimeInMillis() {
        return spentTimeInMillis;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTitle() {
        return title;
    }


    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setMinimumPercentage(String minimumPercentage) {
        this.minimumPercentage = minimumPercentage;
    }

    public void setOnlineExamId(String onlineExamId) {
        this.onlineExamId = onlineExamId;
    }

    public void setRunningYear(String runningYear) {
        this.runningYear = runningYear;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSpentTimeInMillis(Long spentTimeInMillis) {
        this.spentTimeInMillis = spentTimeInMillis;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPreviouslyAttended() {
        return isPreviouslyAttended;
    }

    public void setPreviouslyAttended(boolean previouslyAttended) {
        isPreviouslyAttended = previouslyAttended;
    }

    /**
     * Declared after its accessors but still set to false in the constructor. Like
     * spentTimeInMillis, it has no JSON key annotation.
     */
    private boolean isPreviouslyAttended;
}
