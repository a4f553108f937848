/*
 * Drives the administrator home screen: a grid of tappable panels, a navigation drawer, a bottom
 * navigation bar and an auto-scrolling banner, each of which routes to other screens. onCreate
 * binds the views, builds the drawer's top-level titles from the login type in shared preferences
 * and creates the Retrofit interface. It then loads the notice-board banner and chains the
 * account-manager and customer-care help lookups, whose results are stored in Preferences for
 * later taps. onStart sends summary, class-list and, for parents, child-list requests through
 * ServerManager, and requestFinished uses each request code to fill the drawer's child lists.
 * Several panels read URLs or contacts that those replies stored, so what they do depends on the
 * replies having arrived.
 */
package com.pelraria.csi.activities.homescreen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.AccountingActivity;
import com.pelraria.csi.activities.AddNoticeActivity;
import com.pelraria.csi.activities.AttendanceActivity;
import com.pelraria.csi.activities.AttendanceMonitor;
import com.pelraria.csi.activities.ClassRoutineActivity;
import com.pelraria.csi.activities.CommonAttendanceActivity;
import com.pelraria.csi.activities.EditPasswordActivity;
import com.pelraria.csi.activities.EditProfileActivity;
import com.pelraria.csi.activities.ExamMarksActivity;
import com.pelraria.csi.activities.LanguageActivity;
import com.pelraria.csi.activities.LogListActivity;
import com.pelraria.csi.activities.LoginActivity;
import com.pelraria.csi.activities.MyProfileActivity;
import com.pelraria.csi.activities.NoticeboardActivity;
import com.pelraria.csi.activities.ShowWebViewActivity;
import com.pelraria.csi.activities.StudentAccountingActivity;
import com.pelraria.csi.activities.StudentExamMarksActivity;
import com.pelraria.csi.activities.StudentsListActivity;
import com.pelraria.csi.activities.SubjectsActivity;
import com.pelraria.csi.activities.UserListActivity;
import com.pelraria.csi.activities.help.AdminHelpActivity;
import com.pelraria.csi.activities.help.SupportTicketActivity;
import com.pelraria.csi.activities.help.model.Help;
import com.pelraria.csi.activities.help.model.Help.HelpTable;
import com.pelraria.csi.activities.settings.ChangeLogActivity;
import com.pelraria.csi.activities.settings.SettingsActivity;
import com.pelraria.csi.activities.sms.SMSActivity;
import com.pelraria.csi.activities.sms.SMSClassActivity;
import com.pelraria.csi.activities.sms.SMSTeacherActivity;
import com.pelraria.csi.activities.sms.SectionSMSActivity;
import com.pelraria.csi.adapters.NavigationDrawerListAdapter;
import com.pelraria.csi.adapters.UltraPagerAdapter;
import com.pelraria.csi.datamodels.ChildInfo;
import com.pelraria.csi.datamodels.ClassInfo;
import com.pelraria.csi.datamodels.NotificationModel;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;
import com.tmall.ultraviewpager.UltraViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Acts as the click listener for every panel wired in bindViews and as ServerManager's response
 * handler, so replies to getSummary, getClassList, getChildList and updateCallBackAdmin all come
 * back through requestFinished, told apart by their request code.
 */
public class AdminHomeActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener, ServerManager.ServerResponseHandler {


    /**
     * Built by initRetrofit. callNotificaion, callHelpApiAccountManger, callHelpApiCustomerCare
     * and getAttendanceSettings all call through it, so initRetrofit has to run before any of
     * them.
     */
    private WebInterface webInterface;
    /**
     * Created in onCreate after bindViews. It holds the banner URLs and help contacts that the
     * Retrofit replies write and that later panel taps read back.
     */
    Preferences appPreferences;
    Gson gson;

    /**
     * The request codes are passed to ServerManager with each request and come back unchanged in
     * requestFinished, which branches on them. Each value has to stay distinct from the others, or
     * one reply would be handled as another.
     */
    private final int GET_SUMMARY_REQUEST = 1000;
    private final int GET_CLASS_LIST_REQUEST = 1001;
    private final int GET_CHILD_LIST_REQUEST = 1002;
    /**
     * Tags the callback request sent from callmeBack. requestFinished uses it to dismiss the
     * progress dialog and confirm the submission.
     */
    private final int CALL_ME_BACK = 12002;

    /**
     * Top-level drawer entries in display order, filled by initValues from the login type.
     * headerMenuItemSelected and requestFinished both address entries by position, so positions 1,
     * 2, 3, 5 and the last one carry meaning.
     */
    private List<String> headerMenuTitles;
    /**
     * Maps a header title to the names listed under it in the drawer. requestFinished fills it,
     * keyed by the title found at a fixed position in headerMenuTitles.
     */
    private HashMap<String, List<String>> childMenuTitles;
    /**
     * The app-wide shared preferences holding the login keys (LOGINTYPE, AUTHKEY, USERNAME,
     * USERID). initValues assigns it, and onStart assigns it again before reading the auth key.
     */
    private SharedPreferences preferences;
    /**
     * Kept in the same order as the class names shown in the drawer, so a child position from
     * childMenuItemSelected indexes straight into it.
     */
    private List<ClassInfo> classList;
    /**
     * Filled only when the parent child-list reply arrives. Until then it is null, and its order
     * matches the child names under drawer groups 2, 3 and 5.
     */
    private List<ChildInfo> childList;
    /**
     * Empty until initValues copies LOGINTYPE into it. Every role check in the menu handlers
     * compares against this field.
     */
    private String userType = "";

    ServerManager serverManager;
    /**
     * Created fresh each time the user confirms a callback request, and dismissed by
     * requestFinished when the CALL_ME_BACK reply arrives.
     */
    ProgressDialog progressDialog;

    private Toolbar toolbar;
    /**
     * initValues first sets it to an adapter with an empty URL list. callNotificaion replaces it
     * once the notice board has loaded.
     */
    PagerAdapter pagerAdapter;

    UltraViewPager ultraViewPager;
    private RelativeLayout mRvAdmission;
    private RelativeLayout mRvStudents;
    private RelativeLayout mRvAttendance;
    private RelativeLayout mRvExamMarks;
    private RelativeLayout mRvTeachers;
    private RelativeLayout mRvTimeTable;
    private RelativeLayout mRvSubjects;
    private RelativeLayout mRvSMStoAll;
    private RelativeLayout mRvClasswiseSMS;
    private RelativeLayout mRvSectionwiseSMS;
    private RelativeLayout mRvTeachersSMS;
    private RelativeLayout mRvAccounts;
    private RelativeLayout mRvNoticeBoard;
    private RelativeLayout mRvAdddNotice;
    private RelativeLayout mRvAccountManager;
    private RelativeLayout mRvCustCare;
    private RelativeLayout mRvCallMe;
    private RelativeLayout mRvSupportTicket;
    private RelativeLayout mRvUserGuide;
    private RelativeLayout mRvHelpVideos;
    private RelativeLayout mRvWebsite;
    private RelativeLayout mRvIDCards;
    private RelativeLayout mRvSMSHelp;
    private RelativeLayout mRvVoiceCall;
    private RelativeLayout mRvLogs;
    private RelativeLayout mRvMonitor;

    private BottomNavigationView bottomNavigationItemView;
    private NavigationDrawerListAdapter adapter;

    /**
     * The banner has no source of its own; its images come from the notice-board reply handled in
     * callNotificaion.
     */
    private void addBanner() {
        callNotificaion();
    }

    /**
     * Must run before initValues, because initValues configures ultraViewPager, and before
     * setSupportActionBar, which needs toolbar.
     */
    private void bindViews() {
        bottomNavigationItemView = findViewById(R.id.bottom_navigation);
        toolbar = findViewById(R.id.toolbar);
        mRvAdmission = findViewById(R.id.rv_admission);
        mRvStudents = findViewById(R.id.rv_students);
        mRvAttendance = findViewById(R.id.rv_attendance);
        mRvExamMarks = findViewById(R.id.rv_exam_marks);
        mRvTeachers = findViewById(R.id.rv_teachers);
        mRvTimeTable = findViewById(R.id.rv_time_table);
        mRvSubjects = findViewById(R.id.rv_subjects);
        mRvSMStoAll = findViewById(R.id.rv_sms_all);
        mRvClasswiseSMS = findViewById(R.id.rv_classwisesms);
        mRvSectionwiseSMS = findViewById(R.id.rv_sectionwisesms);
        mRvTeachersSMS = findViewById(R.id.rv_teacher_sms);
        mRvAccounts = findViewById(R.id.rv_accounts);
        mRvNoticeBoard = findViewById(R.id.rv_noticeboard);
        mRvAdddNotice = findViewById(R.id.rv_add_notice);
        mRvAccountManager = findViewById(R.id.rv_account_manager);
        mRvCustCare = findViewById(R.id.rv_customer_care);
        mRvCallMe = findViewById(R.id.rv_callMe);
        mRvSupportTicket = findViewById(R.id.rv_support);
        mRvUserGuide = findViewById(R.id.rv_userguide);
        mRvHelpVideos = findViewById(R.id.rv_helpvideos);
        mRvWebsite = findViewById(R.id.rv_website);
        mRvIDCards = findViewById(R.id.rv_idcards);
        mRvSMSHelp = findViewById(R.id.rv_smshelp);
        mRvVoiceCall = findViewById(R.id.rv_voicecall);
        mRvMonitor = findViewById(R.id.rv_monitor);
        mRvLogs = findViewById(R.id.rv_logs);

        // Every panel shares this activity as its listener, so onClick tells the panels apart by
        // view id. A panel added to the layout needs both a binding here and a case in onClick.
        mRvAdmission.setOnClickListener(this);
        mRvStudents.setOnClickListener(this);
        mRvAttendance.setOnClickListener(this);
        mRvExamMarks.setOnClickListener(this);
        mRvTeachers.setOnClickListener(this);
        mRvTimeTable.setOnClickListener(this);
        mRvSubjects.setOnClickListener(this);
        mRvSMStoAll.setOnClickListener(this);
        mRvClasswiseSMS.setOnClickListener(this);
        mRvSectionwiseSMS.setOnClickListener(this);
        mRvTeachersSMS.setOnClickListener(this);
        mRvAccounts.setOnClickListener(this);
        mRvNoticeBoard.setOnClickListener(this);
        mRvAdddNotice.setOnClickListener(this);
        mRvAccountManager.setOnClickListener(this);
        mRvCustCare.setOnClickListener(this);
        mRvCallMe.setOnClickListener(this);
        mRvSupportTicket.setOnClickListener(this);
        mRvUserGuide.setOnClickListener(this);
        mRvHelpVideos.setOnClickListener(this);
        mRvWebsite.setOnClickListener(this);
        mRvIDCards.setOnClickListener(this);
        mRvSMSHelp.setOnClickListener(this);
        mRvVoiceCall.setOnClickListener(this);
        mRvMonitor.setOnClickListener(this);
        mRvLogs.setOnClickListener(this);

        ultraViewPager = findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // The listener only reads appPreferences when an item is tapped. That is why it works even
        // though appPreferences is created after bindViews runs.
        bottomNavigationItemView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent = null;
                switch (item.getItemId()) {
                    case R.id.menu_events:
                        intent = new Intent(AdminHomeActivity.this, ShowWebViewActivity.class);
                        // The events URL is whatever callNotificaion stored from the EVENTS
                        // notice. It is the one banner value stored without the server URL in
                        // front.
                        intent.putExtra("url", appPreferences.getEventsUrl());
                        break;
                    case R.id.menu_dashboard:
                        // Dashboard starts another instance of this same activity on top of the
                        // current one; it does not go back to the existing one.
                        intent = new Intent(AdminHomeActivity.this, AdminHomeActivity.class);
                        break;
                    case R.id.menu_notice:
                        intent = new Intent(AdminHomeActivity.this, NoticeboardActivity.class);
                        break;
                    case R.id.menu_exams:
                        intent = new Intent(AdminHomeActivity.this, ExamMarksActivity.class);
                        break;
                }

                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                // Returning true lets the bottom bar show the tapped item as selected.
                return true;
            }
        });
    }


    /**
     * Fetches the account-manager contact and stores the first help-table row as JSON under the
     * account-manager preference. The string "default" is stored whenever no row could be read.
     * Only when this call has finished, with a reply or a failure, does it start the customer-care
     * lookup, so the two requests never run at the same time.
     */
    private void callHelpApiAccountManger() {
        Call<Help> call;
        call = webInterface.getHelp(appPreferences.getUrl() + "index.php?mobile/manager_help_page_api");
        call.enqueue(new Callback<Help>() {
            @Override
            public void onResponse(Call<Help> call, Response<Help> response) {

                // The catch turns a missing body (error status) or an empty help table (get(0) on
                // an empty list) into the "default" sentinel. onClick treats that sentinel as "no
                // number".
                try {
                    Help config = response.body();
                    Help.HelpTable table = config.getHelpTable().get(0);
                    appPreferences.setAccountManager(gson.toJson(table));
                } catch (Exception e) {
                    appPreferences.setAccountManager("default");
                }

                // Placed after the try so the customer-care lookup starts whether parsing
                // succeeded or fell back.
                callHelpApiCustomerCare();
            }

            @Override
            public void onFailure(Call<Help> call, Throwable t) {
                appPreferences.setAccountManager("default");
                callHelpApiCustomerCare();
            }
        });

    }

    /**
     * Same pattern as the account-manager lookup but ends the chain. On any failure it stores
     * "default" under the customer-care preference, which the rv_customer_care panel checks for.
     */
    final void callHelpApiCustomerCare() {
        Call<Help> call;
        call = webInterface.getHelp(appPreferences.getUrl() + "index.php?mobile/customer_help_page_api");
        call.enqueue(new Callback<Help>() {
            @Override
            public void onResponse(Call<Help> call, Response<Help> response) {
                try {
                    Help config = response.body();
                    // Only the first row of the help table is kept; any further rows are dropped.
                    appPreferences.setCustomerCare(gson.toJson(config.getHelpTable().get(0)));
                } catch (Exception e) {
                    appPreferences.setCustomerCare("default");
                }
            }

            @Override
            public void onFailure(Call<Help> call, Throwable t) {
                appPreferences.setCustomerCare("default");
            }
        });
    }


    /**
     * Loads the notice board and treats notices with certain titles, compared case-insensitively,
     * as banner slides. For each match it adds the slide's URL to the banner and stores the same
     * URL in Preferences for the panel or menu entry that opens it. Notices with other titles are
     * ignored, and a failure leaves the empty banner from initValues in place.
     */
    private void callNotificaion() {
        Call<ArrayList<NotificationModel>> call;
        call = webInterface.getNoticeBoard(appPreferences.getUrl() + "index.php?mobile/get_noticeboard");
        call.enqueue(new Callback<ArrayList<NotificationModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationModel>> call, Response<ArrayList<NotificationModel>> response) {
                List<NotificationModel> config = response.body();
                // A reply with an error status has no body and, like a failure, leaves the banner
                // empty.
                if (config == null) {
                    return;
                }
                // Slides appear in the order their notices arrive. If two notices share a title,
                // both are shown, but the preference keeps the value from the later one.
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < config.size(); i++) {
                    NotificationModel notice = config.get(i);
                    // EVENTS is the only title whose notice text is used as a complete URL. Every
                    // other title below gets appPreferences.getUrl() in front.
                    if (notice.getTitle().equalsIgnoreCase("EVENTS")) {
                        urlList.add(notice.getNotice());
                        appPreferences.setEventsUrl(notice.getNotice());
                    }

                    if (notice.getTitle().equalsIgnoreCase("SMS")) {
                        // The notice text is a path relative to the server, so base URL B with
                        // notice text "uploads/sms.png" becomes B + "uploads/sms.png". This is the
                        // value stored for the SMS help panel.
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setSmsURL(image);
                    }

                    if (notice.getTitle().equalsIgnoreCase("IDCARDS")) {
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setIDCardURL(image);
                    }

                    if (notice.getTitle().equalsIgnoreCase("WEBSITE")) {
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setWebsiteURL(image);
                    }

                    if (notice.getTitle().equalsIgnoreCase("GUIDE")) {
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setAdminGuide(image);
                    }

                    if (notice.getTitle().equalsIgnoreCase("ABOUT")) {
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setAboutUrl(image);
                    }

                    if (notice.getTitle().equalsIgnoreCase("VOICE CALL")) {
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setVoiceURL(image);
                    }

                    if (notice.getTitle().equalsIgnoreCase("CALLMEBACK")) {
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setCallmeUrl(image);
                    }

                    if (notice.getTitle().equalsIgnoreCase("EKATTOR")) {
                        String image = appPreferences.getUrl() + notice.getNotice();
                        urlList.add(image);
                        appPreferences.setEkattorUrl(image);
                    }
                }

                // Replaces the empty adapter installed by initValues, so the banner switches from
                // no slides to the loaded list.
                pagerAdapter = new UltraPagerAdapter(urlList, AdminHomeActivity.this);
                ultraViewPager.setAdapter(pagerAdapter);
                // The indicator is set up again here because it is rebuilt for the new adapter.
                // The same settings as in initValues are repeated so its look stays the same.
                ultraViewPager.initIndicator();

                ultraViewPager.getIndicator()
                        .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(getResources().getColor(R.color.colorPrimary))
                        .setNormalColor(Color.WHITE)
                        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

                ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ultraViewPager.getIndicator().build();
                ultraViewPager.setInfiniteLoop(true);
                // Together with the infinite loop, this keeps the slides turning every 4000 ms and
                // wrapping from the last back to the first.
                ultraViewPager.setAutoScroll(4000);
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationModel>> call, Throwable t) {
            }
        });
    }

    @Override
    public void imageDownloaded(Bitmap bitmap, int id) {
    }

    /**
     * Asks the user to confirm before sending a callback request. Only the positive button talks
     * to the server; cancel just closes the dialog.
     */
    private void callmeBack() {

        String positiveText = "OK";
        String negativeText = "Cancel";
        String title = "Call Back";
        String message = "Do you want to send a callback request? If you proceed one of our representative will get back to you shortly.";

        new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // getString returns null when no AUTHKEY was saved, and that null is
                        // passed on to the request unchanged.
                        String authKey = preferences.getString("AUTHKEY", null);
                        // A new dialog is stored in the field so that requestFinished can dismiss
                        // this same one when the CALL_ME_BACK reply arrives.
                        progressDialog = new ProgressDialog(AdminHomeActivity.this);
                        progressDialog.show();
                        // serverManager is created in onStart, which has run by the time the user
                        // can tap the panel that opens this dialog.
                        serverManager.updateCallBackAdmin(authKey, CALL_ME_BACK);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        return;
                    }
                })
                .show();
    }

    /**
     * Asks the server which attendance screen to open. If reading the body throws IOException, an
     * empty string is passed on, and showNextActivity then opens nothing. A network failure, or a
     * reply with an error status, shows a generic alert.
     */
    private void getAttendanceSettings() {
        Call<ResponseBody> call;
        call = webInterface.getAttendanceSettings("index.php?mobile/get_attendance_settings");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = "";

                // A reply with an error status has no body and fails as a lost connection does.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    // string() reads the whole body in one go. An IOException while reading leaves
                    // body empty, and showNextActivity then opens nothing.
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    body = "";
                }
                showNextActivity(body);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showAlert("An error occured");
            }
        });
    }

    /**
     * The server URL comes from Preferences. Retrofit's builder rejects a base URL whose path does
     * not end in "/", and the other calls here likewise append "index.php?..." straight after
     * getUrl().
     */
    private void initRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(appPreferences.getUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * Shows a one-button alert that does nothing beyond closing. The network error paths and the
     * offline checks in onClick use it.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Offers to phone the given help contact. table is null when no contact was stored; the
     * message then says no number is available and the Call button does nothing.
     */
    private void showDialog(String title, String message, final HelpTable table) {
        String positiveText = "Call";
        String negativeText = "Cancel";

        new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A contact that was not found has no number to call.
                        if (table == null) {
                            return;
                        }
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + table.getMobNumber()));
                            // ACTION_CALL needs the CALL_PHONE permission. Without it the tap
                            // returns silently; no permission request is made here.
                            if (ActivityCompat.checkSelfPermission(AdminHomeActivity.this, android.Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AdminHomeActivity.this, "Unable to call. This function may not be available on your phone/tablet. Please call the below number to get help:\n" + table.getMobNumber(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        return;
                    }
                })
                .show();
    }

    /**
     * Chooses the attendance screen from the settings reply. For {"attendance_type":"daily"} the
     * case-insensitive match sends the user to CommonAttendanceActivity. For "SUBJECT" it goes to
     * AttendanceActivity. An object without the key, or with any other value, opens nothing.
     */
    final void showNextActivity(String body) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
            // Session and Daily both open CommonAttendanceActivity; only subject-wise attendance
            // has a separate screen.
            if (jsonObject.has("attendance_type") && jsonObject.getString("attendance_type").equalsIgnoreCase("Session")) {
                startActivity(new Intent(AdminHomeActivity.this, CommonAttendanceActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            } else if (jsonObject.has("attendance_type") && jsonObject.getString("attendance_type").equalsIgnoreCase("Daily")) {
                startActivity(new Intent(AdminHomeActivity.this, CommonAttendanceActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            } else if (jsonObject.has("attendance_type") && jsonObject.getString("attendance_type").equalsIgnoreCase("subject")) {
                startActivity(new Intent(AdminHomeActivity.this, AttendanceActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The comparison includes the quote characters, because the raw body of a JSON string
            // literal is "Subject" with its quotes. The match is case-sensitive, unlike the checks
            // above.
            if (body != null && body.equals("\"Subject\"")) {
                startActivity(new Intent(AdminHomeActivity.this, AttendanceActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            }

        }

    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Handles a tap on a name listed under a drawer header. group is the header position and child
     * the name's position. The child position indexes classList or childList, which were filled in
     * the same loop and order as the names shown, so the two stay aligned.
     */
    public void childMenuItemSelected(int group, int child) {
        // Admins and teachers see classes under header 1. Picking class k opens the student list
        // for classList.get(k).
        if ((userType.equals("admin") || userType.equals("teacher")) && group == 1) {
            Intent intent = new Intent(this, UserListActivity.class);
            intent.putExtra("usertype", "Students");
            intent.putExtra("classid", classList.get(child).getClassId());
            intent.putExtra("classname", classList.get(child).getClassName());
            startActivity(intent);
            overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
        } else if (userType.equals("parent") && group == 2) {
            Intent intent = new Intent(this, ClassRoutineActivity.class);
            intent.putExtra("studentId", childList.get(child).getChildId());
            startActivity(intent);
            overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
        } else if (userType.equals("parent") && group == 3) {
            Intent intent = new Intent(this, StudentExamMarksActivity.class);
            intent.putExtra("childId", childList.get(child).getChildId());
            startActivity(intent);
            overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
        } else if (userType.equals("parent") && group == 5) {
            Intent intent = new Intent(this, StudentAccountingActivity.class);
            intent.putExtra("childId", childList.get(child).getChildId());
            startActivity(intent);
            overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
        }
    }

    /**
     * Handles a tap on a top-level drawer entry. Most entries are matched by their displayed title
     * against string resources, not by position, so the same code serves every role's menu. The
     * two exceptions are the first and the last entry.
     */
    public void headerMenuItemSelected(int pos) {
        if (pos == 0) {

        } else if (pos == headerMenuTitles.size() - 1) {
            logOutAction();
        } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.ROLE_TEACHER)) || headerMenuTitles.get(pos).equals(getResources().getString(R.string.ROLE_ADMIN))) {
            Intent intent = new Intent(this, UserListActivity.class);
            intent.putExtra("usertype", headerMenuTitles.get(pos) + "s");
            startActivity(intent);
            overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
        } else {
            Intent intent = null;
            if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_SUBJECTS))) {
                intent = new Intent(this, SubjectsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_SETTINGS))) {
                intent = new Intent(this, LanguageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_CLASS_ROUTINE))) {
                // Parents get no screen from this header; they reach a child's routine through the
                // child names listed under it.
                if (!userType.equals("parent")) {
                    intent = new Intent(this, ClassRoutineActivity.class);
                    if (userType.equals("student")) {
                        // A student's routine is looked up by their own USERID, with "" when the
                        // key is missing.
                        intent.putExtra("studentId", preferences.getString("USERID", ""));
                    }

                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                } else {
                    return;
                }
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_ATTENDANCE))) {
                intent = new Intent(this, AttendanceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_EXAMS))) {
                // Students get their own marks screen, parents get nothing here (they pick a child
                // instead), and every other role gets the full marks screen. The Accounting header
                // below follows the same three-way split.
                if (userType.equals("student")) {
                    intent = new Intent(this, StudentExamMarksActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                } else {
                    if (!userType.equals("parent")) {
                        intent = new Intent(this, ExamMarksActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                    } else {
                        return;
                    }
                }
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_NOTICEBOARD))) {
                intent = new Intent(this, NoticeboardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_ACCOUNTING))) {
                if (userType.equals("student")) {
                    intent = new Intent(this, StudentAccountingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                } else {
                    if (!userType.equals("parent")) {
                        intent = new Intent(this, AccountingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                    } else {
                        return;
                    }
                }
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_PROFILE))) {
                intent = new Intent(this, MyProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            } else if (headerMenuTitles.get(pos).equals(getResources().getString(R.string.MENU_TITLE_ADMISSIONS))) {
                intent = new Intent(this, StudentsListActivity.class);
                intent.putExtra("usertype", "Students");
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
            }
        }
    }

    /**
     * Sets up the shared preferences, empty menu structures and an empty banner, then fills
     * headerMenuTitles for the stored login type. It must run after bindViews and before the
     * drawer adapter is built in onCreate.
     */
    public void initValues() {
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        preferences.getString("USERNAME", null);

        headerMenuTitles = new ArrayList<>();
        childMenuTitles = new HashMap<>();
        classList = new ArrayList<>();
        List<String> urlList = new ArrayList<>();
        // An empty adapter is installed first so the pager has one before the notice-board reply
        // arrives. callNotificaion swaps in the real list later.
        pagerAdapter = new UltraPagerAdapter(urlList, this);
        ultraViewPager.initIndicator();

        ultraViewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getResources().getColor(R.color.colorPrimary))
                .setNormalColor(Color.WHITE)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ultraViewPager.getIndicator().build();
        ultraViewPager.setInfiniteLoop(true);
        ultraViewPager.setAutoScroll(4000);
        ultraViewPager.setAdapter(pagerAdapter);

        // An unrecognised or missing login type matches no case and leaves headerMenuTitles empty.
        userType = preferences.getString("LOGINTYPE", "");
        switch (userType) {
            case "admin":
                String[] adminMenuTitles = getResources().getStringArray(R.array.admin_menu_titles);
                headerMenuTitles.addAll(Arrays.asList(adminMenuTitles));
                break;
            case "teacher":
                String[] teacherMenuTitles = getResources().getStringArray(R.array.teacher_menu_titles);
                headerMenuTitles.addAll(Arrays.asList(teacherMenuTitles));
                break;
            case "student":
                // Student and parent menus are written out here, while admin and teacher menus
                // come from array resources. Positions matter: for parents, indices 2, 3 and 5
                // must stay Class Routine, Exam Marks and Accounting for the child lookup to work.
                String[] studentMenuTitles = {"Home", "Teacher", "Subject", "Class Routine", "Exam Marks", "Noticeboard", "Accounting", "Profile", "Log out"};
                headerMenuTitles.addAll(Arrays.asList(studentMenuTitles));
                break;
            case "parent":
                String[] parentMenuTitles = {"Home", "Teacher", "Class Routine", "Exam Marks", "Noticeboard", "Accounting", "Profile", "Log out"};
                headerMenuTitles.addAll(Arrays.asList(parentMenuTitles));
                break;
        }
    }


    /**
     * Asks for confirmation, then ends the session and returns to the login screen. Cancel leaves
     * everything as it was.
     */
    public void logOutAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Confirm Sign Out?");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences.Editor editor = preferences.edit();
                // Both stores are cleared: the Preferences wrapper, holding the server URL, banner
                // URLs and help contacts, and the session keys in the shared preferences.
                appPreferences.clear();
                editor.remove("LOGINTYPE");
                editor.remove("SIGNEDIN");
                editor.remove("AUTHKEY");
                editor.remove("USERNAME");
                editor.remove("USERID");
                // apply() writes the removals in the background; the in-memory preferences already
                // show them when LoginActivity starts.
                editor.apply();

                Intent intent = new Intent(AdminHomeActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back on the login
                // screen does not return to a signed-out home screen.
                finish();
            }
        });
        builder.setNegativeButton("cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * super is not called, so back only shows the exit prompt. The activity closes only when the
     * user confirms.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton("cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Routes panel taps by view id. Some panels check connectivity first and show an alert when
     * offline. The web-page panels open only once a non-empty URL has been stored, as
     * callNotificaion does. The help panels read contacts stored by the chained help lookups.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rv_admission:
                intent = new Intent(this, StudentsListActivity.class);
                intent.putExtra("usertype", "Students");
                intent.putExtra("students_list", "admission");
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
            case R.id.rv_students:
                if (ConnectivityReceiver.isConnected()) {
                    intent = new Intent(this, StudentsListActivity.class);
                    intent.putExtra("usertype", "Students");
                    intent.putExtra("students_list", "students");
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                } else {
                    showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                }
                break;
            case R.id.rv_attendance:
                // Offline, the attendance panel opens CommonAttendanceActivity directly. Online,
                // it asks the server which attendance screen to use, and showNextActivity opens
                // it.
                if (!ConnectivityReceiver.isConnected()) {
                    intent = new Intent(this, CommonAttendanceActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);

                } else {
                    getAttendanceSettings();
                }
                break;

            case R.id.rv_exam_marks:
                if (ConnectivityReceiver.isConnected()) {
                    intent = new Intent(this, ExamMarksActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                } else {
                    showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                }

                break;
            case R.id.rv_teachers:
                intent = new Intent(this, UserListActivity.class);
                intent.putExtra("usertype", "Teachers");
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
            case R.id.rv_time_table:
                intent = new Intent(this, ClassRoutineActivity.class);
                // As in the drawer, a student's routine is opened for their own USERID.
                if (userType.equals("student")) {
                    intent.putExtra("studentId", preferences.getString("USERID", ""));
                }
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
            case R.id.rv_subjects:
                startActivity(new Intent(this, SubjectsActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;

            case R.id.rv_sms_all:
                startActivity(new Intent(this, SMSActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
            case R.id.rv_teacher_sms:
                startActivity(new Intent(this, SMSTeacherActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;

            case R.id.rv_classwisesms:
                startActivity(new Intent(this, SMSClassActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;

            case R.id.rv_sectionwisesms:
                startActivity(new Intent(this, SectionSMSActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
            case R.id.rv_accounts:
                startActivity(new Intent(this, AccountingActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
            case R.id.rv_noticeboard:
                if (ConnectivityReceiver.isConnected()) {
                    intent = new Intent(this, NoticeboardActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                } else {
                    showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                }

                break;

            case R.id.rv_add_notice:
                if (ConnectivityReceiver.isConnected()) {
                    intent = new Intent(this, AddNoticeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                } else {
                    showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                }
                break;

            case R.id.rv_account_manager:
                try {
                    // The stored value is either "default" or the JSON of one help-table row
                    // written by callHelpApiAccountManger. The row is parsed back into a HelpTable
                    // to build the name and number text.
                    if (!appPreferences.getAccountManager().equals("default")) {
                        HelpTable table = gson.fromJson(appPreferences.getAccountManager(), HelpTable.class);
                        showDialog("Account Manager", table.getName() + " : " + table.getMobNumber(), table);
                    } else {
                        showDialog("Account Manager", "No number availble", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(new Intent(this, AdminHelpActivity.class));
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                }

                break;
            case R.id.rv_customer_care:
                // Reads the customer-care contact in the same way as the account manager, but
                // without the try block around it.
                if (!appPreferences.getCustomerCare().equals("default")) {
                    HelpTable table = gson.fromJson(appPreferences.getCustomerCare(), HelpTable.class);
                    showDialog("ic_customercare", table.getName() + " : " + table.getMobNumber(), table);
                } else {
                    showDialog("ic_customercare", "No number availble", null);
                }


                break;
            case R.id.rv_helpvideos:
                break;
            case R.id.rv_callMe:
                try {
                    // Falls back to the admin help screen if building or showing the callback
                    // dialog throws.
                    callmeBack();
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(new Intent(this, AdminHelpActivity.class));
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                }

                break;
            case R.id.rv_support:
                startActivity(new Intent(this, SupportTicketActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
            case R.id.rv_userguide:
                // This and the web-page panels below it only act when callNotificaion has stored
                // the matching URL (GUIDE, WEBSITE, IDCARDS, SMS, VOICE CALL). Otherwise the tap
                // does nothing.
                if (appPreferences.getAdminGuide() != null && !appPreferences.getAdminGuide().isEmpty()) {
                    intent = new Intent(this, ShowWebViewActivity.class);
                    intent.putExtra("url", appPreferences.getAdminGuide());
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                }
                break;
            case R.id.rv_website:
                if (appPreferences.getWebsiteUrl() != null && !appPreferences.getWebsiteUrl().isEmpty()) {
                    intent = new Intent(this, ShowWebViewActivity.class);
                    intent.putExtra("url", appPreferences.getWebsiteUrl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                }
                break;
            case R.id.rv_idcards:
                if (appPreferences.getIdCardUrl() != null && !appPreferences.getIdCardUrl().isEmpty()) {
                    intent = new Intent(this, ShowWebViewActivity.class);
                    intent.putExtra("url", appPreferences.getIdCardUrl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                }

                break;

            case R.id.rv_smshelp:
                if (appPreferences.getSmsUrl() != null && !appPreferences.getSmsUrl().isEmpty()) {
                    intent = new Intent(this, ShowWebViewActivity.class);
                    intent.putExtra("url", appPreferences.getSmsUrl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                }
                break;

            case R.id.rv_voicecall:
                if (appPreferences.getVoiceUrl() != null && !appPreferences.getVoiceUrl().isEmpty()) {
                    intent = new Intent(this, ShowWebViewActivity.class);
                    intent.putExtra("url", appPreferences.getVoiceUrl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                }
                break;

            case R.id.rv_monitor:
                startActivity(new Intent(this, AttendanceMonitor.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);

                break;
            case R.id.rv_logs:
                startActivity(new Intent(this, LogListActivity.class));
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                break;
        }
    }

    /**
     * Order matters here. Views are bound before initValues touches the pager. initValues fills
     * the menu titles before the drawer adapter is built from them. initRetrofit runs before the
     * banner and help requests that use webInterface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews();
        appPreferences = new Preferences(this);
        gson = new Gson();

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        initValues();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation button. syncState makes the button match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.menu, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ExpandableListView drawerList = findViewById(R.id.lv_drawer);
        // The adapter is kept in a field because requestFinished calls notifyDataSetChanged on it
        // after it puts new child names into childMenuTitles.
        drawerList.setAdapter(adapter = new NavigationDrawerListAdapter(this, headerMenuTitles, childMenuTitles));
        // Returning false from the group listener lets ExpandableListView go on with its normal
        // expand or collapse of that header after the tap is routed.
        drawerList.setOnGroupClickListener((parent, v, group, id) -> { headerMenuItemSelected(group); return false; });
        // Returning true marks the child tap as handled.
        drawerList.setOnChildClickListener((parent, v, group, child, id) -> { childMenuItemSelected(group, child); return true; });
        String username = preferences.getString("USERNAME", null);
        TextView tvWelcome = toolbar.findViewById(R.id.tv_welcome);
        tvWelcome.setText("Welcome " + username);
        initRetrofit();
        addBanner();
        // Starts the help chain; the customer-care lookup follows from inside the account-manager
        // callback.
        callHelpApiAccountManger();

        // Checks the Google Play listing and shows a dialog if an update is available. Any
        // exception is caught so the home screen still opens.
        try {
            AppUpdater appUpdater = new AppUpdater(AdminHomeActivity.this)
                    .setDisplay(Display.DIALOG)
                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY);

            appUpdater.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_admin_home, menu);
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Every item opens a screen, or logs out, and then returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.edit_profile:
                intent = new Intent(this, EditProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                return false;

            case R.id.edit_password:
                intent = new Intent(this, EditPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                return false;

            case R.id.settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                return false;

            case R.id.app_language:
                intent = new Intent(this, LanguageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                return false;

            case R.id.chane_log:
                intent = new Intent(this, ChangeLogActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                return false;

            case R.id.logout:
                logOutAction();
                return false;

            case R.id.menu_about:
                intent = new Intent(this, ShowWebViewActivity.class);
                // The about URL is the one stored from the ABOUT notice in callNotificaion.
                intent.putExtra("url", appPreferences.getAboutUrl());
                startActivity(intent);
                overridePendingTransition(R.anim.new_activity_opening_transition, R.anim.old_activity_closing_transition);
                return false;
        }

        return false;
    }

    /**
     * Runs on every start, including a return from another screen, so the summary and menu
     * requests are sent again each time. Replies arrive in requestFinished, tagged with the
     * request codes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // serverManager is rebuilt here on every start, with this activity as the object that
        // receives its replies.
        serverManager = new ServerManager(this);
        String authKey = preferences.getString("AUTHKEY", null);
        // A local copy read straight from preferences; it shadows the field of the same name,
        // which initValues sets.
        String userType = preferences.getString("LOGINTYPE", "");
        // When offline, no requests are sent, and the drawer's class and child lists stay as they
        // were.
        if (ConnectivityReceiver.isConnected()) {
            serverManager.getSummary(authKey, userType, GET_SUMMARY_REQUEST);
            serverManager.getClassList(authKey, userType, GET_CLASS_LIST_REQUEST);

            // Only parents ask for a child list, sent with their USERID.
            if (userType.equals("parent")) {
                String userId = preferences.getString("USERID", "");
                serverManager.getChildList(authKey, userType, userId, GET_CHILD_LIST_REQUEST);
            }
        }
    }

    @Override
    public void requestFailed(String failureMessage, int requestCode) {

    }

    /**
     * Handles replies from ServerManager by request code. Class-list and child-list replies
     * replace the lists and drawer entries built from them. A callback reply closes the progress
     * dialog and confirms the request. A JSON parse error in any branch ends in a single generic
     * alert.
     */
    @Override
    public void requestFinished(String responseString, int requestCode) {
        System.out.println("AdminHomeActivity.requestFinished " + responseString);
        boolean error = false;
        try {
            if (requestCode == GET_SUMMARY_REQUEST) {

            } else if (requestCode == GET_CLASS_LIST_REQUEST) {
                // The class names are the drawer's children of "Student" (group 1), which
                // childMenuItemSelected looks up in classList.
                classList = new ArrayList<>();
                List<String> classNameList = new ArrayList<>();
                // The class-list reply is a JSON array of objects with class_id and name.
                JSONArray jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject classObj = jsonArray.getJSONObject(i);
                    // optString returns "" for a missing key, so a class without an id or name
                    // still gets an entry instead of failing the parse.
                    String classId = classObj.optString("class_id");
                    String className = classObj.optString("name");
                    classNameList.add(className);
                    classList.add(new ClassInfo(classId, className));
                }
                // The names are keyed by the title currently at position 1, which makes them that
                // header's children in the drawer.
                childMenuTitles.put(headerMenuTitles.get(1), classNameList);
                adapter.notifyDataSetChanged();
            } else if (requestCode == GET_CHILD_LIST_REQUEST) {
                childList = new ArrayList<>();
                List<String> childNameList = new ArrayList<>();
                // The child-list reply is an object whose children array holds student_id, name
                // and class_id for each child.
                JSONObject jsonObj = new JSONObject(responseString);
                JSONArray childArray = jsonObj.getJSONArray("children");
                for (int i = 0; i < childArray.length(); i++) {
                    JSONObject childObj = childArray.getJSONObject(i);
                    String childId = childObj.optString("student_id");
                    String childName = childObj.optString("name");
                    String classId = childObj.optString("class_id");
                    childNameList.add(childName);
                    childList.add(new ChildInfo(childId, childName, classId));
                }

                // The same name list is put under headers 2, 3 and 5, and childMenuItemSelected
                // maps those positions to routine, marks and accounting for the chosen child.
                childMenuTitles.put(headerMenuTitles.get(2), childNameList);
                childMenuTitles.put(headerMenuTitles.get(3), childNameList);
                childMenuTitles.put(headerMenuTitles.get(5), childNameList);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == CALL_ME_BACK) {
                // The dialog is dismissed only if it is still showing, since the user may already
                // have closed it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AdminHomeActivity.this, "Call back request submitted successfully. One of our representative will get back to you soon.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            error = true;
        }

        if (error) {
            showAlert("An error occurred");
        }
    }
}
