/*
 * Builds a Retrofit client on the stored base URL, shows the tab that the launching extra picks,
 * then sends three requests at once: consolidated attendance, profile, and attendance totals. Each
 * reply is read by a static nested callback that holds the activity and writes into its
 * package-private fields. The adapters were given those lists and maps by reference, so each
 * callback adds to them in place and then notifies its adapter. The consolidated attendance reply
 * is the only one that closes the progress dialog, and that close starts the exam list request and
 * then one marks request per exam.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.ProfileListAdapter;
import com.pelraria.csi.adapters.StudentMarksAdapter;
import com.pelraria.csi.adapters.SubjectAttendanceAdapter;
import com.pelraria.csi.datamodels.AttendancePercentage;
import com.pelraria.csi.datamodels.ConsolidateAttendance;
import com.pelraria.csi.datamodels.StudentMarkInfo;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Profile, exam marks and attendance of the student in "userId", on three tabs; "from_and_type"
 * ("profile", "marks" or "attendance") chooses the tab it opens on. The replies are read by the
 * nested callbacks at the end of this class, which fill the fields below.
 */
public class StudentProfileActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Order matches the tabs added in onCreate and the views in tabViews. For example, "marks"
     * gives index 1, which selects the marks list.
     */
    private static final List<String> TABS = Arrays.asList("profile", "marks", "attendance");

    ProgressDialog progressDialog;
    /**
     * Replaced by ConsolidateAttendanceCallback rather than filled in place, which is why its
     * adapter is built in the dismiss listener and not in onCreate.
     */
    ArrayList<ConsolidateAttendance> consolidateAttendance = new ArrayList<>();
    ImageView studentImageView;
    /**
     * profileDetails and profileCaptions are parallel lists that ProfileListAdapter pairs by
     * index; they are only appended to, never reassigned, because the adapter holds these same
     * objects.
     */
    List<String> profileDetails = new ArrayList<>();
    List<String> profileCaptions = new ArrayList<>();
    ProfileListAdapter profileAdapter;
    /**
     * Exam id to exam name. MarksCallback uses it to turn the exam_id in a marks reply back into a
     * name.
     */
    Map<String, String> exams = new HashMap<>();
    /**
     * Group order of the marks list, in the order the exam list reply gave.
     */
    List<String> examNames = new ArrayList<>();
    /**
     * Keyed by exam name, not id; each list starts with a header row.
     */
    Map<String, List<StudentMarkInfo>> marks = new HashMap<>();
    StudentMarksAdapter markAdapter;
    TextView presentTotalTextView;
    TextView totalWorkingTextView;
    private ProgressBar attendanceGraph;
    /**
     * Indexed by tab position.
     */
    private View[] tabViews;
    private WebInterface webInterface;
    /**
     * Also prefixed onto every endpoint path below. Retrofit rejects a base URL that does not end
     * in "/".
     */
    private String url;
    private String userId;
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        // A subclass may put these extras on the intent before calling this onCreate, as
        // StudentExamMarksActivity does.
        userId = getIntent().getStringExtra("userId");
        userType = getIntent().getStringExtra("userType");
        setTitle(getIntent().getStringExtra("studentName"));
        url = new Preferences(this).getUrl();
        webInterface = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);

        studentImageView = findViewById(R.id.iv_student);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // With no image extra the layout's picture stays; the profile reply may still load
        // image_url later.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.ic_student_photo).into(studentImageView);
        }
        ((TextView) findViewById(R.id.tv_student_name)).setText(getIntent().getStringExtra("studentName"));
        profileAdapter = new ProfileListAdapter(this, profileCaptions, profileDetails);
        ((ListView) findViewById(R.id.lv_profile)).setAdapter(profileAdapter);
        markAdapter = new StudentMarksAdapter(this, examNames, marks);
        ((ExpandableListView) findViewById(R.id.elv_marks)).setAdapter(markAdapter);
        presentTotalTextView = findViewById(R.id.tv_present_total);
        totalWorkingTextView = findViewById(R.id.tv_total_working);
        attendanceGraph = findViewById(R.id.pb_attendance);
        findViewById(R.id.btn_attendance).setOnClickListener(new AttendanceButtonListener(this));

        // Must follow the same order as TABS and the addTab calls, since onTabSelected shows the
        // view at the tab's position.
        tabViews = new View[]{findViewById(R.id.lv_profile), findViewById(R.id.elv_marks), findViewById(R.id.ll_attendance)};
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.profile));
        tabs.addTab(tabs.newTab().setText(R.string.marks));
        tabs.addTab(tabs.newTab().setText(R.string.attendance_percentage));
        // indexOf gives -1 for a missing or unknown extra, and max turns that into 0, the profile
        // tab.
        TabLayout.Tab first = tabs.getTabAt(Math.max(0, TABS.indexOf(getIntent().getStringExtra("from_and_type"))));
        first.select();
        // The listener is added only afterwards, so visibility is set by this direct call exactly
        // once. select() on the first tab, already selected when added, reaches no listener.
        onTabSelected(first);
        tabs.addOnTabSelectedListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable: a back press would close the dialog and run the dismiss listener before
        // the attendance reply has arrived.
        progressDialog.setCancelable(false);
        // The exams' marks are asked for once the attendance reply has closed the dialog: their
        // replies close it too, and an earlier close would show the subjects before they arrived.
        progressDialog.setOnDismissListener(dialog -> {
            ((ListView) findViewById(R.id.lv_subject_attendance))
                    .setAdapter(new SubjectAttendanceAdapter(this, consolidateAttendance));
            callExams();
        });
        progressDialog.show();
        // The three replies can arrive in any order; only this one closes the dialog, on success
        // and on failure alike, so the exams are asked for either way.
        webInterface.getConsolidateAttendance(url + "index.php?mobile/consolidate_attendance", userId)
                .enqueue(new ConsolidateAttendanceCallback(this));
        webInterface.getStudentProfile(url + "index.php?mobile/get_student_profile", authKey(), userType, userId)
                .enqueue(new ProfileCallback(this));
        webInterface.getAttendancePercentage(url + "index.php?mobile/get_student_attendance/" + userId)
                .enqueue(new AttendancePercentageCallback(this));
    }

    /**
     * Read on every call; "" when no key was stored.
     */
    private String authKey() {
        return getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE).getString("AUTHKEY", "");
    }

    /**
     * Lists the school's exams, then asks for the student's marks in each; an exam without marks
     * for the student drops out when its reply arrives.
     */
    private void callExams() {
        webInterface.getAllExamList(url + "index.php?mobile/get_exam_list").enqueue(new ListReplyCallback(this) {
            @Override
            public void onList(JSONArray list) throws JSONException {
                // Each exam's id and name are recorded before its marks request is sent. Retrofit
                // delivers callbacks on the main thread, so every marks reply runs after this loop
                // and finds its exam in the map.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject exam = list.getJSONObject(i);
                    exams.put(exam.getString("exam_id"), exam.getString("name"));
                    examNames.add(exam.getString("name"));
                    webInterface.getStudentMarkInformation(url + "index.php?mobile/student_mark_information",
                            authKey(), userType, exam.getString("exam_id"), userId)
                            .enqueue(new MarksCallback(StudentProfileActivity.this));
                }
                // Exam names appear at once as groups, empty until their marks arrive or they are
                // removed.
                markAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Draws the attendances present against all attendances taken. */
    void setGraphData(int presentTotal, int totalWorking) {
        // The max is set first because ProgressBar clamps progress to the current max. With 150
        // present of 180 and the default max of 100, setting progress first would store 100.
        attendanceGraph.setMax(totalWorking);
        attendanceGraph.setProgress(presentTotal);
    }

    /** Opens the student's attendance totals. */
    void attendanceButtonClicked() {
        // The shown student's id goes as "childId", so the totals are that student's and not the
        // signed-in user's.
        startActivity(new Intent(this, AttendancePercActivity.class).putExtra("childId", userId));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the view at the selected position is shown; the other two are GONE.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    static class AttendanceButtonListener implements View.OnClickListener {
        private StudentProfileActivity activity;

        AttendanceButtonListener(StudentProfileActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            this.activity.attendanceButtonClicked();
        }
    }

    static class ConsolidateAttendanceCallback implements Callback<ResponseBody> {
        private StudentProfileActivity activity;

        ConsolidateAttendanceCallback(StudentProfileActivity activity) {
            this.activity = activity;
        }

        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // The dialog closes even on failure, so the exams are still requested.
            this.activity.progressDialog.dismiss();
            Toast.makeText(this.activity, "Something Happened!!", Toast.LENGTH_SHORT).show();
        }

        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // The dismiss listener is delivered through a message, so it runs after this method
            // returns and sees the list set below.
            this.activity.progressDialog.dismiss();
            if (response != null) {
                try {
                    if (response.body() != null) {
                        // A body that is not a JSON array throws JSONException; the list then
                        // stays empty, and the subject list shows nothing.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        Gson gson = new Gson();
                        // Replaces the field with a new list, parsed by Gson from the array's
                        // text.
                        this.activity.consolidateAttendance = gson.fromJson(jsonArray.toString(), new AttendanceListType(this).getType());
                        if (this.activity.consolidateAttendance != null) {
                            Log.e("not empty", "not empty");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        static class AttendanceListType extends TypeToken<ArrayList<ConsolidateAttendance>> {
            private ConsolidateAttendanceCallback outer;

            AttendanceListType(ConsolidateAttendanceCallback callback) {
                this.outer = callback;
            }
        }
    }

    static class ProfileCallback implements Callback<ResponseBody> {
        private StudentProfileActivity activity;

        ProfileCallback(StudentProfileActivity activity) {
            this.activity = activity;
        }

        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(this.activity, "Please try again later.", Toast.LENGTH_SHORT).show();
        }

        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // A reply with an error status has no body and fails as a lost connection does.
            if (response.body() == null) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            // Both stay null when parsing fails, which sends the method to the early return below.
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.body().string());
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            if (jsonArray != null) {
                try {
                    // An empty array throws here, leaving jsonObject null.
                    jsonObject = jsonArray.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Unparseable or empty response: nothing to show
            if (jsonObject == null) {
                return;
            }
            // Only when the key is present. This image replaces the one loaded from the intent.
            if (jsonObject.has("image_url")) {
                Picasso.with(this.activity).load(jsonObject.optString("image_url")).placeholder(R.drawable.ic_student_photo).into(this.activity.studentImageView);
            }
            // Nine values are added in the same order as the nine captions below. A missing key
            // gives "" from optString, so the two lists stay the same length.
            this.activity.profileDetails.add(jsonObject.optString("name"));
            this.activity.profileDetails.add(jsonObject.optString("birthday"));
            this.activity.profileDetails.add(jsonObject.optString("gender"));
            this.activity.profileDetails.add(jsonObject.optString("address"));
            this.activity.profileDetails.add(jsonObject.optString("phone"));
            this.activity.profileDetails.add(jsonObject.optString("email"));
            this.activity.profileDetails.add(jsonObject.optString("class"));
            this.activity.profileDetails.add(jsonObject.optString("roll"));
            this.activity.profileDetails.add(jsonObject.optString("user_name"));
            this.activity.profileCaptions.add("Name");
            this.activity.profileCaptions.add("Birthday");
            this.activity.profileCaptions.add("Gender");
            this.activity.profileCaptions.add("Address");
            this.activity.profileCaptions.add("Phone");
            this.activity.profileCaptions.add("Email");
            this.activity.profileCaptions.add("Class");
            this.activity.profileCaptions.add("Roll");
            this.activity.profileCaptions.add("Username");
            // Each reply appends, so a second profile reply would list every field twice.
            this.activity.profileAdapter.notifyDataSetChanged();
        }
    }

    static class MarksCallback implements Callback<ResponseBody> {
        private StudentProfileActivity activity;

        MarksCallback(StudentProfileActivity activity) {
            this.activity = activity;
        }

        /**
         * A failed request leaves its exam listed with no marks under it.
         */
        public void onFailure(Call<ResponseBody> call, Throwable t) {
        }

        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            String gradeText;
            // Marks requests start only from the dismiss listener, so the dialog is normally
            // closed already, and the check skips a second dismiss.
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            try {
                String responseBodyJsonStr = response.body() != null ? response.body().string() : "";
                // An empty body, or none (a reply with an error status), returns before parsing and
                // leaves exams, examNames and marks untouched.
                if (responseBodyJsonStr.equals("")) {
                    System.out.println("StudentProfileActivity.onResponse null response");
                    return;
                }
                JSONObject jsonObj = new JSONObject(responseBodyJsonStr);
                String exam_id = jsonObj.optString("exam_id");
                // A reply without a "marks" array throws JSONException; the exam then stays listed
                // with no marks.
                JSONArray marks = jsonObj.getJSONArray("marks");
                if (marks.length() > 0) {
                    List<StudentMarkInfo> markList = new ArrayList<>();
                    // The header row becomes the first child of each exam group.
                    markList.add(new StudentMarkInfo("Subject", "Mark", "Grade"));
                    // Stays 1 only while every mark is exactly the text "0". For example, "0","0"
                    // removes the exam, while "0","45" keeps it; "", "00" or "0.0" count as
                    // nonzero.
                    int isAllZeros = 1;
                    for (int i = 0; i < marks.length(); i++) {
                        JSONObject mark = marks.getJSONObject(i);
                        String subject = mark.optString("subject");
                        String mark_obt = mark.optString("mark_obtained");
                        if (!mark_obt.equalsIgnoreCase("0")) {
                            isAllZeros = 0;
                        }
                        String grade = mark.optString("grade");
                        // optString returns a JSON null grade as the text "null", which is shown
                        // as blank; a missing grade is already "".
                        if (grade == null || !grade.equals("null")) {
                            gradeText = grade;
                        } else {
                            gradeText = "";
                        }
                        markList.add(new StudentMarkInfo(subject, mark_obt, gradeText));
                    }
                    if (isAllZeros == 0) {
                        // Stored under the exam's name, the key the marks adapter reads.
                        this.activity.marks.put(this.activity.exams.get(exam_id), markList);
                    } else {
                        // The exam is dropped from all three structures so the adapter shows no
                        // group for it. examNames.remove removes the first entry with that name.
                        String examToBeRemoved = this.activity.exams.get(exam_id);
                        this.activity.examNames.remove(examToBeRemoved);
                        this.activity.exams.remove(exam_id);
                        this.activity.marks.remove(examToBeRemoved);
                    }
                } else {
                    // An empty marks array drops the exam the same way as all-zero marks.
                    String examToBeRemoved2 = this.activity.exams.get(exam_id);
                    this.activity.examNames.remove(examToBeRemoved2);
                    this.activity.exams.remove(exam_id);
                    this.activity.marks.remove(examToBeRemoved2);
                }
                this.activity.markAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    static class AttendancePercentageCallback implements Callback<ResponseBody> {
        private StudentProfileActivity activity;

        AttendancePercentageCallback(StudentProfileActivity activity) {
            this.activity = activity;
        }

        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(this.activity, "Something Happened!!", Toast.LENGTH_SHORT).show();
        }

        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // A reply with an error status has no body and fails as a lost connection does.
            if (response.body() == null) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            try {
                // Only the first element of the array is read, mapped by Gson onto
                // AttendancePercentage.
                JSONObject jsonObject = (JSONObject) new JSONArray(response.body().string()).get(0);
                Gson gson = new Gson();
                AttendancePercentage attendancePercentage = gson.fromJson(jsonObject.toString(), AttendancePercentage.class);
                if (attendancePercentage != null) {
                    // The int is turned into text first, because setText(int) would treat the
                    // number as a string resource id.
                    this.activity.presentTotalTextView.setText(attendancePercentage.getPresent_total() + "");
                    this.activity.totalWorkingTextView.setText(attendancePercentage.getTotal_working() + "");
                    this.activity.setGraphData(attendancePercentage.getPresent_total(), attendancePercentage.getTotal_working());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }
}
