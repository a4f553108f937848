package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.ProfileListAdapter;
import com.pelraria.csi.adapters.StudentMarksAdapter;
import com.pelraria.csi.adapters.SubjectAttendanceAdapter;
import com.pelraria.csi.datamodels.ConsolidateAttendance;
import com.pelraria.csi.datamodels.StudentMarkInfo;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Profile, exam marks and attendance of the student in "userId", on three tabs; "from_and_type"
 * ("profile", "marks" or "attendance") chooses the tab it opens on. The replies are read by the
 * callbacks StudentProfileActivity$5 to $9, which fill the fields below. This class declares at
 * most four anonymous classes ($1-$4), so that javac's names for them never reach those files.
 */
public class StudentProfileActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private static final List<String> TABS = Arrays.asList("profile", "marks", "attendance");

    ProgressDialog progressDialog;
    ArrayList<ConsolidateAttendance> consolidateAttendance = new ArrayList<>();
    ImageView studentImageView;
    List<String> profileDetails = new ArrayList<>();
    List<String> profileCaptions = new ArrayList<>();
    ProfileListAdapter profileAdapter;
    Map<String, String> exams = new HashMap<>();
    List<String> examNames = new ArrayList<>();
    Map<String, List<StudentMarkInfo>> marks = new HashMap<>();
    StudentMarksAdapter markAdapter;
    TextView presentTotalTextView;
    TextView totalWorkingTextView;
    private ProgressBar attendanceGraph;
    private View[] tabViews;
    private WebInterface webInterface;
    private String url;
    private String userId;
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        userId = getIntent().getStringExtra("userId");
        userType = getIntent().getStringExtra("userType");
        setTitle(getIntent().getStringExtra("studentName"));
        url = new Preferences(this).getUrl();
        webInterface = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);

        studentImageView = (ImageView) findViewById(R.id.iv_student);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.ic_student_photo).into(studentImageView);
        }
        ((TextView) findViewById(R.id.tv_student_name)).setText(getIntent().getStringExtra("studentName"));
        profileAdapter = new ProfileListAdapter(this, profileCaptions, profileDetails);
        ((ListView) findViewById(R.id.lv_profile)).setAdapter(profileAdapter);
        markAdapter = new StudentMarksAdapter(this, examNames, marks);
        ((ExpandableListView) findViewById(R.id.elv_marks)).setAdapter(markAdapter);
        presentTotalTextView = (TextView) findViewById(R.id.tv_present_total);
        totalWorkingTextView = (TextView) findViewById(R.id.tv_total_working);
        attendanceGraph = (ProgressBar) findViewById(R.id.pb_attendance);
        findViewById(R.id.btn_attendance).setOnClickListener(new StudentProfileActivity$5(this));

        tabViews = new View[]{findViewById(R.id.lv_profile), findViewById(R.id.elv_marks), findViewById(R.id.ll_attendance)};
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.profile));
        tabs.addTab(tabs.newTab().setText(R.string.marks));
        tabs.addTab(tabs.newTab().setText(R.string.attendance_percentage));
        TabLayout.Tab first = tabs.getTabAt(Math.max(0, TABS.indexOf(getIntent().getStringExtra("from_and_type"))));
        first.select();
        onTabSelected(first);
        tabs.addOnTabSelectedListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        // The exams' marks are asked for once the attendance reply has closed the dialog: their
        // replies close it too, and an earlier close would show the subjects before they arrived.
        progressDialog.setOnDismissListener(dialog -> {
            ((ListView) findViewById(R.id.lv_subject_attendance))
                    .setAdapter(new SubjectAttendanceAdapter(this, consolidateAttendance));
            callExams();
        });
        progressDialog.show();
        webInterface.getConsolidateAttendance(url + "index.php?mobile/consolidate_attendance", userId)
                .enqueue(new StudentProfileActivity$6(this));
        webInterface.getStudentProfile(url + "index.php?mobile/get_student_profile", authKey(), userType, userId)
                .enqueue(new StudentProfileActivity$7(this));
        webInterface.getAttendancePercentage(url + "index.php?mobile/get_student_attendance/" + userId)
                .enqueue(new StudentProfileActivity$9(this));
    }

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
                for (int i = 0; i < list.length(); i++) {
                    JSONObject exam = list.getJSONObject(i);
                    exams.put(exam.getString("exam_id"), exam.getString("name"));
                    examNames.add(exam.getString("name"));
                    webInterface.getStudentMarkInformation(url + "index.php?mobile/student_mark_information",
                            authKey(), userType, exam.getString("exam_id"), userId)
                            .enqueue(new StudentProfileActivity$8(StudentProfileActivity.this));
                }
                markAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Draws the attendances present against all attendances taken. */
    void setGraphData(int presentTotal, int totalWorking) {
        attendanceGraph.setMax(totalWorking);
        attendanceGraph.setProgress(presentTotal);
    }

    /** Opens the student's attendance totals. */
    void attendanceButtonClicked() {
        startActivity(new Intent(this, AttendancePercActivity.class).putExtra("childId", userId));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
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
}
