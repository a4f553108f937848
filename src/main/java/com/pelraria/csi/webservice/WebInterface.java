/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds an implementation at runtime;
 * each method returns a Call that the caller runs once, with execute or enqueue. Most methods take
 * the full endpoint through @Url, so the server address is chosen per call and not by the base
 * URL, while getSchoolList and getChangeLog use fixed paths resolved against the base URL.
 * Form-encoded methods send every @Field as a form field and merge each @FieldMap entry into the
 * same body. Methods returning ResponseBody hand back raw bytes for the caller to parse and close,
 * and the rest depend on a converter able to build the named model types.
 */
package com.pelraria.csi.webservice;

import com.pelraria.csi.activities.help.model.Help;
import com.pelraria.csi.datamodels.Fees;
import com.pelraria.csi.datamodels.LogResult;
import com.pelraria.csi.datamodels.NotificationModel;
import com.pelraria.csi.datamodels.SchoolInfo;
import com.pelraria.csi.datamodels.Students;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit matches no request by method name, only by annotations, so renaming a Java method or
 * parameter is harmless while changing an annotation string changes what the server receives.
 */
public interface WebInterface {

    /**
     * The three login overloads are picked by Java overload resolution from the argument list, so
     * the arguments decide whether phone or email is sent and whether authenticate and device are
     * added.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> login(@Url String url, @Field("phone") String phone, @Field("password") String password);

    /**
     * The boolean authenticate is written into the form as the text true or false; a null String
     * field, here or elsewhere, is omitted from the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> login(@Url String url, @Field("email") String email, @Field("password") String password, @Field("authenticate") boolean authenticate);
    
    @FormUrlEncoded
    @POST
    Call<ResponseBody> login(@Url String url, @Field("email") String email, @Field("password") String password, @Field("authenticate") boolean authenticate, @Field("device") String device);

    /**
     * Nothing is added to a bare GET, so any query string the server needs must already be part of
     * url.
     */
    @GET
    Call<ResponseBody> callMeBack(@Url String url);

    /**
     * A body the converter cannot read as a list of NotificationModel reaches onFailure, not
     * onResponse, even when the HTTP status was successful.
     */
    @POST
    Call<ArrayList<NotificationModel>> getNoticeBoard(@Url String url);

    /** The noticeboard as its raw JSON, for callers that read rows NotificationModel does not map. */
    @POST
    Call<ResponseBody> getNoticeBoardBody(@Url String url);

    @GET
    Call<ArrayList<Students>> getUsersList(@Url String url);

    /**
     * The authentication_key and user_type pair recurs in several methods below; each call must
     * pass both itself, as nothing here adds them automatically.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getStudentProfile(@Url String url,@Field("authentication_key") String authKey,@Field("user_type") String userType,@Field("student_id") String studentId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> submitNoticeDetails(@Url String url, @Field("title") String title, @Field("notice") String notice, @Field("date") String date);

    /**
     * The leading slash makes this path replace the whole path of the base URL, keeping only its
     * scheme and host, so a base URL ending in a path segment loses that segment for this call.
     */
    @FormUrlEncoded
    @POST("/schoollist/mobile/getschoollist")
    Call<SchoolInfo> getSchoolList(@Field("unique_id") String unique_id);

    @GET
    Call<ResponseBody> getUsers(@Url String url);
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendSMS(@Url String url,@Field("class_id") String class_id,@Field("description") String description,
                               @Field("user_id") String userId,@Field("name") String name,@Field("email") String email,@Field("password") String password);
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendClassSMS(@Url String url, @FieldMap HashMap<String,String> descriptionMap, @Field("description") String mainDescription,
                               @Field("user_id") String userId, @Field("name") String name, @Field("email") String email, @Field("password") String password);
    /**
     * receiverMap is merged the same way, so its keys must be the exact field names the server
     * reads.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendSectionSMS(@Url String url,@Field("description") String description, @FieldMap HashMap<String,String> receiverMap,
                               @Field("user_id") String userId,@Field("name") String name,@Field("email") String email,@Field("password") String password);
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendTeacherSMS(@Url String url,@Field("description") String description, @FieldMap HashMap<String,String> receiverMap,
                               @Field("user_id") String userId,@Field("name") String name,@Field("email") String email,@Field("password") String password);

    /**
     * The questionMap entries are sent as separate form fields after online_exam_id and
     * student_id, in the map's own iteration order, which HashMap does not fix.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> submitExam(@Url String url, @Field("online_exam_id") String onlineExamId, @Field("student_id") String studentId,@FieldMap HashMap<String,String> questionMap);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> submitAttendance(@Url String url, @Field("class_id") String class_id, @Field("session") String session, @Field("year") String year, @Field("timestamp") String timestamp,
                                        @Field("section_id") String section_id, @FieldMap HashMap<String,String> pairMap, @Field("user_id") String userId,
                                        @Field("name") String name, @Field("subject_id") String subjectId);


    /**
     * Unlike submitAttendance, this variant sends subjectIndex and login_type and omits session
     * and year, so the two are not interchangeable against one endpoint.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> submitAttendanceNew(@Url String url, @Field("class_id") String class_id,@Field("user_id") String userId, @Field("section_id") String section_id,
                                        @Field("timestamp") String timestamp, @Field("subject_id") String subjectId, @Field("subjectIndex") String subjectIndex,
                                        @FieldMap HashMap<String,String> pairMap, @Field("name") String name, @Field("login_type") String login_type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getProfileInfo(@Url String url, @Field("login_type") String loginType, @Field("login_user_id") String userId, @Field("authentication_key") String authenticationKey, @Field("user_type") String userType);

    /**
     * Every parameter is a String, so numeric ids, the day and the year must already be formatted
     * as the server expects.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> callStudentalistBySubjectId(@Url String url, @Field("class_id") String class_id, @Field("section_id") String section_id,
                                                   @Field("timestamp") String timestamp, @Field("year") String year, @Field("teacher_id") String teacherId,
                                                   @Field("day") String day,@Field("subjectIndex") String subjectIndex, @Field("subject_id") String subjectId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getStudentsList(@Url String url, @Field("class_id") String class_id, @Field("section_id") String section_id,
                                       @Field("authentication_key") String authentication_key, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMonitoringDetails(@Url String url, @Field("date") String date);

    /**
     * The int fields are sent as decimal text, so 0 is sent as the value 0 rather than omitted as
     * a null would be.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getVideos(@Url String url, @Field("class_id") int classId, @Field("board_id") int boardId);

    @POST
    Call<ResponseBody> getSystem(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> updatePassword(@Url String url, @Field("login_type") String login_type, @Field("login_user_id") String userId,
                                      @Field("new_password") String newPass, @Field("old_password") String oldPass);

    @GET
    Call<ResponseBody> getAttendancePercentage(@Url String url);

    /**
     * Each named String part becomes a separate multipart section encoded by the configured
     * converter, while the file part carries its own field name and filename inside
     * MultipartBody.Part and so takes no name here; a null part is skipped.
     */
    @Multipart
    @POST
    Call<ResponseBody> submitAdmission(@Url String url, @Part("login_type") String login_type,
                                       @Part("name") String name, @Part("phone") String phone,
                                       @Part("username") String username, @Part("password") String password,
                                       @Part("father_name") String father_name, @Part("roll") String roll,
                                       @Part("religion") String religion, @Part("caste") String caste,
                                       @Part("address") String address, @Part("sex") String sex,
                                       @Part("birthday") String birthday, @Part("class_id") String class_id,
                                       @Part("section_id") String section_id, @Part MultipartBody.Part file,
                                       @Part("user_type") String user_type);

    /**
     * No parameters are sent, and the fixed path is resolved against the base URL like
     * getSchoolList.
     */
    @POST("/schoollist/mobile/getChangeLog")
    Call<ResponseBody> getChangeLog();

    @GET
    Call<ResponseBody> getAttendanceSelector(@Url String url);

    @GET
    Call<ResponseBody> getAttendanceSettings(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getAttendanceSubjects(@Url String url, @Field("user_id") String userId, @Field("class_id") String class_id, @Field("section_id") String section_id,
                                             @Field("date") String date, @Field("year") String year);

    /**
     * The form names teacherid and classid carry no underscore, unlike getAttendanceSubjects, so
     * the two endpoints cannot share one field set.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getNewAttendanceSubjects(@Url String url, @Field("teacherid") String userId, @Field("classid") String class_id, @Field("day") String day);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getNewEventData(@Url String url, @Field("class_id") String class_id, @Field("section_id") String section_id);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getClassRoutine(@Url String url, @Field("class_id") String class_id, @Field("section_id") String section_id,
                                       @Field("student_id") String studentId);
    
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getConsolidateAttendance(@Url String url, @Field("student_id") String studentId);

    @GET
    Call<ResponseBody> getAllExamList(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMarkSelector(@Url String url, @Field("exam_id") String examId, @Field("class_id") String classId,
                                       @Field("section_id") String section_id, @Field("subject_id") String subjectId,
                                       @Field("total_mark") String totalMark);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> updateMarks(@Url String url, @Field("exam_id") String examId, @Field("class_id") String classId,
                                       @Field("section_id") String section_id, @Field("subject_id") String subjectId,
                                       @Field("total_mark") String totalMark, @FieldMap HashMap<String, String> marks,
                                       @Field("user_id") String uId, @Field("name") String name);

    /**
     * Both the sent and the entered code travel in one form, so the comparison is left to the
     * server.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> verifyOtp(@Url String url,@Field("sent_otp") String sentOtp,@Field("otp_entered") String otpEntered);
    @FormUrlEncoded
    @POST
    Call<ResponseBody> forgotPassword(@Url String url,@Field("type") String type,@Field("phone") String phone);

    /**
     * class_id is an int here but a String in getSubjects and getChapters, so callers convert
     * differently per endpoint.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getStudyMaterials(@Url String url,@Field("class_id") int classId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getChapters(@Url String url,@Field("class_id") String classId,@Field("subject_id") String subjectId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSubjects(@Url String url,@Field("class_id") String classId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSubjectsNew(@Url String url,@Field("class_id") String classId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getClassList(@Url String url,@Field("authentication_key") String authKey,@Field("user_type") String userType);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getClassListNew(@Url String url,@Field("user_id") String userId,@Field("login_type") String loginType);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getClassListFromVideoModule(@Url String url,@Field("board_id") String boardId);
    
    @POST
    Call<ResponseBody> getInstitutionVideos(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> viewQuestionPapers(@Url String url, @Field("class_id") String classId);

    /**
     * This overload and the next differ only by section_id, which the longer form adds.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> viewCommunityQuestionPapers(@Url String url, @Field("class_id") String classId, @Field("subject_id") String subjectId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> viewCommunityQuestionPapers(@Url String url, @Field("class_id") String classId, @Field("subject_id") String subjectId, @Field("section_id") String section_id);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> viewCommunityNotes(@Url String url, @Field("class_id") String classId, @Field("subject_id") String subjectId);

    /**
     * The section_id overload is chosen whenever four String arguments are passed, even when
     * section_id is null, in which case the field is simply left out.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> viewCommunityNotes(@Url String url, @Field("class_id") String classId, @Field("subject_id") String subjectId, @Field("section_id") String section_id);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getPelrariaVideos(@Url String url, @Field("class_id") String classId, @Field("subject_id") String subjectId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getPelrariaVideos(@Url String url, @Field("class_id") String classId, @Field("subject_id") String subjectId, @Field("section_id") String section_id);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getExamResult(@Url String url, @Field("online_exam_id") String onlineExamId, @Field("student_id") String studentId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getExamDetailedResult(@Url String url, @Field("online_exam_id") String onlineExamId, @Field("student_id") String studentId);

    /**
     * This viewQuestionPapers overload sends int class and section ids plus a String subject,
     * while the single-class overload above takes class_id as a String.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> viewQuestionPapers(@Url String url, @Field("class_id") int classId,@Field("section_id") int sectionId, @Field("subject_id") String subjectId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> viewLectureNotes(@Url String url, @Field("class_id") int classId,@Field("section_id") int sectionId);

    @Streaming
    @GET
    Call<ResponseBody> downloadNotes(@Url String url);

    /**
     * getHelp and getHelpBody hit the same kind of URL; the first needs the converter to build
     * Help, the second returns the raw body for manual parsing.
     */
    @POST
    Call<Help> getHelp(@Url String url);

    @POST
    Call<ResponseBody> getHelpBody(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> registerUser(@Url String url,@Field("name") String name, @Field("class_id") String class_id, @Field("school") String schoolName, @Field("phone") String mobilNo, @Field("password") String password);

    /**
     * month and year are sent as text together with type, so the caller formats both before the
     * call.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getAccountingInfo(@Url String url,@Field("authentication_key") String authentication_key,@Field("user_type")
                                                String user_type,@Field("type") String type,@Field("month") String month,
                                            @Field("year") String year);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMyProfile(@Url String url,@Field("authentication_key") String authentication_key,@Field("user_type") String user_type, @Field("login_user_id") String userId);

    /**
     * The converter must build a LogResult from the whole response; a body it cannot read fails
     * the call.
     */
    @POST
    Call<LogResult> getLogs(@Url String url);

    /**
     * Returns a list of Fees built by the converter, so an error payload that is not a list
     * reaches onFailure.
     */
    @FormUrlEncoded
    @POST
    Call<ArrayList<Fees>> getStudentInvoices(@Url String url, @Field("authentication_key") String authentication_key,
                                             @Field("user_type") String user_type, @Field("student_id") String studentId);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> createSupportTicket(@Url String url, @Field("authentication_key") String authentication_key,
                                           @Field("user_type") String user_type, @Field("subject") String subject,
                                           @Field("description") String description);

    /**
     * generateOtp, checkOtp and passwordReset are separate requests that share no state here;
     * whatever links them, such as the token, must be carried by the caller.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> generateOtp(@Url String url,@Field("phone") String phone);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkOtp(@Url String url,@Field("otp") String otp);

    /**
     * Both new_password and confirm_password are sent as given, so any check that they match
     * happens outside this call.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> passwordReset(@Url String url,@Field("token") String token,@Field("type") String type,
                                     @Field("new_password") String newPassword,@Field("confirm_password") String confirmPassword);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> takeOnlineExam(@Url String url, @Field("online_exam_code") String onlineExamCode,
                                      @Field("student_id") String studentId);

    /**
     * The student's marks for one exam are requested with the same credential pair as the other
     * authenticated calls.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getStudentMarkInformation(@Url String url, @Field("authentication_key") String authentication_key,
                                                    @Field("user_type") String user_type, @Field("exam_id") String examId,
                                                    @Field("student_id") String studentId);

    /**
     * Only student_id is sent, so the server alone decides which exams the list contains.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getStudentExamList(@Url String url, @Field("student_id") String studentId);
}
