/*
 * Lets a user choose class, section, date and a session or subject, load that class's student
 * list, mark absences and submit them. onCreate reads the saved user values, opens Realm, builds
 * the Retrofit interface and checks connectivity once. Online, it fetches the attendance settings
 * and class list. Offline, it can replay the last stored selector data. The picker callbacks fill
 * shared fields such as classId, sectionId, dateSelected, subjectId and sessionId, which the later
 * network calls read. Before each submission is sent, a SyncModel record is written to Realm and
 * marked unsynced, and a recurring SyncJobService job is scheduled.
 */
package com.pelraria.csi.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.adapters.AttendanceListAdapter;
import com.pelraria.csi.datamodels.ChildInfo;
import com.pelraria.csi.datamodels.ClassInfo;
import com.pelraria.csi.datamodels.Sections;
import com.pelraria.csi.datamodels.Students;
import com.pelraria.csi.datamodels.StudentsList;
import com.pelraria.csi.datamodels.SubjectAttendance;
import com.pelraria.csi.dbmodels.AttendanceModel;
import com.pelraria.csi.dbmodels.AttendanceSelectorModel;
import com.pelraria.csi.dbmodels.SyncModel;
import com.pelraria.csi.job.firebase.SyncJobService;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.ServerManager.ServerResponseHandler;
import com.pelraria.csi.webservice.WebInterface;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.mrapp.android.bottomsheet.BottomSheet;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also serves as the ServerManager callback target: requestFinished and requestFailed are told
 * which request ended by the request codes declared below.
 */
public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener, ServerResponseHandler {


    private TextView tv_date, tvRollNum, tvStudentName;
    private Button dateButton, btn_home, btn_submit;
    private ListView attendanceListView;
    private CheckBox cb_all;
    private RelativeLayout rl_selector;
    private LinearLayout rl_list;
    private ArrayAdapter<String> classAdapter, sectionAdapter, sessionAdapter;

    private List<ClassInfo> classList;
    private List<Students> attendanceList;
    private List<String> classNames;

    ProgressDialog progressDialog;

    private ServerManager serverManager;

    private SharedPreferences preferences;

    private String authKey, email, password, loginType,userType;

    /**
     * Request codes passed to ServerManager and matched in requestFinished and requestFailed; any
     * other code reaches requestFailed with an empty message.
     */
    private final int GET_CLASS_LIST_REQUEST = 1000;
    private final int GET_ATTENDANCE_REQUEST = 1001;

    /**
     * The date parts use -1 for "not chosen" (set in initValues). The month is 1-based: onCreate
     * parses it from "MM", and onDateSet adds 1 to the picker's 0-based month.
     */
    int selectedDay;
    int selectedMonth;
    int selectedYear;
    private int selectedClass;
    String[] monthNames;

    AttendanceListAdapter attendanceListAdapter;

    WebInterface webInterface;

    private static final String TAG = "AttendanceActivity";
    /**
     * sessionId starts as "", which the view button treats as "no session chosen".
     * setAttendanceSettings sets it to a single space in Daily and subject modes so that check
     * passes. Only callSubjectAPI sets dateSelected.
     */
    String classId, sectionId, className, sessionId ="",dateSelected="",userName="",userId;
    int sectionPos=0;
    Realm realm;
    Preferences pref;
    List<Sections> sections_orglist;
    String dayOfWeek, subjectId, subjectIndex,sessionName,sectionIdLocal,selectedSubjectid,section;
    List<String> class_list, sessionName_list,sessionIds;
    private List<String> section_list;
    ArrayList<StudentsList> studentsList;
    SharedPreferences.Editor editor;
    /**
     * Retry counter shared by both student-list callbacks. The first empty result increments it to
     * 1 and goes back through callAttendanceSelector. The second empty result pushes it past 1,
     * resets it to 0 and shows "No data available."
     */
    int count;
    /**
     * Rebuilt each time the submit button is tapped, and cleared whichever button closes the
     * absentee dialog.
     */
    ArrayList<ChildInfo> absenteesList = new ArrayList<>();
    boolean connected=false;
    TextView tvClasslabel,tvSectionlabel,tvDatelabel,tvsessionlabel,tvSubjectlabel;
    ArrayList<SubjectAttendance> attendanceSubjectList=new ArrayList<>();
    /**
     * Starts true. While it is true, changing the date, class or section refetches subjects, and
     * the selector and student-list URLs gain a trailing subjectId segment.
     */
    boolean isSubjectAttendance =true;

    /**
     * Looks up every view and registers the click handlers. It must run before initValues, which
     * attaches the adapter to attendanceListView. The handlers themselves only fire after
     * onCreate, once progressDialog and the adapter exist.
     */
    private void bindViews() {
        tvClasslabel = findViewById(R.id.tv_class_label);
        tvSectionlabel = findViewById(R.id.tv_section_label);
        tvDatelabel = findViewById(R.id.tv_date_label);
        tvsessionlabel = findViewById(R.id.tv_session_label);
        tvSubjectlabel = findViewById(R.id.tv_subject_label);

        tvClasslabel.setText("Select class");
        tvSectionlabel.setText("Select section");

        tvClasslabel.setOnClickListener(this);
        tvSectionlabel.setOnClickListener(this);
        tvDatelabel.setOnClickListener(this);
        tvsessionlabel.setOnClickListener(this);
        tvSubjectlabel.setOnClickListener(this);

        dateButton = findViewById(R.id.attendance_dateButton);
        tv_date = findViewById(R.id.attendance_tv_date);
        tvRollNum = findViewById(R.id.tv_roll_no);
        tvStudentName = findViewById(R.id.tv_student_name);

        cb_all = findViewById(R.id.attendance_all_checkBox);
        attendanceListView = findViewById(R.id.attendance_listView);
        btn_home = findViewById(R.id.view_attendance_home1);
        rl_list = findViewById(R.id.relativeLayout_list);
        rl_selector = findViewById(R.id.relativeLayout_selector);

        // The session and subject pickers stay hidden until setAttendanceSettings learns the
        // attendance mode from the server or from offline data.
        tvsessionlabel.setVisibility(View.INVISIBLE);
        tvSubjectlabel.setVisibility(View.INVISIBLE);

        btn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("AttendanceActivity.onClick");

                // An empty sessionId blocks loading. In Session mode the user must pick a session
                // or have one restored from preferences; the other modes preset it to a space.
                if (sessionId.equals("")) {
                    Toast.makeText(AttendanceActivity.this, "Please select session", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown here and dismissed by whichever path loadStudents ends
                    // on, whether a network callback or loadFromDatabase.
                    progressDialog.show();
                    loadStudents();
                }
            }
        });

        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Delegates to the adapter, which owns each row's status; the list itself is not
                // touched here.
                if (b) {
                    attendanceListAdapter.selectAll();
                } else {
                    attendanceListAdapter.selectNone();
                }
            }
        });

        btn_submit = findViewById(R.id.attendance_submit_button);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so repeated taps on submit don't stack up names from earlier taps.
                absenteesList.clear();
                List<Students> arrayList = attendanceListAdapter.getAttendance();
                for (int i = 0; i < arrayList.size(); i++) {
                    // A status of "2" counts as absent. Only the student name is carried into the
                    // dialog.
                    if (arrayList.get(i).getStatus().equals("2")) {
                        ChildInfo childInfo = new ChildInfo("", arrayList.get(i).getName(), "");
                        absenteesList.add(childInfo);
                    }
                }
                // With no absentees, a single message entry is shown instead. That entry is also
                // what submitData receives as the names array.
                if (absenteesList.size() == 0) {
                    absenteesList.add(new ChildInfo("", "Wow !!, It's a great day, No absentees.", ""));
                }
                createListDialog();
            }
        });

        tvRollNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortListRollNumber();
            }
        });

        tvStudentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortListStudentName();
            }
        });

    }



    /**
     * Second step of the retry path. It asks the server's attendance selector endpoint about the
     * class, section, date and year, all joined as path segments. On status SUCCESS it fetches the
     * student list again; every other outcome dismisses the progress dialog and shows a toast.
     */
    final void callAttendanceSelector(String classID, String sectionID, String date1, String yearName) {
        Call<ResponseBody> call;
        if (isSubjectAttendance){
            call = webInterface.getAttendanceSelector("index.php?mobile/attendance_selector_api/" + classID + "/" + sectionID + "/" + date1 + "/" + yearName+"/"+subjectId);
        }else {
            call = webInterface.getAttendanceSelector("index.php?mobile/attendance_selector_api/" + classID + "/" + sectionID + "/" + date1 + "/" + yearName);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing response or body is handled like a non-SUCCESS status.
                    if (response == null || response.body() == null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(AttendanceActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
                    } else {
                        String s = response.body().string();
                        JSONObject obj = new JSONObject(s);
                        String status = obj.getString("status");
                        // The follow-up request rebuilds the date from selectedDay, selectedMonth
                        // and selectedYear, and takes the year from preferences. It does not reuse
                        // date1 or yearName. Day 5 of month 3 gives "5-3-" followed by the year,
                        // without zero padding.
                        String dateString = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                        if (status.equals("SUCCESS")) {
                            callAttendanceStudentsList(classID, sectionID, dateString, pref.getSystemInfoYear());
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(AttendanceActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(AttendanceActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Toast.makeText(AttendanceActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the students recorded for a class, section and date. A non-empty list is stored in
     * Realm as raw JSON and then shown. An empty or unreadable list goes once through
     * callAttendanceSelector and then gives up, using count.
     */
    final void callAttendanceStudentsList(String classId, String sectionId, final String date, String fYear) {

        Call<ResponseBody> call;
        if (isSubjectAttendance){
            call = webInterface.getUsers("index.php?mobile/get_students_from_attendance_api/" + classId + "/" + sectionId + "/" + date + "/" + fYear+"/"+subjectId);
        }else {
            call = webInterface.getUsers("index.php?mobile/get_students_from_attendance_api/" + classId + "/" + sectionId + "/" + date + "/" + fYear);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                System.out.println("AttendanceActivity.onResponse");

                // If there is no body (an HTTP error) or reading it fails, s stays null. Gson
                // returns null for null input, which leads into the retry branch.
                String s = null;
                try {
                    s = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Students>>() {
                }.getType();
                ArrayList<Students> studentsArrayList = gson.fromJson(s, type);

                // Both a null parse result and an empty array take the retry branch.
                if (studentsArrayList != null && studentsArrayList.size() != 0) {
                    realm.beginTransaction();
                    // The millisecond clock cast to int keeps only its low 32 bits, so the key can
                    // be negative. It serves only as the record's primary key.
                    int id = (int) System.currentTimeMillis();
                    AttendanceModel attendanceModel = realm.createObject(AttendanceModel.class, id);
                    attendanceModel.setDate(date);
                    // The raw response string is stored, and loadFromDatabase later parses it for
                    // offline use. That is why this path, unlike the subject-id path, supports
                    // offline loading.
                    attendanceModel.setStudentsArrayList(s);
                    realm.commitTransaction();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    setListViewVisible(studentsArrayList, date);
                }else {

                    count++;
                    if (count > 1) {
                        count = 0;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(AttendanceActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                    } else {
                        // This is the first empty result (count is now 1). The selector call feeds
                        // back into this method, so at most one retry happens before count resets.
                        callAttendanceSelector(classId, sectionId, date, fYear);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("AttendanceActivity.onFailure");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AttendanceActivity.this, "Unknown error.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Subject-mode student loader, which returns at once when isSubjectAttendance is false. It
     * posts class, section, date, year, user, weekday, subject index and subject id, then reads
     * the "studentList" array from the reply object. Its success and retry handling mirror
     * callAttendanceStudentsList, but the retry continues through callAttendanceSelector.
     */
    final void callStudentalistBySubjectId(String classId,int selectedYear, String selectedDate, String selectedSectionId, String userId, String dayOfWeek, String subjectIndex, String subjectId) {
        if (!isSubjectAttendance){
            return;
        }
        // The year sent comes from preferences, and the user id is the activity field rather than
        // the parameter of the same name.
        Call<ResponseBody> call = webInterface.callStudentalistBySubjectId("index.php?mobile/get_student_list_by_subjectid",classId,selectedSectionId,selectedDate,pref.getSystemInfoYear(), AttendanceActivity.this.userId,dayOfWeek,subjectIndex,subjectId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s;
                // Starts as an empty array. If there is no body (an HTTP error) or reading or
                // parsing it fails, Gson gets "[]", the list is empty, and the retry branch runs.
                JSONArray studentList  =new JSONArray();

                System.out.println("AttendanceActivity.onResponse");

                try {
                    // An empty body makes new JSONObject("") throw JSONException, so studentList
                    // stays the empty array and the retry branch runs.
                    s = response.body() != null ? response.body().string() : "";
                    JSONObject jsonObject=new JSONObject(s);
                    studentList  =jsonObject.getJSONArray("studentList");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Students>>() {}.getType();

                ArrayList<Students> studentsArrayList = gson.fromJson(studentList.toString(), type);

                if (studentsArrayList != null && studentsArrayList.size() != 0) {
                    realm.beginTransaction();
                    int id = (int) System.currentTimeMillis();
                    AttendanceModel attendanceModel = realm.createObject(AttendanceModel.class, id);
                    attendanceModel.setDate(String.valueOf(selectedDate));
                    // The stored record has no student JSON. If it is the last AttendanceModel,
                    // loadFromDatabase treats it as "No offline data found".
                    attendanceModel.setStudentsArrayList(null);
                    realm.commitTransaction();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    setListViewVisible(studentsArrayList, String.valueOf(selectedDate));
                }else {
                    count++;
                    if (count > 1) {
                        count = 0;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(AttendanceActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The retry goes through callAttendanceSelector, and on SUCCESS that calls
                        // callAttendanceStudentsList, not this method. The second attempt
                        // therefore uses the path-style endpoint.
                        callAttendanceSelector(classId, selectedSectionId, selectedDate, pref.getSystemInfoYear());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AttendanceActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the list for the view button. connected is set only once, in onCreate, so a connection
     * change later in the screen's life does not switch between online and offline loading.
     */
    void loadStudents() {
        if (connected) {
            callStudentalistBySubjectId(classId,selectedYear,dateSelected,sectionId,userId,dayOfWeek,subjectIndex,subjectId);
        } else {
            loadFromDatabase();
        }
    }

    /**
     * Refreshes the subject list for the chosen class and date. It is triggered by date, class and
     * section picks in subject mode. It does nothing unless all three date parts and a non-empty
     * classId and sectionId are set. As a side effect it fixes dateSelected, which submitCall
     * sends later.
     */
    final void callSubjectAPI() {
        if (selectedDay == -1 || selectedMonth == -1 || selectedYear == -1 || sectionId == null || classId == null || sectionId.equals("") || classId.equals("")) {
            return;
        }
        progressDialog.show();
        // Built without zero padding, e.g. day 5 and month 3 give "5-3-" and the year.
        // getDayFromDate still parses this, because SimpleDateFormat's numeric parsing accepts
        // fewer digits than the pattern shows.
        String date = selectedDay + "-" + selectedMonth + "-" + selectedYear;
        dateSelected=date;

        // getDayFromDate returns the full weekday name as the device locale spells it, e.g.
        // "Monday". That string is what the server receives.
        dayOfWeek = getDayFromDate(date);


        // Only the teacher's user id, the class id and the weekday name are sent. Section and date
        // affect the request only through the guard and the weekday.
        Call<ResponseBody> call = webInterface.getNewAttendanceSubjects("index.php?mobile/get_subject_by_teacherid",userId,classId,dayOfWeek);
        Log.d(TAG, "callSubjectAPI: "+call.request().url());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The subject and period containers are shown only when a body arrives. With
                    // no body, the progress dialog stays up, because only the catch and onFailure
                    // dismiss it in that case.
                    if (response.body()!=null){
                        tvSubjectlabel.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_subject_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_period_container).setVisibility(View.VISIBLE);

                        String s=response.body().string();
                        JSONObject jsonObject=new JSONObject(s);
                        JSONArray jsonArrayType,jsonArraySubject,jsonArraySubSubject=null;
                        // A fresh list replaces the previous one, so subjects of an earlier class
                        // or day disappear even if parsing fails partway.
                        attendanceSubjectList = new ArrayList<>();

                        // "subjectType" and "subjects" are required: getJSONArray throws when
                        // either is missing, and the outer catch dismisses the dialog with the
                        // list left empty.
                        jsonArrayType=jsonObject.getJSONArray("subjectType");
                        jsonArraySubject=jsonObject.getJSONArray("subjects");
                        // "substitute_subjects" is optional, so its own catch lets the other two
                        // arrays still load when it is absent.
                        try {
                            jsonArraySubSubject=jsonObject.getJSONArray("substitute_subjects");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        /*subjectType*/
                        if (jsonArrayType!=null && jsonArrayType.length()>0){

                            // Entries are appended in the order subject types, subjects,
                            // substitutes, with no removal of duplicates. The picker later looks
                            // subjects up by name, so this order matters.
                            for (int i = 0; i < jsonArrayType.length(); i++) {
                                JSONObject obj=jsonArrayType.getJSONObject(i);
                                SubjectAttendance subjectAttendance=new SubjectAttendance();
                                subjectAttendance.setSubjectName(obj.getString("name"));
                                subjectAttendance.setSubjectId(obj.getString("subject_id"));
                                subjectAttendance.setSubjectIndex(obj.getString("subjectIndex"));

                                attendanceSubjectList.add(subjectAttendance);
                            }

                        }
                        /*subjects*/
                        if (jsonArraySubject!=null && jsonArraySubject.length()>0){

                            for (int i = 0; i < jsonArraySubject.length(); i++) {
                                JSONObject obj=jsonArraySubject.getJSONObject(i);
                                SubjectAttendance subjectAttendance=new SubjectAttendance();
                                subjectAttendance.setSubjectName(obj.getString("name"));
                                subjectAttendance.setSubjectId(obj.getString("subject_id"));
                                subjectAttendance.setSubjectIndex(obj.getString("subjectIndex"));
                                attendanceSubjectList.add(subjectAttendance);
                            }

                        }

                        /*substitute subjects*/
                        if (jsonArraySubSubject!=null && jsonArraySubSubject.length()>0){

                            for (int i = 0; i < jsonArraySubSubject.length(); i++) {
                                JSONObject obj=jsonArraySubSubject.getJSONObject(i);
                                SubjectAttendance subjectAttendance=new SubjectAttendance();
                                subjectAttendance.setSubjectName(obj.getString("name"));
                                subjectAttendance.setSubjectId(obj.getString("subject_id"));
                                subjectAttendance.setSubjectIndex(obj.getString("subjectIndex"));
                                attendanceSubjectList.add(subjectAttendance);
                            }

                        }

                        // The list was just assigned a new ArrayList, so this test always passes
                        // and the dialog is dismissed after parsing.
                        if (attendanceSubjectList!=null){
                            progressDialog.dismiss();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a single-button dialog that cannot be cancelled. Pressing OK closes the whole
     * activity.
     */
    private void createDialog(String message) {
        new MaterialDialog.Builder(this)
                .title(message)
                .positiveText("OK")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Shows the absentee names for confirmation. Submit passes the same names array to submitData,
     * which forwards it to the result screen. Both buttons clear absenteesList.
     */
    final void createListDialog() {
        final String[] names = new String[absenteesList.size()];

        for (int i = 0; i < absenteesList.size(); i++) {
            names[i] = absenteesList.get(i).getChildName();
        }

        new MaterialDialog.Builder(this)
                .title("Absentees")
                .items(names)
                .negativeText("Cancel")
                .positiveText("Submit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        absenteesList.clear();
                        submitData(names);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        absenteesList.clear();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fetches how attendance is taken: Session, Daily or subject. The body goes to
     * setAttendanceSettings; a response without a body is ignored.
     */
    private void getAttendanceSettings() {
        Call<ResponseBody> call = webInterface.getAttendanceSettings("index.php?mobile/get_attendance_settings");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String s = response.body().string();
                        setAttendanceSettings(s);
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // This dialog was shown by onCreate for the parallel class-list request, so a
                // failed settings call can hide it before the class list arrives.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AttendanceActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the classes for this user and login type as StudentsList entries, each with its
     * sections. It keeps them in studentsList for the class and section pickers, and copies the
     * names into class_list.
     */
    private void getClassList() {

        Call<ResponseBody> call = webInterface.getClassListNew("index.php?mobile/get_class", userId,loginType);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               try {
                    if (response.body() == null) {
                        progressDialog.dismiss();
                        Toast.makeText(AttendanceActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String s=response.body().string();
                    Gson gson=new Gson();
                    Type type = new TypeToken<List<StudentsList>>(){}.getType();
                    studentsList = gson.fromJson(s, type);
                    // A new list replaces the one from initValues, so the "Select class"
                    // placeholder is no longer offered after a successful load.
                    class_list = new ArrayList<String>();

                    for (int i = 0; i < studentsList.size(); i++) {
                        class_list.add(studentsList.get(i).getName());
                    }
                   progressDialog.dismiss();
                }catch (IOException e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AttendanceActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns a "d-M-yyyy" style string into the full weekday name, such as "Monday". The name comes
     * from Android's DateFormat with the device locale.
     */
    private String getDayFromDate(String selectedDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            d = sdf.parse(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (String) DateFormat.format("EEEE", d);
    }

    /**
     * Must run before any webInterface call. onCreate calls it after initValues and before the
     * first requests. The base URL comes from Preferences.
     */
    private void initRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * Offline student loader. It takes models.last(), the final element of the unsorted findAll
     * result. It shows that entry's stored JSON list and date, or an alert when the entry lacks
     * either.
     */
    final void loadFromDatabase() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        RealmResults<AttendanceModel> models = realm.where(AttendanceModel.class).findAll();
        AttendanceModel model = models.size() > 0 ? models.last() : null;
        // Records written by callStudentalistBySubjectId have a null list and are rejected here.
        if (model == null || model.getDate() == null || model.getDate().equals("") || model.getStudentsArrayList() == null) {
            showAlert("No offline data found. Inconvenience is regretted.");
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Students>>() {
            }.getType();

            ArrayList<Students> studentsArrayList = gson.fromJson(model.getStudentsArrayList(), type);
            setListViewVisible(studentsArrayList, model.getDate());
            progressDialog.dismiss();
        }
    }

    /**
     * Sets up the screen for the attendance mode named in the settings JSON. It is used both
     * online and from offline Realm data. Session mode loads the session names and ids; Daily and
     * subject mode preset sessionId to a space. An unrecognized or missing attendance_type leaves
     * the screen unchanged.
     */
    final void setAttendanceSettings(String s) {

        try {
            JSONObject obj = new JSONObject(s);

            if (obj.has("attendance_type") && obj.getString("attendance_type").equalsIgnoreCase("Session")) {
               tvsessionlabel.setVisibility(View.VISIBLE);

                JSONArray session_arr = obj.getJSONArray("sessions");
                // Names and ids are filled in parallel, so index j in sessionName_list matches
                // index j in sessionIds; setSessionBottomSheet relies on this pairing. Replacing
                // the list also drops the "Select Session" placeholder.
                sessionName_list=new ArrayList<>();
                sessionIds=new ArrayList<>();

                for (int i = 0; i < session_arr.length(); i++) {
                    JSONObject jsonObject = session_arr.getJSONObject(i);
                    sessionName_list.add(jsonObject.getString("name"));
                    sessionIds.add(jsonObject.getString("session_id"));
                }
                subjectId = " ";
            } else if (obj.has("attendance_type") && obj.getString("attendance_type").equalsIgnoreCase("Daily")) {
                tvsessionlabel.setVisibility(View.INVISIBLE);

                findViewById(R.id.ll_session_container).setVisibility(View.INVISIBLE);
                sessionId = " ";
                subjectId = " ";

            }else if (obj.has("attendance_type") && obj.getString("attendance_type").equalsIgnoreCase("subject")) {
                // Subject mode hides the section container, so sectionId comes from the default
                // first section set when a class is picked, or from preferences.
                tvsessionlabel.setVisibility(View.GONE);
                tvSubjectlabel.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_session_container).setVisibility(View.GONE);
                findViewById(R.id.ll_subject_container).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_period_container).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_section_container).setVisibility(View.GONE);
                sessionId = " ";
                subjectId = " ";
                isSubjectAttendance =true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // When the body is a bare JSON string such as "Subject" (quotes included) instead of
            // an object, JSONObject throws. This branch then still switches to subject mode.
            if (s!=null && s.equalsIgnoreCase("\"Subject\"")){
                tvsessionlabel.setVisibility(View.GONE);
                tvSubjectlabel.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_session_container).setVisibility(View.GONE);
                findViewById(R.id.ll_subject_container).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_section_container).setVisibility(View.GONE);
                findViewById(R.id.ll_period_container).setVisibility(View.VISIBLE);
                sessionId = " ";
                subjectId = " ";
                isSubjectAttendance =true;
            }


        }
    }

    /**
     * Opens a date picker set to today, not to the currently selected date. Picking a date updates
     * the label and the 1-based date fields, and refetches subjects in subject mode.
     */
    @SuppressLint("WrongConstant")
    public void datePickerButtonAction() {

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int yr, int month, int day) {

                // The picker's month is 0-based, so it indexes monthNames directly. For example,
                // month 2 gives "March" and the day and year follow.
                final String SELECTED_DATE = monthNames[month] + " " + String.valueOf(day) + ", " + String.valueOf(yr);
                String currentSelected = selectedDay + "-" + selectedMonth + "-" + selectedYear;

                // These lines save the values held before this pick; the new day, month and year
                // are assigned only afterwards. setPreferencesDate later restores whatever was
                // stored here.
                editor.putInt("spinner_selectedDay" + userName, selectedDay);
                editor.putInt("spinner_selectedMonth" + userName, selectedMonth);
                editor.putInt("spinner_selectedYear" + userName, selectedYear);
                editor.apply();
                tvDatelabel.setText(SELECTED_DATE);
                selectedDay = day;
                // Converting to 1-based keeps the same convention as onCreate and as
                // monthNames[selectedMonth - 1] in setPreferencesDate.
                selectedMonth = month + 1;
                selectedYear = yr;
                if (isSubjectAttendance) {
                    callSubjectAPI();
                }
            }
        }, year, month, day);

        dialog.show();
    }

    /**
     * Required by ServerResponseHandler; image results are ignored on this screen.
     */
    @Override
    public void imageDownloaded(Bitmap image, int requestCode) {

    }

    /**
     * Creates the placeholder-seeded lists, the adapters, the list adapter and the progress
     * dialog. It resets all selections to -1. onCreate then overwrites the date fields with today,
     * so that parse must come after this call.
     */
    public void initValues() {
        userType = getIntent().getStringExtra("usertype");
        class_list = new ArrayList<String>();
        section_list = new ArrayList<String>();
        sessionName_list=new ArrayList<>();

        class_list.add(getResources().getString(R.string.select_class));
        section_list.add(getResources().getString(R.string.select_section));
        sessionName_list.add("Select Session");

        classAdapter= new ArrayAdapter<String>(AttendanceActivity.this, R.layout.spinner_item, class_list);
        sectionAdapter =new ArrayAdapter<String>(AttendanceActivity.this, R.layout.spinner_item, section_list);
        sessionAdapter=new ArrayAdapter<>(AttendanceActivity.this,R.layout.spinner_item,sessionName_list);

        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

        selectedDay = -1;
        selectedMonth = -1;
        selectedYear = -1;
        selectedClass = -1;
        serverManager = new ServerManager(AttendanceActivity.this);
        attendanceList = new ArrayList<Students>();
        // The adapter wraps attendanceList itself, so later code changes that list and only calls
        // notifyDataSetChanged.
        attendanceListAdapter = new AttendanceListAdapter(AttendanceActivity.this, attendanceList);
        attendanceListView.setAdapter(attendanceListAdapter);
        // Anything that calls progressDialog.show() needs this to have run first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_down);
    }

    /**
     * Routes taps on the five selector labels registered in bindViews to their pickers.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_class_label:
                setClassBottomSheet();
                break;

            case R.id.tv_section_label:
                setSectionBottomSheet();
                break;
            case R.id.tv_session_label:
                setSessionBottomSheet();
                break;
            case R.id.tv_date_label:
                datePickerButtonAction();
                break;

            case R.id.tv_subject_label:
                setSubjectBottomSheet();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_attendance);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         // Resets the student-list retry counter for a fresh screen.
         count = 0;
        // get basic info from shared preferences
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
         editor=preferences.edit();
        userName = preferences.getString("USERNAME", "");
        userId = preferences.getString("USERID", "");
        email = preferences.getString("EMAIL", "");
        password = preferences.getString("PASSWORD", "");
        serverManager = new ServerManager(AttendanceActivity.this);
        authKey = preferences.getString("AUTHKEY", null);
        loginType = preferences.getString("LOGINTYPE", "");

        // Realm.init must come before getInstance. The configuration is shared through
        // Util.getRealmConfig.
        Realm.init(this);
        realm = Realm.getInstance(Util.getRealmConfig());

        Date now=new Date();
        pref= new Preferences(this);
        String defaultDate = new SimpleDateFormat("MMM dd,yyyy").format(now);
        // Splits today into day, month and year strings. Month "05" parses to 5, so the value is
        // 1-based like the other stored months.
        String[] selectedDates = new SimpleDateFormat("dd-MM-yyyy").format(now).split("-");

        // Views are bound before the date labels are set and before initValues attaches the list
        // adapter.
        bindViews();
        tvDatelabel.setText(defaultDate);
        tv_date.setText(defaultDate);

        initValues();

        selectedDay = Integer.parseInt(selectedDates[0]);
        selectedMonth = Integer.parseInt(selectedDates[1]);
        selectedYear = Integer.parseInt(selectedDates[2]);

        initRetrofit();

        // Connectivity is sampled once. loadStudents relies on this value for the rest of the
        // screen's life.
        connected = ConnectivityReceiver.isConnected();
        if (connected) {
            // Settings and class list are requested in parallel under one progress dialog. Either
            // callback may dismiss it first.
            getAttendanceSettings();
            progressDialog.show();
            getClassList();
        } else {
            showOfflineAlert();
        }

        FirebaseJobDispatcher dispatcher =new FirebaseJobDispatcher(new GooglePlayDriver(this));

        // A recurring SyncJobService job that replaces any earlier job with the same tag, needs
        // any network, survives reboots and runs in a 5 to 30 second window. mustSchedule throws
        // instead of returning a result code when scheduling fails.
        Job job=dispatcher.newJobBuilder()
                .setService(SyncJobService.class)
                .setTag("DeviceSpaceService")
                .setRecurring(true)
                .setReplaceCurrent(true)
                .setConstraints(Constraint.ON_ANY_NETWORK).setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.executionWindow(5,30)).build();

        dispatcher.mustSchedule(job);


        // Runs last, so saved picks for this user override today's date that was set above. Errors
        // here are only logged.
        try{
            setPreferencesDate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * ServerManager failure callback. It dismisses the dialog and shows an alert whose text
     * depends on the request code.
     */
    @Override
    public void requestFailed(String message, int requestIndex) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        String failMsg = "";

        if (requestIndex == GET_CLASS_LIST_REQUEST) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            failMsg = "Failed to load class list";
        } else if (requestIndex == GET_ATTENDANCE_REQUEST) {
            failMsg = "Failed to load attendance information";
        }

        showAlert(failMsg);
    }

    /**
     * ServerManager success callback. A class-list reply is parsed through setClassList. An
     * attendance reply only clears attendanceList, so no rows are shown from it.
     */
    @Override
    public void requestFinished(String message, int requestIndex) {
        System.out.println("AttendanceActivity.requestFinished " + message);
        if (requestIndex == GET_CLASS_LIST_REQUEST) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setClassList(message);
        } else if (requestIndex == GET_ATTENDANCE_REQUEST) {
            attendanceList.clear();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * ServerManager path for loading attendance. It clears the visible list, then returns quietly
     * unless the date fields and selectedClass are all set. It indexes classList with
     * selectedClass.
     */
    public void viewButtonAction(View v) {
        attendanceList.clear();
        attendanceListAdapter.notifyDataSetChanged();

        if (selectedDay == -1 || selectedMonth == -1 || selectedYear == -1 || selectedClass == -1) {
            return;
        }
        progressDialog.show();

        serverManager.getAttendance(authKey, loginType, selectedDay, selectedMonth, selectedYear, classList.get(selectedClass).getClassId(), GET_ATTENDANCE_REQUEST);

    }

    /**
     * Offers class_list in a bottom sheet, using each item's position as its id so the click index
     * matches class_list. A real class choice sets classId, defaults the section and saves the
     * class under user-specific keys. In subject mode it then refetches subjects.
     */
    private void setClassBottomSheet() {
        BottomSheet.Builder builder=new BottomSheet.Builder(this);
        builder.setTitle(R.string.select_class);

        for (int i = 0; i <class_list.size() ; i++) {
            builder.addItem(i,class_list.get(i));
        }

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvClasslabel.setText(class_list.get(i));
                className =class_list.get(i);
                // Picking the placeholder changes the label but leaves classId and sectionId as
                // they were.
                if (!className.equals(getResources().getString(R.string.select_class))){
                    // Matching is by name, so with duplicate class names the last match wins.
                    for (int j = 0; j < studentsList.size(); j++) {
                        if (studentsList.get(j).getName().equals(className)){
                            classId = studentsList.get(j).getClass_id();
                            // Picking a class defaults sectionId to the class's first section; a
                            // class without sections leaves it empty.
                            List<Sections> sections = studentsList.get(j).getSections() != null ? studentsList.get(j).getSections() : new ArrayList<Sections>();
                            sectionId = sections.isEmpty() ? "" : sections.get(0).getSection_id();
                            sectionIdLocal = sectionId;

                            // The loop body assigns the same list on every pass. A class with no
                            // sections runs it zero times and leaves sections_orglist from the
                            // previous class.
                            for (int k = 0; k < sections.size(); k++) {
                                sections_orglist = studentsList.get(j).getSections();
                            }
                            editor.putString("spinner_class" + userName, className);
                            editor.putString("spinner_class_id" + userName, classId);
                            editor.apply();
                        }
                    }
                }

                if (isSubjectAttendance){
                    callSubjectAPI();
                }

            }
        });

        builder.create().show();
    }

    /**
     * Same parsing as getClassList, for a class list delivered as a string by ServerManager or by
     * offline data.
     */
    private void setClassList(String message) {
        Gson gson=new Gson();
        Type type = new TypeToken<List<StudentsList>>(){}.getType();
        studentsList = gson.fromJson(message, type);
        class_list = new ArrayList<String>();

        for (int i = 0; i < studentsList.size(); i++) {
            class_list.add(studentsList.get(i).getName());
        }
    }

    /**
     * Switches from the selector panel to the list panel and shows the students sorted by roll.
     * The subtitle joins className, section and sessionName, so any field still null prints as
     * "null".
     */
    final void setListViewVisible(ArrayList<Students> studentsArrayList, String date) {
        TextView textView=findViewById(R.id.tv_subtitle);
        textView.setText(className+" "+section+" "+sessionName);
        tv_date.setText(date);
        rl_selector.setVisibility(View.GONE);
        rl_list.setVisibility(View.VISIBLE);

        Collections.sort(studentsArrayList, new Comparator<Students>() {

            @Override
            public int compare(Students o1, Students o2) {

                String stuRoll1 = o1.getRoll();
                String stuRoll2 = o2.getRoll();

                // A missing roll on either side compares equal, so such rows keep no defined
                // position relative to numbered ones.
                if (stuRoll1 == null || stuRoll2 == null) {
                    return 0;
                }

                // Rolls are compared as numbers, unlike a string compare; a roll that is not a
                // number sorts after the numbered ones.
                return Students.compareRolls(stuRoll1, stuRoll2);
            }
        });

        // Appends without clearing; only viewButtonAction and requestFinished clear attendanceList
        // in this screen.
        attendanceList.addAll(studentsArrayList);
        attendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the last class, section, session and date saved for this user; every key is
     * suffixed with userName. It applies them only when the section, the class and all three date
     * numbers are present. The session values may still be empty.
     */
    private void setPreferencesDate() {
        String sessionNamePref = preferences.getString("spinner_session" + userName, "");
        String sessionIdPref = preferences.getString("spinner_session_id" + userName, "");

        String sectionNamePref = preferences.getString("spinner_section" + userName, "");
        sectionIdLocal = preferences.getString("spinner_section_id" + userName, "");

        String classNamePreference = preferences.getString("spinner_class" + userName, "");
        String classIdPreference = preferences.getString("spinner_class_id" + userName, "");
        // Replaces the usertype extra read in initValues with the stored login type; submitCall
        // sends this value.
        userType = preferences.getString("LOGINTYPE", null);

        int selectedDayPref = preferences.getInt("spinner_selectedDay" + userName, -1);
        int selectedMonthPref = preferences.getInt("spinner_selectedMonth" + userName, -1);
        int selectedYearPref = preferences.getInt("spinner_selectedYear" + userName, -1);

        // sections_orglist is not restored, so the section picker reports "Please select class"
        // until a class is chosen again.
        if (!sectionNamePref.equals("") && !sectionIdLocal.equals("") && !classNamePreference.equals("") && !classIdPreference.equals("") && selectedDayPref >= 0 && selectedMonthPref >= 0 && selectedYearPref >= 0) {

            sessionId=sessionIdPref;
            sectionId=sectionIdLocal;
            classId=classIdPreference;
            className=classNamePreference;
            section=sectionNamePref;
            sessionName=sessionNamePref;

            selectedDay = selectedDayPref;
            selectedMonth = selectedMonthPref;
            selectedYear = selectedYearPref;

            tvSectionlabel.setText(sectionNamePref);
            tvClasslabel.setText(classNamePreference);
            tvsessionlabel.setText(sessionNamePref);

            // The stored month is 1-based, so it is shifted back by one to index monthNames; month
            // 3 gives "March".
            String date = monthNames[selectedMonth - 1] + " " + String.valueOf(selectedDay) + ", " + String.valueOf(selectedYear);
            tvDatelabel.setText(date);

        }
    }

    /**
     * Lists the sections of the chosen class. A pick sets section and sectionId, saves both, and
     * refetches subjects in subject mode.
     */
    private void setSectionBottomSheet() {
        if (sections_orglist==null || sections_orglist.size()<=0){
            Toast.makeText(this, "Please select class", Toast.LENGTH_SHORT).show();
            return;
        }

        BottomSheet.Builder builder=new BottomSheet.Builder(this);
        builder.setTitle(R.string.select_section);

        for (int i = 0; i <sections_orglist.size() ; i++) {
            builder.addItem(i,sections_orglist.get(i).getName());
        }

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                tvSectionlabel.setText(sections_orglist.get(i).getName());
                section = sections_orglist.get(i).getName();
                // Looks the id up by name. With duplicate names, the last match's id wins, and
                // sectionIdLocal follows sectionId on every pass.
                if (sections_orglist != null && sections_orglist.size() != 0) {
                    for (int j = 0; j < sections_orglist.size(); j++) {
                        if (section.equals(sections_orglist.get(j).getName())){
                            sectionId = sections_orglist.get(j).getSection_id();
                        }
                        sectionIdLocal=sectionId;
                    }
                }
                sectionPos=i;
                editor.putString("spinner_section" + userName, section);
                editor.putString("spinner_section_id" + userName, sectionId);
                editor.apply();



                if (isSubjectAttendance){
                    callSubjectAPI();
                }
            }
        });

        builder.create().show();

    }

    /**
     * Lists the session names. A real pick sets sessionName and sessionId through the parallel
     * sessionIds list and saves both; choosing the placeholder changes only the label.
     */
    private void setSessionBottomSheet() {

        if (sessionName_list==null || sessionName_list.size()<=0){
            Toast.makeText(this, "No session available", Toast.LENGTH_SHORT).show();
            return;
        }

        BottomSheet.Builder builder=new BottomSheet.Builder(this);
        builder.setTitle("Please select session");

        for (int i = 0; i <sessionName_list.size() ; i++) {
            builder.addItem(i,sessionName_list.get(i));
        }

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvsessionlabel.setText(sessionName_list.get(i));
                sessionName =sessionName_list.get(i);
                if (!sessionName.equals("Select Session")){
                    // Looks the pick up by name, so for duplicate names the id of the last match
                    // is used. This relies on sessionIds being filled together with
                    // sessionName_list.
                    for (int j = 0; j < sessionName_list.size(); j++) {
                      if (sessionName_list.get(j).equals(sessionName)){
                          sessionId = sessionIds.get(j);
                      }
                    }
                    editor.putString("spinner_session" + userName, sessionName);
                    editor.putString("spinner_session_id" + userName, sessionId);
                    editor.apply();
                }
            }
        });

        builder.create().show();
    }


    /**
     * Lists the subjects from the last callSubjectAPI; with none loaded, the sheet shows only its
     * title. A pick sets subjectIndex from the tapped row, and subjectId and selectedSubjectid
     * from the last row with the same name.
     */
    private void setSubjectBottomSheet() {
        BottomSheet.Builder builder=new BottomSheet.Builder(this);
        builder.setTitle(R.string.select_subject);

        for (int i = 0; i <attendanceSubjectList.size() ; i++) {
            builder.addItem(i,attendanceSubjectList.get(i).getSubjectName());
        }

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String selectedSubject=attendanceSubjectList.get(i).getSubjectName();
                tvSubjectlabel.setText(selectedSubject);
                // The index comes from the tapped entry, while the id comes from the name search
                // below. When a substitute subject shares a name with another entry, the two can
                // come from different rows.
                subjectIndex=attendanceSubjectList.get(i).getSubjectIndex();


                for (int j = 0; j < attendanceSubjectList.size(); j++) {
                    if (attendanceSubjectList.get(j).getSubjectName().equals(selectedSubject)){
                        subjectId=attendanceSubjectList.get(j).getSubjectId();
                        selectedSubjectid=subjectId;
                    }
                }

            }
        });

        builder.create().show();
    }

    /**
     * Shows a dialog with one Ok button that just closes it.
     */
    void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    /**
     * Shown when onCreate finds no connection. CONTINUE tries the stored selector data, and CANCEL
     * closes the screen.
     */
    private void showOfflineAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("There is no internet connection. Tap CONTINUE to turn on offline mode, CANCEL to go back");
        builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startOfflineMode();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }
    /**
     * Re-sorts the shown list by roll number when the roll header is tapped. Unlike
     * setListViewVisible, there is no null guard, so null rolls go straight to
     * Students.compareRolls.
     */
    final void sortListRollNumber() {
        Collections.sort(attendanceList, new Comparator<Students>() {

            @Override
            public int compare(Students attendance1, Students attendance2) {
                return Students.compareRolls(attendance1.getRoll(), attendance2.getRoll());
            }
        });
        attendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Case-insensitive name sort for the name header; a null name would throw in
     * compareToIgnoreCase.
     */
    final void sortListStudentName() {
        Collections.sort(attendanceList, new Comparator<Students>() {
            @Override
            public int compare(Students lhs, Students rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        attendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the screen from the last stored AttendanceSelectorModel by replaying its settings
     * JSON and class list. It needs both strings to be non-empty.
     */
    final void startOfflineMode() {

        progressDialog.dismiss();

        if (realm.where(AttendanceSelectorModel.class).findAll() == null || realm.where(AttendanceSelectorModel.class).findAll().size() <= 0) {
            showAlert("No offline data found. Inconvenience is regretted.");
            return;
        }

        AttendanceSelectorModel model = realm.where(AttendanceSelectorModel.class).findAll().last();

        if (model == null || model.getAttendanceSettings() == null || model.getAttendanceSettings().equals("") || model.getStudentsList() == null || model.getStudentsList().equals("")) {
            showAlert("No offline data found. Inconvenience is regretted.");
        } else {
            setAttendanceSettings(model.getAttendanceSettings());
            setClassList(model.getStudentsList());
            progressDialog.dismiss();
        }
    }

    /**
     * Saves the marked attendance as an unsynced SyncModel before sending it, so the record exists
     * even if the request fails. On status SUCCESS it marks the record synced and opens the result
     * screen with "success". A failure or missing body opens it with "failure"; any other status
     * only dismisses the dialog.
     */
    final void submitData(final String[] data) {

        progressDialog.show();
        String date = selectedDay + "-" + selectedMonth + "-" + selectedYear;
        final int id;

        HashMap<String, String> attendanceData = new HashMap<>();
        List<Students> studentsArrayList = attendanceListAdapter.getAttendance();
        for (int i = 0; i < studentsArrayList.size(); i++) {
            // Keys have the form "status_" followed by the attendance id, e.g. "status_7" maps to
            // "2" for an absent student. Rows sharing an attendance id overwrite each other.
            String k = "status_" + studentsArrayList.get(i).getAttendance_id();
            attendanceData.put(k, studentsArrayList.get(i).getStatus());
        }

        realm.beginTransaction();
        // Kept in a final local so the response callback can find this exact record again by its
        // primary key.
        id = (int) System.currentTimeMillis();
        SyncModel syncModel = realm.createObject(SyncModel.class, id);
        syncModel.setmUrl(pref.getUrl() + "index.php?mobile/attendance_update_api/");
        // Class, year and section for the stored record come from the first row, so the list must
        // hold at least one student.
        syncModel.setClass_id(studentsArrayList.get(0).getClass_id());
        syncModel.setYear(studentsArrayList.get(0).getYear());
        syncModel.setTimestamp(date);
        syncModel.setSession(sessionId);
        syncModel.setUser_id(userId);
        syncModel.setUser_name(userName);
        syncModel.setSection_id(studentsArrayList.get(0).getSection_id());
        syncModel.setSubject(selectedSubjectid);
        JSONObject obj = new JSONObject(attendanceData);
        JSONArray jsonArray=null;
        try {
            // Wraps the single map object in an array string, e.g. {"status_7":"2"} becomes
            // [{"status_7":"2"}].
            jsonArray = new JSONArray("[" + obj.toString() + "]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        syncModel.setMapData(jsonArray.toString());
        syncModel.setSynced(false);
        realm.commitTransaction();


        Call<ResponseBody> call = submitCall(syncModel, attendanceData);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // An HTTP error has no body: the record stays unsynced, as after a failure.
                if (response.body() == null) {
                    // Routes a body-less HTTP error to the failure screen with a null Throwable;
                    // the failure path never reads it.
                    onFailure(call, null);
                    return;
                }

                try {
                    String s=response.body().string();
                    JSONObject obj=new JSONObject(s);

                    // Only "SUCCESS" marks the record synced. Any other status leaves it unsynced
                    // and keeps this screen open.
                    if (obj.getString("status").equals("SUCCESS")){
                        SyncModel model = realm.where(SyncModel.class).equalTo("id", id).findFirst();
                        realm.beginTransaction();
                        model.setSynced(true);
                        realm.commitTransaction();

                        Intent intent = new Intent(AttendanceActivity.this, ProcessCompleteActivity.class);
                        intent.putExtra("strings", data);
                        intent.putExtra("type", "attendance");
                        intent.putExtra("status", "success");
                        // finish() only schedules the activity's end, so startActivity and the
                        // transition still run from this instance.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, R.anim.stay);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                progressDialog.dismiss();
                Intent intent = new Intent(AttendanceActivity.this, ProcessCompleteActivity.class);
                intent.putExtra("strings", data);
                intent.putExtra("type", "attendance");
                intent.putExtra("status", "failure");
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }
        });

    }

    /**
     * The request that submitData sends. It sends sectionIdLocal, dateSelected and
     * selectedSubjectid; the stored record instead takes class, year and section from the first
     * student.
     */
    Call<ResponseBody> submitCall(SyncModel syncModel, HashMap<String, String> attendanceData) {
        // Concatenating with "" turns a null sectionIdLocal into the text "null". dateSelected
        // stays "" unless callSubjectAPI has run.
        return webInterface.submitAttendanceNew(pref.getUrl() + "index.php?mobile/attendance_update_api/", classId, userId, sectionIdLocal+"", dateSelected, selectedSubjectid, subjectIndex, attendanceData,userName,userType);
    }

    /**
     * Wraps the base context so ViewPump's interceptors apply to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
