/*
 * Lets a signed-in user write an SMS and send it through the school server to everyone, or to the
 * classes, sections or teachers given in the id maps it was started with. The choice depends on
 * the type extra. onCreate reads the stored credentials, binds views, reads the intent extras and
 * builds the Retrofit interface. It then asks ServerManager for the class list, and
 * requestFinished uses the reply to fill the class spinner. Tapping send opens a confirmation
 * dialog whose OK button picks one of four send methods; each posts the text with the credentials
 * and, on a SUCCESS status, opens ProcessCompleteActivity. After any non-null reply, a per-day
 * send count is stored in Preferences under a key built from the user id and the send type.
 */
package com.pelraria.csi.activities.sms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.ProcessCompleteActivity;
import com.pelraria.csi.datamodels.StudentsList;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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
 * Serves as its own click listener for the go and send views, and as the ServerManager response
 * handler so that the class-list reply arrives in requestFinished.
 */
public class SMSActivity extends AppCompatActivity implements View.OnClickListener, ServerManager.ServerResponseHandler {

    /**
     * Request code passed to getClassList and matched in requestFinished to recognise the
     * class-list reply.
     */
    private final int GET_CLASS_LIST_REQUEST = 1000;
    Spinner spinner_class;
    /**
     * Id maps taken from the intent extras classSMSids, sectionSMSids and teacherIds. Each may be
     * null when its extra is absent, and createAlert checks for that before choosing a sender.
     */
    HashMap<String, String> mClassIds;
    HashMap<String, String> studentids;
    HashMap<String, String> teacherIds;
    EditText et_sms;
    TextView tv_count;
    ProgressDialog progressDialog;
    /**
     * Parsed class-list reply. It stays null until requestFinished runs, and the spinner listener
     * looks up class ids in it by name.
     */
    ArrayList<StudentsList> studentsList;
    /**
     * Overwritten in initValues by the type extra, which can be null; createAlert treats null and
     * empty alike as the send-to-all case.
     */
    String smsType = "";
    /**
     * ll_sms holds the compose area and rl_select_class the class picker; the go view swaps their
     * visibility.
     */
    private ImageView iv_go;
    private LinearLayout ll_sms;
    private RelativeLayout rl_select_class;
    private SharedPreferences preferences;
    private String authKey;
    private List<String> class_list;
    private List<String> section_list;
    private ServerManager serverManager;
    private ArrayAdapter<String> classAdapter;
    private ArrayAdapter<String> sectionAdapter;
    private String loginType;
    private String userName;
    String userId;
    private String email;
    private String password;
    private Button btn_send;
    private String userType;
    private WebInterface webInterface;
    private Preferences pref;
    private String section;
    private String sectionId;
    String className;
    String classId;
    /**
     * Once the text reaches 160 characters, shows how many characters are left in the current
     * 160-character part, written as remaining/part number.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // For 200 characters the first branch gives 320 - 200 = 120 and shows 120/2. Below 160
            // the counter is cleared, and above 640 no branch matches, so the last shown value
            // stays.
            if (s.length() >= 160) {
                if (s.length() >= 160 && s.length() < 320) {
                    tv_count.setText((320 - s.length()) + "/2");
                } else if (s.length() >= 320 && s.length() < 480) {
                    tv_count.setText((480 - s.length()) + "/3");
                } else if (s.length() >= 480 && s.length() <= 640) {
                    tv_count.setText((640 - s.length()) + "/4");
                }
            } else {
                tv_count.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Looks up the views and wires the listeners. It must run before initValues, which sets the
     * adapter and listener on spinner_class.
     */
    private void bindViews() {
        ll_sms = findViewById(R.id.ll_sms);
        rl_select_class = findViewById(R.id.rl_select_class);

        et_sms = findViewById(R.id.et_sms);
        tv_count = findViewById(R.id.tv_count);
        spinner_class = findViewById(R.id.spinner_class);
        iv_go = findViewById(R.id.iv_go);
        iv_go.setOnClickListener(this);

        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        et_sms.addTextChangedListener(mTextEditorWatcher);
    }

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity goes through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // The daily limit is not enforced: sending is always allowed.
    private boolean checkSmsDateAndCount(String type) {
        return false;
    }

    /**
     * Asks for confirmation before sending; OK shows the progress dialog and dispatches on
     * smsType.
     */
    private void createAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg;
        // The warning uses the trimmed length, while the counter in mTextEditorWatcher uses the
        // raw length.
        if (et_sms.getText().toString().trim().length() > 160) {
            msg = "Current SMS length is more than 160, you will be charged extra if you continue";
        } else {
            msg = "Press ok to send message.";
        }
        builder.setMessage(msg);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown before dispatch; the chosen sender's callbacks
                // dismiss it, and the fallback branch dismisses it directly.
                progressDialog.show();
                // No type means send to all. Class, section and teachers each need a non-empty id
                // map; otherwise nothing is sent and a not-sent message is shown.
                if (smsType == null || smsType.isEmpty()) {
                    sendSMS();
                } else if (smsType.equals("class") && mClassIds != null && mClassIds.size() > 0) {
                    sendClassSMS();
                } else if (smsType.equals("section") && studentids != null && studentids.size() > 0) {
                    sendSectionSMS();
                } else if (smsType.equals("teachers") && teacherIds != null && teacherIds.size() > 0) {
                    sendTeacherSMS();
                } else {
                    progressDialog.dismiss();
                    showMessageDialog("Message not sent.");
                }
            }
        });
        // Cancel has no listener, so the dialog just closes and nothing is sent.
        builder.setNegativeButton("cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the WebInterface on the long-timeout OkHttp client with a Gson converter. pref must
     * already exist, because the base URL comes from pref.getUrl().
     */
    private void initRetrofit() {
        OkHttpClient okClient;
        okClient = Util.getOkHttpClientWithLongTimeouts();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * Reads the type and id extras and puts the Select Class placeholder at spinner position 0. It
     * also creates the non-cancelable progress dialog that every send uses.
     */
    private void initValues() {
        Intent intent = getIntent();
        userType = intent.getStringExtra("usertype");
        smsType = intent.getStringExtra("type");

        class_list = new ArrayList<>();
        section_list = new ArrayList<>();

        // Unchecked casts of the serializable extras; getSerializableExtra returns null for a
        // missing key, so each map may be null.
        mClassIds = (HashMap<String, String>) intent.getSerializableExtra("classSMSids");
        studentids = (HashMap<String, String>) intent.getSerializableExtra("sectionSMSids");
        teacherIds = (HashMap<String, String>) intent.getSerializableExtra("teacherIds");
        class_list.add("Select Class");
        classAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner, class_list);
        classAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_class.setAdapter(classAdapter);

        serverManager = new ServerManager(SMSActivity.this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Maps the chosen class name back to its id by scanning studentsList. If several entries
        // share the name, the last one wins. Choosing the placeholder leaves classId unchanged.
        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                className = parent.getItemAtPosition(position).toString();
                spinner_class.setSelection(position);
                if (!className.equals("Select Class")) {

                    for (int i = 0; i < studentsList.size(); i++) {
                        if (studentsList.get(i).getName().equals(className)) {
                            classId = studentsList.get(i).getClass_id();

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the text, the class id map and the credentials to the class_sms_api endpoint; the
     * count key is userId + class.
     */
    final void sendClassSMS() {
        if (checkSmsDateAndCount(userId + "class")) {
            Toast.makeText(this, "Sorry!! You can't send any more messages today. Try again tomorrow.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            System.out.println("SMSActivity.sendClassSMS");
            // The full URL is built from pref.getUrl(), the same base that initRetrofit gave
            // Retrofit.
            webInterface.sendClassSMS(pref.getUrl() + "index.php?mobile/class_sms_api",
                    mClassIds, et_sms.getText().toString(), userId, userName, email, password)
                    .enqueue(
                            new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    System.out.println("SMSActivity.onResponse");
                                    // The dialog is dismissed before the body is checked, so every
                                    // reply clears it, including one that fails to parse.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Retrofit leaves body null for non-2xx replies, so those show
                                    // the generic error and are not counted. Any 2xx reply is
                                    // counted, whether or not its status is SUCCESS.
                                    if (response.body() != null) {
                                        setSMSDateAndCount(userId + "class");
                                        try {
                                            // getString throws JSONException when status is
                                            // missing. That, a malformed body or a read error only
                                            // prints the stack trace, and no dialog is shown.
                                            JSONObject jsonResponse = new JSONObject(response.body().string());
                                            String status = jsonResponse.getString("status");

                                            String message = "Unknown error occurred.";

                                            // message keeps its default when the key is absent or
                                            // JSON null.
                                            if (!jsonResponse.isNull("message")) {
                                                message = jsonResponse.getString("message");
                                            }

                                            // Case-sensitive match; any other status shows the
                                            // server's message.
                                            if (status.equals("SUCCESS")) {
                                                Intent intent = new Intent(SMSActivity.this, ProcessCompleteActivity.class);
                                                intent.putExtra("type", "sms");
                                                intent.putExtra("status", "success");
                                                intent.putExtra("msg", et_sms.getText().toString());

                                                // finish() takes this screen off the back stack; the
                                                // message text has already been copied into the
                                                // intent extra.
                                                finish();
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                            } else {
                                                showMessageDialog(message);
                                            }
                                        } catch (JSONException | IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showMessageDialog("Unknown error occurred.");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    System.out.println("SMSActivity.onFailure");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    showMessageDialog("Message not sent.");
                                }
                            }
                    );
        }
    }

    /**
     * Sends to everyone through create_mass_sms, passing the literal "0" as the first value after
     * the URL; the count key is the bare userId.
     */
    final void sendSMS() {
        if (checkSmsDateAndCount(userId)) {
            Toast.makeText(this, "Sorry!! You can't send any more messages today. Try again tomorrow.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            webInterface.sendSMS(pref.getUrl() + "index.php?mobile/create_mass_sms",
                    "0", et_sms.getText().toString(), userId, userName, email, password)
                    .enqueue(
                            new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    System.out.println("SMSActivity.onResponse");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (response.body() != null) {
                                        setSMSDateAndCount(userId);
                                        try {
                                            JSONObject jsonResponse = new JSONObject(response.body().string());
                                            String status = jsonResponse.getString("status");

                                            String message = "Unknown error occurred.";

                                            if (!jsonResponse.isNull("message")) {
                                                message = jsonResponse.getString("message");
                                            }

                                            // Unlike the class, section and teacher senders, this
                                            // success path does not call finish(), so this
                                            // activity stays below ProcessCompleteActivity on the
                                            // back stack.
                                            if (status.equals("SUCCESS")) {
                                                Intent intent = new Intent(SMSActivity.this, ProcessCompleteActivity.class);
                                                intent.putExtra("type", "sms");
                                                intent.putExtra("status", "success");
                                                intent.putExtra("msg", et_sms.getText().toString());
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                            } else {
                                                showMessageDialog(message);
                                            }
                                        } catch (JSONException | IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showMessageDialog("Unknown error occurred.");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    System.out.println("SMSActivity.onFailure");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    showMessageDialog("Message not sent.");
                                }
                            }
                    );
        }
    }

    /**
     * Sends the text to the students in studentids through section_sms_api; the count key is
     * userId + section.
     */
    final void sendSectionSMS() {
        System.out.println("SMSActivity.sendSectionSMS");
        if (checkSmsDateAndCount(userId + "section")) {
            Toast.makeText(this, "Sorry!! You can't send any more messages today. Try again tomorrow.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            webInterface.sendSectionSMS(pref.getUrl() + "index.php?mobile/section_sms_api/",
                    et_sms.getText().toString(), studentids, userId, userName, email, password)
                    .enqueue(
                            new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    System.out.println("SMSActivity.onResponse");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (response.body() != null) {
                                        setSMSDateAndCount(userId + "section");
                                        try {
                                            JSONObject jsonResponse = new JSONObject(response.body().string());
                                            String status = jsonResponse.getString("status");
                                            String message = "Unknown error occurred.";

                                            if (!jsonResponse.isNull("message")) {
                                                message = jsonResponse.getString("message");
                                            }

                                            if (status.equals("SUCCESS")) {
                                                Intent intent = new Intent(SMSActivity.this, ProcessCompleteActivity.class);
                                                intent.putExtra("type", "sms");
                                                intent.putExtra("status", "success");
                                                intent.putExtra("msg", et_sms.getText().toString());

                                                finish();
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                            } else {
                                                // An empty message string from the server falls back
                                                // to the generic text.
                                                if (message == null || message.equals("")) {
                                                    showMessageDialog("Unknown error occurred.");
                                                } else {
                                                    showMessageDialog(message);
                                                }
                                            }
                                        } catch (JSONException | IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showMessageDialog("Unknown error occurred.");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    System.out.println("SMSActivity.onFailure");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    showMessageDialog("Message not sent.");
                                }
                            }
                    );
        }
    }

    /**
     * Sends to teacherIds through teacher_sms_api. It is reached from createAlert when smsType is
     * teachers, and its count key is userId + teacher.
     */
    final void sendTeacherSMS() {
        System.out.println("SMSActivity.sendTeacherSMS");
        if (checkSmsDateAndCount(userId + "teacher")) {
            Toast.makeText(this, "Sorry!! You can't send any more messages today. Try again tomorrow.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            webInterface.sendTeacherSMS(pref.getUrl() + "index.php?mobile/teacher_sms_api/",
                    et_sms.getText().toString(), teacherIds, userId, userName, email, password)
                    .enqueue(
                            new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    System.out.println("SMSActivity.onResponse");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (response.body() != null) {
                                        setSMSDateAndCount(userId + "teacher");
                                        try {
                                            JSONObject jsonResponse = new JSONObject(response.body().string());
                                            String status = jsonResponse.getString("status");
                                            String message = "Unknown error occurred.";

                                            if (!jsonResponse.isNull("message")) {
                                                message = jsonResponse.getString("message");
                                            }

                                            if (status.equals("SUCCESS")) {
                                                Intent intent = new Intent(SMSActivity.this, ProcessCompleteActivity.class);
                                                intent.putExtra("type", "sms");
                                                intent.putExtra("status", "success");
                                                intent.putExtra("msg", et_sms.getText().toString());

                                                finish();
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                            } else {
                                                showMessageDialog(message);
                                            }
                                        } catch (JSONException | IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showMessageDialog("Unknown error occurred.");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    System.out.println("SMSActivity.onFailure");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    showMessageDialog("Message not sent.");
                                }
                            }
                    );
        }
    }

    /**
     * Keeps a daily counter per key in Preferences by comparing the stored date with today's date.
     */
    final void setSMSDateAndCount(String type) {
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        // The month name follows the default locale, so a locale change between sends makes the
        // strings differ and restarts the count at 1.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String current_date = sdf.format(d);

        String old_date = pref.getSMSCountDate(type);

        // On the same day the count goes up, e.g. a stored 2 becomes 3; with a different or
        // missing stored date it restarts at 1. The date is saved afterwards in both cases.
        if (current_date.equals(old_date)) {
            int current_count = pref.getSMSCount(type);
            current_count++;
            pref.setSMSCount(type, current_count);
        } else {
            pref.setSMSCount(type, 1);
        }

        pref.setSMSCountDate(type, current_date);
    }

    /**
     * Shows a one-button dialog; Ok has no listener and only closes it.
     */
    final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    /**
     * Finishes and plays the hold/slide_down pair used for leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_down);
    }

    @Override
    public void imageDownloaded(Bitmap bitmap, int id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The empty check is on the untrimmed text, so input of only spaces passes and
                // reaches createAlert.
                if (!et_sms.getText().toString().equals("")) {
                    createAlert();
                } else {
                    showMessageDialog("Please type message");
                }
                break;
            case R.id.iv_go:
                // The compose layout appears only after a real class is picked; classId is set
                // only by the spinner listener.
                if (classId != null && !classId.equals("") && !className.equals("Select Class")) {
                    ll_sms.setVisibility(View.VISIBLE);
                    rl_select_class.setVisibility(View.GONE);
                } else {
                    showMessageDialog("Please select a classs");
                }
                break;
        }
    }

    /**
     * Credentials and pref are loaded before initRetrofit and the sends use them. bindViews runs
     * before initValues, and the class-list request goes last because its reply fills
     * classAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Missing keys become empty strings, except the auth key, which becomes null.
        preferences = getApplicationContext().getSharedPreferences(
                "EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        serverManager = new ServerManager(SMSActivity.this);
        authKey = preferences.getString("AUTHKEY", null);
        loginType = preferences.getString("LOGINTYPE", "");
        userName = preferences.getString("USERNAME", "");
        userId = preferences.getString("USERID", "");
        email = preferences.getString("EMAIL", "");
        password = preferences.getString("PASSWORD", "");

        pref = new Preferences(this);

        bindViews();
        initValues();
        initRetrofit();
        // No progress dialog is shown for this request, but requestFinished still dismisses it if
        // it is showing.
        serverManager.getClassList(authKey, loginType, GET_CLASS_LIST_REQUEST);
    }

    /**
     * A failed class-list request is ignored, which leaves only the placeholder in the spinner.
     */
    @Override
    public void requestFailed(String response, int requestCode) {
    }

    /**
     * Handles ServerManager replies; only the class-list request code is acted on.
     */
    @Override
    public void requestFinished(String response, int requestCode) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (requestCode) {
            case GET_CLASS_LIST_REQUEST:
                Gson gson = new Gson();
                Type tokenType = new TypeToken<List<StudentsList>>() {
                }.getType();
                // Gson parses the reply as a JSON array of StudentsList; the spinner listener
                // searches the same list.
                studentsList = gson.fromJson(response, tokenType);
                // class_list is replaced, so the spinner entries come only from classAdapter.add
                // after the placeholder; for example, two classes give three spinner items.
                class_list = new ArrayList<>();
                for (int i = 0; i < studentsList.size(); i++) {
                    class_list.add(studentsList.get(i).getName());
                    classAdapter.add(studentsList.get(i).getName());
                    classAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
