/*
 * Lets a user pick a class and section, loads today's students for them from the attendance
 * service, lets the user tick students, confirms the names and hands the chosen student ids to
 * SMSActivity. onCreate wires the views, toolbar, stored login values and the Retrofit client,
 * then asks ServerManager for the class list. That reply arrives in requestFinished and fills
 * studentsList and class_list. Choosing a class sets classId, a default sectionId and
 * sections_orglist for the section sheet. The go button fetches students through
 * callAttendanceStudentsList, which may go through callAttendanceSelector once before the list is
 * shown, and the adapter shares studentsSMSList with the activity, so the flags its rows set are
 * what submit reads.
 */
package com.pelraria.csi.activities.sms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.ChildInfo;
import com.pelraria.csi.datamodels.Sections;
import com.pelraria.csi.datamodels.Students;
import com.pelraria.csi.datamodels.StudentsList;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.mrapp.android.bottomsheet.BottomSheet;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as click handler for the class and section labels and the go and submit buttons, and as
 * ServerManager's handler for the class-list reply.
 */
public class SectionSMSActivity extends AppCompatActivity implements View.OnClickListener, ServerManager.ServerResponseHandler {

    /**
     * Classes parsed from the class-list reply; requestFinished replaces it, and the class sheet
     * matches a chosen name against it to find its id and sections.
     */
    ArrayList<StudentsList> studentsList = new ArrayList<>();
    List<String> class_list;
    TextView tvClasslabel, tvSectionlabel;
    /**
     * classId and sectionId go into the request paths as raw path segments; the class sheet sets
     * both and the section sheet can change sectionId.
     */
    String className, classId, section, sectionId;
    /**
     * Sections of the chosen class; the section sheet opens only when this is non-null and
     * non-empty.
     */
    List<Sections> sections_orglist;
    ArrayAdapter<String> sectionAdapter;
    ProgressDialog progressDialog;
    private String[] monthNames;
    /**
     * These are -1 until the go button stores today's date; callAttendanceSelector rebuilds the
     * date string from them.
     */
    int selectedDay, selectedMonth, selectedYear;
    private String loginType;
    private List<String> sessionName_list;
    private List<String> section_list;
    private List<String> sessionIds;
    private int selectedClass;
    private ArrayAdapter<String> classAdapter;
    private String userName = "";
    private SharedPreferences preferences;
    private ListView mLv;
    private String userType;
    private WebInterface webInterface;
    private CheckBox mCbAll;
    private Button mBtnSumbit;
    private SharedPreferences.Editor editor;
    SMSListAdapter smsListAdapter;
    private String authKey;
    private ServerManager serverManager;
    private LinearLayout rl_list;
    private RelativeLayout rl_selector;
    /**
     * The same list object the adapter shows, so rows appear once setListViewVisible adds to it
     * and notifies the adapter.
     */
    private List<Students> studentsSMSList = new ArrayList<>();
    private Button mIvGo;
    /**
     * Passed to ServerManager with the class-list request and matched again in requestFinished and
     * requestFailed.
     */
    private final int GET_CLASS_LIST_REQUEST = 1000;
    Preferences pref;
    int count = 0;
    /**
     * Names shown in the confirmation dialog; rebuilt on each submit press and cleared when the
     * dialog is answered either way.
     */
    ArrayList<ChildInfo> sendsmsList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Must run before init, because init sets the adapter on mLv, which is found here.
     */
    private void bindViews() {

        tvClasslabel = findViewById(R.id.tv_class_value);
        tvSectionlabel = findViewById(R.id.tv_section_value);
        tvClasslabel.setOnClickListener(this);
        tvSectionlabel.setOnClickListener(this);

        mBtnSumbit = findViewById(R.id.btn_submit);
        mLv = findViewById(R.id.lv);
        mCbAll = findViewById(R.id.cb);
        mIvGo = findViewById(R.id.list_getBtn);
        mIvGo.setOnClickListener(this);
        mBtnSumbit.setOnClickListener(this);
        rl_list = findViewById(R.id.rl_list);
        rl_selector = findViewById(R.id.rl_selector);

        // Ticking the header box sets every student's flag to true and redraws the rows; unticking
        // sets every flag to false.
        mCbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    smsListAdapter.selectAll();
                } else {
                    smsListAdapter.selectNone();
                }
            }
        });
    }

    /**
     * Calls attendance_selector_api with class, section, date and year as path segments; a SUCCESS
     * status leads to a second students request, and any other status dismisses the dialog and
     * shows a toast.
     */
    final void callAttendanceSelector(final String classId, final String sectionId, final String date, String year) {

        webInterface.getAttendanceSelector("index.php?mobile/attendance_selector_api/" + classId + "/" + sectionId + "/" + date + "/" + year).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for a reply without a success code, so that case
                // takes the onFailure path with a null throwable.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                try {
                    // string() reads the whole body, and a response body can be read only once.
                    String objString = response.body().string();

                    JSONObject jsonObject = new JSONObject(objString);
                    String status = jsonObject.getString("status");
                    // The retry date is rebuilt from the fields in day-month-year order, so day 5
                    // of month 3 gives "5-3-" and then the year, and the year argument comes from
                    // Preferences rather than from the year parameter.
                    String newDate = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                    if (status.equals("SUCCESS")) {
                        callAttendanceStudentsList(classId, sectionId, newDate, pref.getSystemInfoYear());
                    } else {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(SectionSMSActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Toast.makeText(SectionSMSActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * An empty or null list triggers one call to callAttendanceSelector and one retry. count is
     * shared across calls and is reset only once the second try also comes back empty.
     */
    final void callAttendanceStudentsList(String classId, String sectionId, final String date, String year) {

        // Gson turns the reply into a list of Students; an empty or null list can lead to one pass
        // through callAttendanceSelector.
        webInterface.getUsersList("index.php?mobile/get_students_from_attendance_api/" + classId + "/" + sectionId + "/" + date + "/" + year).enqueue(new Callback<ArrayList<Students>>() {
            @Override
            public void onResponse(Call<ArrayList<Students>> call, Response<ArrayList<Students>> response) {
                System.out.println("AttendanceActivity.onResponse");

                ArrayList<Students> studentsList = response.body();

                // Trace: first empty reply takes count from 0 to 1, so the selector runs; if it
                // succeeds and the second reply is also empty, count goes to 2, is reset to 0, and
                // the no-data toast shows.
                if (studentsList == null || studentsList.size() == 0) {
                    count++;

                    /*CAll 2 time*/
                    if (count <= 1) {
                        callAttendanceSelector(classId, sectionId, date, year);
                    } else {
                        count = 0;
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        Toast.makeText(SectionSMSActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-empty list ends the request; count is not reset on this path.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    setListViewVisible(studentsList, date);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Students>> call, Throwable t) {
                // A network failure dismisses the dialog and shows a toast without changing count.
                System.out.println("AttendanceActivity.onFailure");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Toast.makeText(SectionSMSActivity.this, "Unknown error.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the dialog's names from sendsmsList in its order; Submit and Cancel both clear that
     * list, and Submit then calls submitData, which reads selections from the adapter.
     */
    private void createListDialog() {
        String[] names = new String[sendsmsList.size()];
        for (int i = 0; i < sendsmsList.size(); i++) {
            names[i] = sendsmsList.get(i).getChildName();
        }
        new MaterialDialog.Builder(this)
                .title("Confirm Students")
                .items(names)
                .negativeText("Cancel")
                .positiveText("Submit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // sendsmsList holds only names, so clearing it before submitData loses
                        // nothing that submitData needs.
                        sendsmsList.clear();
                        submitData();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        sendsmsList.clear();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reads the stored user name, auth key and login type, creates the progress dialog, seeds the
     * picker lists with placeholders and attaches the list adapter.
     */
    private void init() {

        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        editor = preferences.edit();
        userName = preferences.getString("USERNAME", "");
        serverManager = new ServerManager(this);
        // authKey is null when no key is stored; it is passed as is to the class-list request.
        authKey = preferences.getString("AUTHKEY", null);
        loginType = preferences.getString("LOGINTYPE", "");
        pref = new Preferences(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        class_list = new ArrayList<>();
        section_list = new ArrayList<>();
        class_list.add("Select Class");
        section_list.add("Select Section");
        // -1 marks that no date or class has been chosen yet.
        selectedDay = -1;
        selectedMonth = -1;
        selectedYear = -1;
        selectedClass = -1;

        classAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, class_list);
        sectionAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, section_list);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverManager = new ServerManager(this);


        // The adapter is given studentsSMSList itself, so later additions to it show after
        // notifyDataSetChanged.
        smsListAdapter = new SMSListAdapter(this, this, studentsSMSList);
        mLv.setAdapter(smsListAdapter);

    }

    /**
     * Needs pref, which init creates, so it must run after init; Retrofit rejects a base URL that
     * does not end in a slash.
     */
    private void initRetrofit() {

        OkHttpClient httpClient = new OkHttpClient();

        webInterface = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class);
    }

    /**
     * Clears the default title and writes the screen name into the toolbar's own title view, with
     * the up arrow shown.
     */
    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Send SMS to Section");


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_sm);
        // Order matters: bindViews finds mLv before init sets its adapter, and init creates pref,
        // serverManager and authKey before initRetrofit and the class-list request use them.
        bindViews();
        initToolbar();
        init();
        initRetrofit();
        // The reply comes back in requestFinished or requestFailed with this request code.
        serverManager.getClassList(authKey, loginType, GET_CLASS_LIST_REQUEST);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; super is still called with the item.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For the class-list code, parses the JSON into StudentsList items and builds a new class_list
     * of their names in reply order, which drops the "Select Class" placeholder; every call then
     * dismisses the dialog if it is showing.
     */
    @Override
    public void requestFinished(String jsonString, int reqCode) {
        System.out.println("AttendanceActivity.requestFinished " + jsonString);
        if (reqCode == GET_CLASS_LIST_REQUEST) {
            Gson gson = new Gson();

            Type type = new TypeToken<List<StudentsList>>() {
            }.getType();

            studentsList = gson.fromJson(jsonString, type);
            class_list = new ArrayList<>();
            for (int i = 0; i < studentsList.size(); i++) {
                class_list.add(studentsList.get(i).getName());
            }
        }

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public void requestFailed(String jsonString, int reqCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        String log = "";

        switch (reqCode) {

            case GET_CLASS_LIST_REQUEST:
                log = "Failed to load class list";
                break;


        }
        showAlert(log);
    }

    /**
     * No image is requested on this screen, so there is nothing to handle.
     */
    @Override
    public void imageDownloaded(Bitmap bitmap, int reqCode) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the transition call then sets the
        // slide-out animation.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_class_value:
                setClassBottomSheet();
                break;

            case R.id.tv_section_value:
                setSectionBottomSheet();
                break;
            case R.id.btn_submit:

                // Cleared first so names from an earlier press, or from a dialog that was
                // dismissed without a button, do not carry over.
                sendsmsList.clear();

                List<Students> studentsList = smsListAdapter.getAttendance();

                for (int i = 0; i < studentsList.size(); i++) {

                    if (studentsList.get(i).isSelected()) {
                        // Only the name is filled, because the dialog shows names alone.
                        ChildInfo info = new ChildInfo("", studentsList.get(i).getName(), "");
                        sendsmsList.add(info);
                    }
                }
                if (sendsmsList.size() > 0) {
                    createListDialog();
                } else {
                    Toast.makeText(this, "Please select at least 1 student", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.list_getBtn:

                String newDate;
                System.out.println("SectionSMSActivity.onClick");

                /*Current Day*/
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());
                // The date is always today in the device's default time zone; this screen has no
                // date picker.
                selectedDay = c.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so one is added. For the 5th day of the third
                // month, newDate is "5-3-" followed by the year.
                selectedMonth = c.get(Calendar.MONTH) + 1;
                selectedYear = c.get(Calendar.YEAR);
                System.out.println("selectedDay " + selectedDay + " selectedMonth " + selectedMonth + "selectedYear" + selectedYear);
                newDate = selectedDay + "-" + selectedMonth + "-" + selectedYear;

                // Shown before the request so the user waits; each response path that ends the
                // request dismisses it.
                progressDialog.show();

                callAttendanceStudentsList(classId, sectionId, newDate, pref.getSystemInfoYear());

                break;
        }
    }

    /**
     * Item ids are indexes into class_list, so the clicked position maps straight back to a class
     * name.
     */
    private void setClassBottomSheet() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setTitle(R.string.select_class);
        for (int i = 0; i < class_list.size(); i++) {

            builder.addItem(i, class_list.get(i));
        }
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                className = class_list.get(pos);
                tvClasslabel.setText(class_list.get(pos));
                // The placeholder gets no lookup; if several classes share a name, the last match
                // sets classId and the sections.
                if (!className.equals("Select Class")) {
                    for (int i = 0; i < studentsList.size(); i++) {
                        if (studentsList.get(i).getName().equals(className)) {
                            classId = studentsList.get(i).getClass_id();
                            // This defaults to the first section; a class without sections
                            // leaves it empty.
                            List<Sections> sections = studentsList.get(i).getSections() != null ? studentsList.get(i).getSections() : new ArrayList<Sections>();
                            sectionId = sections.isEmpty() ? "" : sections.get(0).getSection_id();


                            // sectionAdapter is emptied and refreshed, but the section sheet reads
                            // sections_orglist, not this adapter.
                            sectionAdapter.clear();

                            // Each pass stores the chosen class's section list in
                            // sections_orglist, which setSectionBottomSheet reads.
                            for (int j = 0; j < sections.size(); j++) {
                                sections_orglist = studentsList.get(i).getSections();

                            }

                            sectionAdapter.notifyDataSetChanged();
                        }
                    }

                }

            }

        });
        builder.create().show();
    }

    /**
     * Swaps the selector panel for the list panel, sorts the fetched students in place and appends
     * them to the shared list the adapter shows.
     */
    final void setListViewVisible(ArrayList<Students> studentsLists, String date) {
        rl_selector.setVisibility(View.GONE);
        rl_list.setVisibility(View.VISIBLE);
        // The comparator orders by ascending roll number; a roll that is not a number (a blank
        // one, say) sorts after the numbered ones.
        Collections.sort(studentsLists, new Comparator<Students>() {
            @Override
            public int compare(Students lhs, Students rhs) {
                return Students.compareRolls(lhs.getRoll(), rhs.getRoll());
            }
        });
        // addAll appends to what studentsSMSList already holds, and notifyDataSetChanged makes the
        // list view redraw.
        studentsSMSList.addAll(studentsLists);
        smsListAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the names of sections_orglist; with no sections stored it asks the user to choose a
     * class first.
     */
    private void setSectionBottomSheet() {

        if (sections_orglist != null && sections_orglist.size() > 0) {
            BottomSheet.Builder builder = new BottomSheet.Builder(this);
            builder.setTitle(R.string.select_section);
            for (int i = 0; i < sections_orglist.size(); i++) {
                builder.addItem(i, sections_orglist.get(i).getName());
            }
            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    // The id is found by matching the name, so with duplicate section names the
                    // last match's id is kept; with unique names it is the id at pos.
                    section = sections_orglist.get(pos).getName();
                    if (sections_orglist != null && sections_orglist.size() != 0) {
                        for (int i = 0; i < sections_orglist.size(); i++) {
                            if (section.equals(sections_orglist.get(i).getName())) {
                                sectionId = sections_orglist.get(i).getSection_id();
                            }
                        }
                    }

                    tvSectionlabel.setText(sections_orglist.get(pos).getName());
                }

            });
            builder.create().show();
        } else {
            Toast.makeText(this, "Please select class", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null listener on the Ok button just closes the dialog.
     */
    private void showAlert(String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.create().show();

    }


    /**
     * Keys each selected student's id as student_id[0], student_id[1] and so on in list order, so
     * ticking the second and fourth students gives two keys for them in that order, then passes
     * the map, which is Serializable, to SMSActivity and closes this screen.
     */
    final void submitData() {
        HashMap<String, String> studentIds = new HashMap<>();
        List<Students> students_list = smsListAdapter.getSelectedStudents();
        for (int i = 0; i < students_list.size(); i++) {
            studentIds.put("student_id[" + i + "]", students_list.get(i).getStudent_id());
        }

        // With no student ticked the map is empty and an alert is shown instead of opening
        // SMSActivity.
        if (studentIds.size() > 0) {
            Intent intent = new Intent(this, SMSActivity.class);
            intent.putExtra("type", "section");
            intent.putExtra("sectionSMSids", studentIds);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.push_in_right, R.anim.pull_out_left);
        } else {
            showAlert("Please select atleast 1 class");
        }

    }

    /**
     * Rows of the section's students, each with a checkbox that sets the student's selection flag. It
     * shows the list the activity passes in, which the activity fills later.
     */
    static class SMSListAdapter extends BaseAdapter {

        private Context context;
        List<Students> list;

        /**
         * Keeps the passed list reference, so changes the activity makes to that list are what the
         * adapter shows.
         */
        SMSListAdapter(SectionSMSActivity activity, Context context, List<Students> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Returns the live list, not a copy, so callers see the current selection flags.
         */
        List<Students> getAttendance() {
            return list;
        }

        /**
         * Collects the ticked students into a new list, keeping list order.
         */
        List<Students> getSelectedStudents() {
            List<Students> selected = new ArrayList<>();
            for (Students student : list) {
                if (student.isSelected()) {
                    selected.add(student);
                }
            }
            return selected;
        }

        void selectAll() {
            setAllSelected(true);
        }

        void selectNone() {
            setAllSelected(false);
        }

        /**
         * notifyDataSetChanged redraws visible rows so their checkboxes match the new flags.
         */
        private void setAllSelected(boolean selected) {
            for (Students student : list) {
                student.setSelected(selected);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.single_sms_student, parent, false);
            }
            // Only the first row gets the grey tint; setting the colour on every row keeps a
            // recycled row from keeping it.
            convertView.setBackgroundColor(position == 0 ? Color.rgb(231, 231, 239) : Color.TRANSPARENT);
            CheckBox checkBox = convertView.findViewById(R.id.checkBoxAttend);
            TextView attendStatus = convertView.findViewById(R.id.textAttendStatus);
            // The extra status text is hidden on every row, recycled or new.
            convertView.findViewById(R.id.textStatus).setVisibility(View.GONE);
            // The label is four spaces, the roll, a dot and the name, so roll 7 gives "    7. "
            // before the name.
            Students student = list.get(position);
            ((TextView) convertView.findViewById(R.id.textItemName)).setText(
                    String.format("    %s. %s", student.getRoll(), student.getName()));
            attendStatus.setOnClickListener(new StatusClickListener(this, attendStatus, checkBox));
            // The listener of this position goes on before setChecked, so a recycled row does not
            // write into the previous row's student.
            checkBox.setOnCheckedChangeListener(new SelectionListener(this, position));
            checkBox.setVisibility(View.VISIBLE);
            attendStatus.setVisibility(View.GONE);
            // setChecked fires the listener just set, which writes the same value back to this
            // student's flag.
            checkBox.setChecked(student.isSelected());
            return convertView;
        }

        /**
         * Tapping the status text hides it and shows the row's checkbox in its place.
         */
        private static class StatusClickListener implements View.OnClickListener {
            private SMSListAdapter adapter;
            private TextView statusText;
            private CheckBox checkBox;

            StatusClickListener(SMSListAdapter adapter, TextView statusText, CheckBox checkBox) {
                this.adapter = adapter;
                this.statusText = statusText;
                this.checkBox = checkBox;
            }

            @Override
            public void onClick(View view) {
                statusText.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Writes the checkbox state into the flag of the student at its row's position in the
         * adapter's list.
         */
        private static class SelectionListener implements CompoundButton.OnCheckedChangeListener {
            private SMSListAdapter adapter;
            private int position;

            SelectionListener(SMSListAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                adapter.list.get(position).setSelected(isChecked);
            }
        }
    }
}
