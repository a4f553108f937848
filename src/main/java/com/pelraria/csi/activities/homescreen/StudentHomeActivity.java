/*
 * Serves as the home screen after login. It reads the saved session from shared preferences and
 * loads the student profile, the class list, a parent's children, help contacts and noticeboard
 * banners from the server. It then routes taps on tiles, the side menu, the bottom navigation bar
 * and the options menu to other screens. Two request paths feed it: ServerManager answers arrive
 * in requestFinished keyed by request codes, while Retrofit calls on webInterface carry their own
 * callbacks. Fields such as classList, childList, classId and isConnected are filled
 * asynchronously or in onStart, so what a tap does depends on which answers have already arrived.
 */
package com.pelraria.csi.activities.homescreen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.GlideApp;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.AttendanceActivity;
import com.pelraria.csi.activities.ClassRoutineActivity;
import com.pelraria.csi.activities.EditPasswordActivity;
import com.pelraria.csi.activities.EditProfileActivity;
import com.pelraria.csi.activities.ExamListActivity;
import com.pelraria.csi.activities.ExamMarksActivity;
import com.pelraria.csi.activities.LanguageActivity;
import com.pelraria.csi.activities.LoginActivity;
import com.pelraria.csi.activities.MyProfileActivity;
import com.pelraria.csi.activities.ShowWebViewActivity;
import com.pelraria.csi.activities.StudentAccountingActivity;
import com.pelraria.csi.activities.StudentExamMarksActivity;
import com.pelraria.csi.activities.StudentProfileActivity;
import com.pelraria.csi.activities.StudentsListActivity;
import com.pelraria.csi.activities.SubjectsActivity;
import com.pelraria.csi.activities.UserListActivity;
import com.pelraria.csi.activities.ebook.GetClassListEbookActivity;
import com.pelraria.csi.activities.ebook.TextBookActivity;
import com.pelraria.csi.activities.help.model.Help;
import com.pelraria.csi.activities.settings.ChangeLogActivity;
import com.pelraria.csi.activities.studymaterials.CommunityNotesActivity;
import com.pelraria.csi.activities.studymaterials.CommunityQPapersActivity;
import com.pelraria.csi.activities.studymaterials.CommunityVideosActivity;
import com.pelraria.csi.activities.studymaterials.GetClassListVideoActivity;
import com.pelraria.csi.activities.studymaterials.InstitutionQuestionPapersActivity;
import com.pelraria.csi.activities.studymaterials.LectureVideosActivity;
import com.pelraria.csi.activities.studymaterials.ViewLectureNotesActivity;
import com.pelraria.csi.adapters.UltraPagerAdapter;
import com.pelraria.csi.datamodels.Advertisement;
import com.pelraria.csi.datamodels.ChildInfo;
import com.pelraria.csi.datamodels.ClassInfo;
import com.pelraria.csi.datamodels.Notification;
import com.pelraria.csi.datamodels.UserInfo;
import com.pelraria.csi.newui.notes.NewNotesSubjectActivity;
import com.pelraria.csi.newui.question.NewQPapersSubjectActivity;
import com.pelraria.csi.newui.schedule.NewNoticeboardActivity;
import com.pelraria.csi.newui.videos.NewVideoSubjectActivity;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tmall.ultraviewpager.UltraViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Acts as its own ServerManager response handler, as the click listener for tiles and menu
 * entries, and as a connectivity listener. One routing rule runs through its handlers. A parent
 * login uses a child's id, name and image: a single child is used directly and several are offered
 * in createListDialog. Any other login uses the profile fields loaded by callStudentProfile. Most
 * destinations start with the same right-to-left slide transition.
 */
public class StudentHomeActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler, View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Request codes passed to ServerManager and handed back as responseCode in requestFinished,
     * where they select the parser; they must stay distinct from each other and from
     * GET_USER_LIST.
     */
    private final int GET_SUMMARY_REQUEST = 1000;
    private final int GET_CLASS_LIST_REQUEST = 1001;
    private final int GET_CHILD_LIST_REQUEST = 1002;
    /**
     * Another code recognised by requestFinished; its answer is parsed into userList and opens a
     * profile for the first entry.
     */
    private final static int GET_USER_LIST = 232;

    /**
     * menuLayout is the slide-in side menu toggled through handleMenuLayout.
     */
    private LinearLayout menuLayout;
    /**
     * The RelativeLayouts are home tiles; studyMaterialSection is the block that onStart hides for
     * parent logins.
     */
    private RelativeLayout mRVClassSchedule, mRvNotesPelraria, mRvQnPapersPelraria, mRvLVideosPelraria, mRvLiveClass, mRvExam, studyMaterialSection;
    /**
     * Created by initRetrofit; any call through it before onCreate reaches initRetrofit would hit
     * a null reference.
     */
    private WebInterface webInterface;
    private Toolbar toolbar;
    /**
     * Session values read from shared preferences in initValues. authKey and loginType are read
     * again in every onStart, and userName is the key under which a parent's child list is cached.
     */
    private String userId, userName, authKey, loginType;
    private SharedPreferences preferences;
    private TextView tvMenuEditProfile, tvMenuChangPass, tvMenuLogout, tvMenuAbout, tvMenuFeedBack;
    TextView tvStudentName;
    private ImageView buttonMenu;
    private BottomNavigationView bottomNavigationItemView;
    /**
     * Snapshot from ConnectivityReceiver.isConnected() taken in onStart. Taps read this value, and
     * onNetworkConnectionChanged does not update it, so it holds until the next onStart.
     */
    private boolean isConnected = false;
    /**
     * Built per login type in initValues; headerMenuItemSelected indexes into it and treats its
     * last entry as log out.
     */
    private List<String> headerMenuTitles;
    /**
     * Holds the LOGINTYPE value once initValues runs; until then it is "", which matches none of
     * the role checks.
     */
    String userType = "";
    /**
     * Only ever appended to, by the GET_USER_LIST branch of requestFinished.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private ServerManager serverManager;
    /**
     * Replaced by each class-list answer and starts as an empty list from initValues.
     * Study-material taps search it to map a class id to the video class id stored for the next
     * screen.
     */
    List<ClassInfo> classList;
    /**
     * Stays null until setChildList parses cached or fresh data, which happens only for parent
     * logins; that is why most readers check for null before checking the size.
     */
    List<ChildInfo> childList;
    ProgressDialog progressDialog;
    /**
     * studentName, imageUrl and classId come from the profile answer. They stay "" until it
     * arrives, and an empty classId sends study-material taps to the class picker.
     */
    String studentName = "";
    String imageUrl = "";
    String classId = "";
    /**
     * Holds an UltraPagerAdapter typed as the base PagerAdapter, so callNotificaion casts it back
     * to reach setTotalCount and setDataList.
     */
    PagerAdapter pagerAdapter;
    UltraViewPager ultraViewPager;
    /**
     * Application preference helper that supplies the server base URL, the cached child list, help
     * contacts and the per-slot video and e-book class ids.
     */
    Preferences appPreferences;
    /**
     * One Gson instance shared by the help-page, noticeboard and help-contact parsing.
     */
    Gson gson;
    CircleImageView userImageView;

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through
     * ViewPump's inflation interceptors. This has to happen in attachBaseContext, which runs
     * before onCreate inflates the layout.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Looks up the views of activity_student_home, so it needs setContentView first. It registers
     * this activity as the click listener for the tiles, the menu button and the side-menu
     * entries, and installs the bottom-navigation handler.
     */
    private void bindViews() {
        bottomNavigationItemView = findViewById(R.id.bottomNavigationItemView);
        toolbar = findViewById(R.id.toolbar);
        studyMaterialSection = findViewById(R.id.studyMaterialSection);
        mRvNotesPelraria = findViewById(R.id.mRvNotesPelraria);
        mRvQnPapersPelraria = findViewById(R.id.mRvQnPapersPelraria);
        mRvLVideosPelraria = findViewById(R.id.mRvLVideosPelraria);
        mRvLiveClass = findViewById(R.id.mRvLiveClass);
        mRvExam = findViewById(R.id.mRvExam);
        menuLayout = findViewById(R.id.menuLayout);
        buttonMenu = findViewById(R.id.buttonMenu);
        mRVClassSchedule = findViewById(R.id.mRVClassSchedule);
        tvMenuEditProfile = findViewById(R.id.tvMenuEditProfile);
        tvMenuChangPass = findViewById(R.id.tvMenuChangPass);
        tvMenuLogout = findViewById(R.id.tvMenuLogout);
        tvMenuAbout = findViewById(R.id.tvMenuAbout);
        tvMenuFeedBack = findViewById(R.id.tvMenuFeedBack);
        tvStudentName = findViewById(R.id.tvStudentName);
        userImageView = findViewById(R.id.userImageView);

        mRvNotesPelraria.setOnClickListener(this);
        mRvQnPapersPelraria.setOnClickListener(this);
        mRvLVideosPelraria.setOnClickListener(this);
        mRVClassSchedule.setOnClickListener(this);
        mRvLiveClass.setOnClickListener(this);
        mRvExam.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        buttonMenu.setOnClickListener(this);

        tvMenuEditProfile.setOnClickListener(this);
        tvMenuChangPass.setOnClickListener(this);
        tvMenuLogout.setOnClickListener(this);
        tvMenuAbout.setOnClickListener(this);
        tvMenuFeedBack.setOnClickListener(this);

        // Horizontal mode makes the banner pager swipe and auto-scroll sideways; indicator
        // styling, looping and the adapter are set later in initValues.
        ultraViewPager = findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // Each bottom-navigation item first checks the connectivity snapshot. For a parent login
        // it then picks a child: several children open createListDialog, exactly one is used
        // directly, and none or null does nothing. Any other login sends its own id, name and
        // image loaded by callStudentProfile.
        bottomNavigationItemView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    // The noticeboard item needs only the connectivity snapshot, with no role or
                    // child check.
                    case R.id.action_class_schedule:
                        if (isConnected) {
                            Intent intent = new Intent(StudentHomeActivity.this, NewNoticeboardActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                        }
                        break;

                    // Exam item: the direct path opens StudentProfileActivity with from_and_type
                    // "marks". The multi-child picker uses selector 1 instead, which opens
                    // StudentExamMarksActivity with only a childId extra. For example, with two
                    // children the picker appears; with one, child 0's id, name and image are
                    // sent.
                    case R.id.action_exam:
                        if (userType.equalsIgnoreCase("parent")) {
                            if (isConnected) {
                                if (childList != null && childList.size() > 1) {
                                    createListDialog(1);
                                } else if (childList != null && !childList.isEmpty()) {
                                    Intent nextIntent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                    nextIntent.putExtra("userId", childList.get(0).getChildId());
                                    nextIntent.putExtra("userType", userType);
                                    nextIntent.putExtra("studentName", childList.get(0).getChildName());
                                    nextIntent.putExtra("imageUrl", childList.get(0).getImageUrl());
                                    nextIntent.putExtra("from_and_type", "marks");
                                    startActivity(nextIntent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                            } else {
                                showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                            }
                        } else {
                            if (isConnected) {
                                Intent nextIntent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                nextIntent.putExtra("userId", userId);
                                nextIntent.putExtra("userType", userType);
                                nextIntent.putExtra("studentName", studentName);
                                nextIntent.putExtra("imageUrl", imageUrl);
                                nextIntent.putExtra("from_and_type", "marks");
                                startActivity(nextIntent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            } else {
                                showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                            }
                        }
                        break;

                    // Attendance item: the picker uses selector 3, which sends the same extras as
                    // the direct path, including from_and_type "attendance".
                    case R.id.action_attendance:
                        if (userType.equalsIgnoreCase("parent")) {
                            if (isConnected) {
                                if (childList != null && childList.size() > 1) {
                                    createListDialog(3);
                                } else if (childList != null && !childList.isEmpty()) {
                                    Intent nextIntent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                    nextIntent.putExtra("userId", childList.get(0).getChildId());
                                    nextIntent.putExtra("userType", userType);
                                    nextIntent.putExtra("studentName", childList.get(0).getChildName());
                                    nextIntent.putExtra("imageUrl", childList.get(0).getImageUrl());
                                    nextIntent.putExtra("from_and_type", "attendance");
                                    startActivity(nextIntent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                            } else {
                                showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                            }
                        } else {
                            if (isConnected) {
                                Intent nextIntent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                nextIntent.putExtra("userId", userId);
                                nextIntent.putExtra("userType", userType);
                                nextIntent.putExtra("studentName", studentName);
                                nextIntent.putExtra("imageUrl", imageUrl);
                                nextIntent.putExtra("from_and_type", "attendance");
                                startActivity(nextIntent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            } else {
                                showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                            }
                        }
                        break;

                    // Profile item: the picker uses selector 5, which sends the same extras as the
                    // direct path with from_and_type "profile".
                    case R.id.action_profile:
                        if (userType.equalsIgnoreCase("parent")) {
                            if (isConnected) {
                                if (childList != null && childList.size() > 1) {
                                    createListDialog(5);
                                } else if (childList != null && !childList.isEmpty()) {
                                    Intent nextIntent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                    nextIntent.putExtra("userId", childList.get(0).getChildId());
                                    nextIntent.putExtra("userType", userType);
                                    nextIntent.putExtra("studentName", childList.get(0).getChildName());
                                    nextIntent.putExtra("imageUrl", childList.get(0).getImageUrl());
                                    nextIntent.putExtra("from_and_type", "profile");
                                    startActivity(nextIntent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                } else {
                                    showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                                }
                            }
                        } else {
                            if (isConnected) {
                                Intent nextIntent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                nextIntent.putExtra("userId", userId);
                                nextIntent.putExtra("userType", userType);
                                nextIntent.putExtra("studentName", studentName);
                                nextIntent.putExtra("imageUrl", imageUrl);
                                nextIntent.putExtra("from_and_type", "profile");
                                startActivity(nextIntent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            } else {
                                showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                            }
                        }
                        break;

                }
                // Returning true lets the bottom bar mark the tapped item as selected, including
                // items that only showed an alert.
                return true;
            }
        });
    }

    /**
     * Plain platform dialog with a single Ok button; the null listener means the button only
     * dismisses it. Used for the connection message, the not-subscribed message and the class-list
     * parse error.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("Ok", null);
        alertDialogBuilder.create().show();
    }

    /**
     * Tracks whether the side menu is open; handleMenuLayout flips it and onBackPressed reads it
     * to close the menu before asking to exit.
     */
    private boolean isMenuDisplayed = false;

    public void showMenuAction(View view) {
    }

    /**
     * Acts as a toggle when showMenu is true and as close-if-open when it is false. An open menu
     * is hidden whatever the argument, and a hidden menu opens only on true. For example, two taps
     * on buttonMenu open then close it. Each navigation case calls it with false, so an open menu
     * closes first and a closed one stays closed.
     */
    private void handleMenuLayout(boolean showMenu) {
        if (isMenuDisplayed) {
            isMenuDisplayed = false;
            // The flag changes before the slide-out animation starts and the layout goes GONE, so
            // a second call already sees the menu as closed.
            menuLayout.startAnimation(AnimationUtils.loadAnimation(StudentHomeActivity.this, R.anim.side_out_from_left));
            menuLayout.setVisibility(View.GONE);
        } else {
            if (showMenu) {
                isMenuDisplayed = true;
                menuLayout.startAnimation(AnimationUtils.loadAnimation(StudentHomeActivity.this, R.anim.side_in_from_left));
                menuLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reads the session from the shared-preferences file, builds the role-specific header titles,
     * configures the banner pager and creates the progress dialog. It must run after bindViews
     * because it touches ultraViewPager. It must also run before callStudentProfile, which shows
     * progressDialog and sends userId, authKey and loginType.
     */
    public void initValues() {
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // Missing keys give null for USERNAME, USERID and AUTHKEY but "" for LOGINTYPE, so equals
        // calls on loginType cannot throw for a missing login type.
        userName = preferences.getString("USERNAME", null);
        userId = preferences.getString("USERID", null);
        authKey = preferences.getString("AUTHKEY", null);
        loginType = preferences.getString("LOGINTYPE", "");
        headerMenuTitles = new ArrayList<>();
        classList = new ArrayList<>();
        // Starts with an empty advertisement list; callNotificaion later hands it the banner data
        // once the noticeboard answer arrives.
        pagerAdapter = new UltraPagerAdapter(new ArrayList<Advertisement>(), this);

        // The indicator has to be created before getIndicator returns something to style. The
        // radius is 3 dp converted to pixels, for example 6 px on a screen with density 2.0.
        ultraViewPager.initIndicator();
        //set style of indicators
        ultraViewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getResources().getColor(R.color.colorAccent))
                .setNormalColor(getResources().getColor(R.color.white))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // build applies the orientation, colours, radius and gravity chosen above, so it comes
        // after them.
        ultraViewPager.getIndicator().build();

        //set an infinite loop
        ultraViewPager.setInfiniteLoop(true);
        //enable auto-scroll mode
        ultraViewPager.setAutoScroll(4000);
        // The 4000 ms interval advances the banner about every four seconds. The adapter is
        // attached while its list is still empty, and callNotificaion fills it and refreshes the
        // pager later.
        ultraViewPager.setAdapter(pagerAdapter);

        // Reads the same LOGINTYPE key as loginType, so the two fields hold the same value from
        // here on until onStart rereads loginType.
        userType = preferences.getString("LOGINTYPE", "");


        // Admin and teacher titles are fixed English arrays, while student and parent titles come
        // from string-array resources. Any other login type leaves headerMenuTitles empty. In the
        // ten-entry teacher array, index 9 "Log out" is the last one, which is how
        // headerMenuItemSelected finds it.
        String[] headerArray = null;
        switch (userType) {
            case "admin":
                headerArray = new String[]{"Home", "Student", "Teacher", "Parent", "Subject", "Class Routine", "Daily Attendance", "Exam Marks", "Noticeboard", "Accounting", "Profile", "Log out"};
                headerMenuTitles.addAll(Arrays.asList(headerArray));
                break;
            case "teacher":
                headerArray = new String[]{"Home", "Student", "Teacher", "Subject", "Class Routine", "Daily Attendance", "Exam Marks", "Noticeboard", "Profile", "Log out"};
                headerMenuTitles.addAll(Arrays.asList(headerArray));
                break;
            case "student":
                headerArray = getResources().getStringArray(R.array.student_header_items);
                headerMenuTitles.addAll(Arrays.asList(headerArray));
                break;
            case "parent":
                headerArray = getResources().getStringArray(R.array.parent_header_items);
                headerMenuTitles.addAll(Arrays.asList(headerArray));
                break;
        }

        // Not cancelable, so the user cannot dismiss the spinner; callStudentProfile shows it and
        // both of its callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // appPreferences must exist before initRetrofit reads the base URL from it and before
        // onStart looks up the child cache.
        appPreferences = new Preferences(this);
        gson = new Gson();

        // Order matters. bindViews must run first because initValues configures ultraViewPager.
        // initValues creates progressDialog and reads userId, the auth key and the login type,
        // which callStudentProfile uses.
        // initRetrofit must run before any call that goes through webInterface.
        bindViews();
        initValues();
        initRetrofit();
        // These three calls only enqueue network requests and return at once. Their callbacks run
        // later on the main thread and fill the name, photo, banners and help contacts.
        callStudentProfile();
        addBanner();
        callHelpApi();
        // Asks AppUpdater to check Google Play and show a dialog when a newer version is listed.
        // Any exception during setup is printed and ignored, so it cannot stop the screen from
        // starting.
        AppUpdater appUpdater = null;
        try {
            appUpdater = new AppUpdater(this);
            appUpdater.setDisplay(Display.DIALOG).setUpdateFrom(UpdateFrom.GOOGLE_PLAY).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner content comes from the noticeboard, so this only delegates to callNotificaion.
     */
    private void addBanner() {
        callNotificaion();
    }


    @Override
    public void imageDownloaded(Bitmap bitmap, int position) {

    }

    /**
     * Caches the raw child-list JSON under userName, then rebuilds childList from the object's
     * "children" array. Fields absent from an entry become "" through optString. A missing array
     * or bad JSON leaves childList empty or holding the entries parsed before the error, and the
     * exception is only printed. For example, an array of two entries gives childList.size() == 2,
     * so child-dependent taps open the picker.
     */
    private void setChildList(String jsonString) {
        try {
            // The cache is written before parsing, so onStart can parse it on the next visit
            // without waiting for the network.
            appPreferences.setChildData(jsonString, userName);
            System.out.println("StudentHomeActivity.requestFinished GET_CHILD_LIST_REQUEST");
            childList = new ArrayList<>();
            JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("children");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.optString("student_id");
                String name = jsonObject.optString("name");
                String class_id = jsonObject.optString("class_id");
                String imageUrl = jsonObject.optString("image");
                ChildInfo childInfo = new ChildInfo();
                childInfo.setChildId(id);
                childInfo.setChildName(name);
                childInfo.setClassId(class_id);
                childInfo.setClassId(class_id);
                childInfo.setImageUrl(imageUrl);
                childList.add(childInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles every ServerManager answer, choosing the parser by responseCode. Summary answers are
     * ignored, class lists replace classList, child lists go to setChildList, and user lists open
     * a profile. Only a class-list parse failure raises the "An error occurred" alert after the
     * switch.
     */
    @Override
    public void requestFinished(String responseMsg, int responseCode) {
        boolean isError = false;
        System.out.println("response = " + responseMsg);
        switch (responseCode) {
            case GET_SUMMARY_REQUEST:
                break;
            case GET_CLASS_LIST_REQUEST:
                try {
                    // classList is replaced before parsing, so a failure part way keeps only the
                    // classes parsed so far. Each entry is a JSON object with class_id, name and
                    // video_id; classNameList is filled but stays local.
                    classList = new ArrayList<>();
                    List<String> classNameList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(responseMsg);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.optString("class_id");
                        String name = jsonObject.optString("name");
                        String videoClassId = jsonObject.optString("video_id");
                        classNameList.add(name);
                        classList.add(new ClassInfo(id, name, videoClassId));
                    }
                } catch (JSONException e) {
                    isError = true;
                }
                break;
            case GET_CHILD_LIST_REQUEST:
                setChildList(responseMsg);
                break;
            // column_id names the JSON key holding each user's id, chosen by comparing userType
            // with "Students", "Teachers" and "Parents"; name and image_url are read the same way
            // for every type. StudentProfileActivity then opens for userList's first entry.
            case GET_USER_LIST:
                try {
                    JSONArray jsonArray = new JSONArray(responseMsg);
                    String column_id = "";
                    if (userType.equals("Students")) {
                        column_id = "student_id";
                    }
                    if (userType.equals("Teachers")) {
                        column_id = "teacher_id";
                    }
                    if (userType.equals("Parents")) {
                        column_id = "parent_id";
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.optString(column_id);
                        String name = jsonObject.optString("name");
                        String imageUrl = jsonObject.optString("image_url");
                        userList.add(new UserInfo(id, name, imageUrl));
                    }


                    Intent nextIntent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                    nextIntent.putExtra("userId", userList.get(0).getUserId());
                    nextIntent.putExtra("userType", userType);
                    nextIntent.putExtra("studentName", userList.get(0).getUserName());
                    nextIntent.putExtra("imageUrl", userList.get(0).getImageURL());
                    startActivity(nextIntent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (isError) {
            showAlert("An error occurred");
        }
    }

    @Override
    public void requestFailed(String errorMessage, int requestCode) {

    }

    /**
     * Maps a header position and a child position to a destination. Admin or teacher position 1
     * lists the students of the class at classList[childPos]. For a parent, positions 2, 3 and 5
     * open the class routine, exam marks and accounts of childList[childPos]. Any other pair
     * returns without navigating. Example: a parent with selectedPos 3 and childPos 1 opens
     * StudentExamMarksActivity with the second child's id.
     */
    public void childMenuItemSelected(int selectedPos, int childPos) {
        Intent intent;
        String key;
        String value;
        if ((userType.equals("admin") || userType.equals("teacher")) && selectedPos == 1) {
            intent = new Intent(StudentHomeActivity.this, UserListActivity.class);
            intent.putExtra("usertype", "Students");
            intent.putExtra("classid", classList.get(childPos).getClassId());
            key = "classname";
            value = classList.get(childPos).getClassName();
        } else if (userType.equals("parent") && selectedPos == 2) {
            intent = new Intent(StudentHomeActivity.this, ClassRoutineActivity.class);
            key = "studentId";
            value = childList.get(childPos).getChildId();
        } else if (userType.equals("parent") && selectedPos == 3) {
            intent = new Intent(StudentHomeActivity.this, StudentExamMarksActivity.class);
            key = "childId";
            value = childList.get(childPos).getChildId();
        } else if (userType.equals("parent") && selectedPos == 5) {
            intent = new Intent(StudentHomeActivity.this, StudentAccountingActivity.class);
            intent.putExtra("childId", childList.get(childPos).getChildId());
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return;
        } else {
            return;
        }
        // Shared tail for the branches that set key and value.
        intent.putExtra(key, value);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Matches the tapped title against string resources rather than fixed positions, so one
     * handler serves each role's menu even though titles differ in order and count. The last index
     * means log out and is checked before any title comparison.
     */
    public void headerMenuItemSelected(int selectedPos) {
        if (selectedPos == 0) {
            // "Home" is the current screen
        } else if (selectedPos == headerMenuTitles.size() - 1) {
            logOutAction();
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_student)) || headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_teacher))) {
            Intent intent = new Intent(StudentHomeActivity.this, UserListActivity.class);
            intent.putExtra("usertype", headerMenuTitles.get(selectedPos) + "s");
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_subject))) {
            startActivity(new Intent(StudentHomeActivity.this, SubjectsActivity.class));
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_language))) {
            startActivity(new Intent(StudentHomeActivity.this, LanguageActivity.class));
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_class_routine))) {
            // Parent logins get nothing here. A student's routine uses the stored USERID, while
            // admin and teacher open it without a student id.
            if (!userType.equals("parent")) {
                Intent classRoutineIntent = new Intent(StudentHomeActivity.this, ClassRoutineActivity.class);
                if (userType.equals("student"))
                    classRoutineIntent.putExtra("studentId", preferences.getString("USERID", ""));
                startActivity(classRoutineIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }

        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_editable_attendance))) {
            Intent nextIntent = new Intent(StudentHomeActivity.this, AttendanceActivity.class);
            startActivity(nextIntent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_exam))) {
            // Students see their own marks screen, and admin and teacher the marks-entry screen;
            // parent logins get nothing here.
            if (userType.equals("student")) {
                Intent nextIntent = new Intent(StudentHomeActivity.this, StudentExamMarksActivity.class);
                startActivity(nextIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } else if (!userType.equals("parent")) {
                Intent nextIntent = new Intent(StudentHomeActivity.this, ExamMarksActivity.class);
                startActivity(nextIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_class_notice))) {
            Intent nextIntent = new Intent(StudentHomeActivity.this, NewNoticeboardActivity.class);
            startActivity(nextIntent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_accounting))) {
            // Only parents act on this entry. With more than one child, a picker appears (selector
            // 0). Otherwise the first child, if any, is used.
            if (userType.equals("parent")) {
                // childList is null until setChildList has run, so this relies on cached or
                // fetched child data having been parsed for the parent.
                if (childList.size() > 1) {
                    createListDialog(0);
                } else if (!childList.isEmpty()) {
                    Intent nextIntent = new Intent(StudentHomeActivity.this, StudentAccountingActivity.class);
                    nextIntent.putExtra("childId", childList.get(0).getChildId());
                    startActivity(nextIntent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
            }
        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_profile))) {
            Intent nextIntent = new Intent(StudentHomeActivity.this, MyProfileActivity.class);
            startActivity(nextIntent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

        } else if (headerMenuTitles.get(selectedPos).equals(getResources().getString(R.string.menu_nav_my_profile))) {
            Intent nextIntent = new Intent(StudentHomeActivity.this, StudentsListActivity.class);
            nextIntent.putExtra("usertype", "Students");
            startActivity(nextIntent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    /**
     * Inflates menu_home into the options menu; returning true makes it shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Asks for confirmation first. On ok it clears every key in the session preferences file,
     * finishes this screen and opens LoginActivity; cancel only dismisses the dialog.
     */
    public void logOutAction() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Confirm Sign Out?");
        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                preferences.edit().clear().apply();
                // finish only schedules the activity's end, so the login screen still starts from
                // this context afterwards.
                finish();
                Intent nextIntent = new Intent(StudentHomeActivity.this, LoginActivity.class);
                startActivity(nextIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });

        alertDialogBuilder.setNegativeButton("cancel", null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Back first closes an open side menu; otherwise it asks before finishing. super.onBackPressed
     * is not called, so back alone never closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isMenuDisplayed) {
            handleMenuLayout(false);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure you want to exit?");
            alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });

            alertDialogBuilder.setNegativeButton("cancel", null);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    /**
     * Each branch sets nextIntent and breaks to the shared start. Sign out and unknown ids return
     * before it, so startActivity never sees a null intent. The method returns false on every
     * path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent nextIntent = null;
        switch (menuItem.getItemId()) {
            case R.id.menu_item_language:
                nextIntent = new Intent(StudentHomeActivity.this, LanguageActivity.class);
                break;
            case R.id.menu_item_editProfile:
                nextIntent = new Intent(StudentHomeActivity.this, EditProfileActivity.class);
                break;
            case R.id.menu_item_changePassword:
                nextIntent = new Intent(StudentHomeActivity.this, EditPasswordActivity.class);
                break;
            case R.id.menu_item_signOut:
                logOutAction();
                return false;
            case R.id.menu_item_termsConditions:
                nextIntent = new Intent(StudentHomeActivity.this, ShowWebViewActivity.class);
                // Terms opens the web view at the URL from getAboutUrl, the same URL the side
                // menu's about entry uses.
                nextIntent.putExtra("url", appPreferences.getAboutUrl());
                break;
            case R.id.menu_item_about:
                nextIntent = new Intent(StudentHomeActivity.this, ChangeLogActivity.class);
                break;
            default:
                return false;
        }
        startActivity(nextIntent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        return false;
    }

    /**
     * Builds the Retrofit client on the base URL stored in appPreferences; Retrofit rejects a base
     * URL whose path does not end in a slash. The calls here ask for a raw ResponseBody and parse
     * it themselves, passing full URLs built from the same base.
     */
    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(appPreferences.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }


    /**
     * Shows the spinner and posts authKey, loginType and userId to the profile endpoint. On
     * success it fills studentName, imageUrl and classId, sets the name label and loads the photo
     * with Glide. getString throws on a missing key, so an answer without image or class_id leaves
     * the later fields and the label untouched.
     */
    private void callStudentProfile() {
        progressDialog.show();
        webInterface.getStudentProfile(appPreferences.getUrl() + "index.php?mobile/get_student_profile_information",
                authKey, loginType, userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first so the spinner goes away even when the body cannot be read or
                // parsed.
                progressDialog.dismiss();
                if (response != null && response.body() != null) {
                    try {
                        // string() reads and closes the body, so it can be read only once here.
                        JSONObject obj = new JSONObject(response.body().string());
                        if (obj != null) {
                            studentName = obj.getString("name");
                            imageUrl = obj.getString("image");
                            classId = obj.getString("class_id");
                            tvStudentName.setText(studentName);
                            // The photo URL is the base URL followed by imageUrl as sent. The
                            // placeholder shows while loading and the fallback when the model is
                            // null.
                            GlideApp.with(StudentHomeActivity.this)
                                    .load(appPreferences.getUrl() + imageUrl)
                                    .placeholder(R.mipmap.ic_empty_person)
                                    .fallback(R.mipmap.ic_empty_person)
                                    .into(userImageView);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure only dismisses the spinner; the fields keep their "" values, so
            // study-material taps fall back to the class picker.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Runs on every return to this screen, so the summary, class list and child list are requested
     * again each time. It takes a fresh connectivity snapshot and rereads authKey and loginType.
     * Without a connection it only shows the alert and requests nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isConnected = ConnectivityReceiver.isConnected();
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // A new ServerManager is created on each onStart, and its answers reach requestFinished
        // through this activity.
        serverManager = new ServerManager(this);
        authKey = preferences.getString("AUTHKEY", null);
        loginType = preferences.getString("LOGINTYPE", "");
        if (isConnected) {
            serverManager.getSummary(authKey, loginType, GET_SUMMARY_REQUEST);
            serverManager.getClassList(authKey, loginType, GET_CLASS_LIST_REQUEST);
            if (loginType.equals("parent")) {
                // This local userId shadows the field and falls back to "" rather than null.
                String userId = preferences.getString("USERID", "");
                System.out.println("StudentHomeActivity.onStart");
                // An empty cached string means no cache. Both branches request a fresh child list.
                // With a cache, the cached JSON is also parsed at once so child pickers work
                // before the answer, and the answer later replaces childList through
                // requestFinished.
                if (appPreferences.getChildData(userName).equals("")) {
                    serverManager.getChildList(authKey, loginType, userId, GET_CHILD_LIST_REQUEST);
                } else {
                    serverManager.getChildList(authKey, loginType, userId, GET_CHILD_LIST_REQUEST);
                    setChildList(appPreferences.getChildData(userName));
                }
                // Hides the study-material block for parents only; other logins keep whatever
                // visibility the layout sets.
                studyMaterialSection.setVisibility(View.GONE);
            }
        } else {
            showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
        }

    }

    /**
     * Routes every tap. Most cases first close an open side menu with handleMenuLayout(false),
     * then either show a dialog or start the next screen with the slide transition. Parent logins
     * go through the child list as in the bottom navigation, while others use their own profile
     * fields.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvMenuEditProfile:
                handleMenuLayout(false);
                intent = new Intent(this, EditProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
            case R.id.tvMenuChangPass:
                handleMenuLayout(false);
                intent = new Intent(this, EditPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
            case R.id.tvMenuLogout:
                handleMenuLayout(false);
                logOutAction();
                break;
            case R.id.tvMenuAbout:
                handleMenuLayout(false);
                intent = new Intent(StudentHomeActivity.this, ShowWebViewActivity.class);
                intent.putExtra("url", appPreferences.getAboutUrl());
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
            case R.id.tv_student_guide:
                handleMenuLayout(false);
                // The guide opens only when a non-empty guide URL is stored; otherwise the tap
                // just closes the menu.
                if (appPreferences.getStudentGuide() != null && !appPreferences.getStudentGuide().isEmpty()) {
                    intent = new Intent(StudentHomeActivity.this, ShowWebViewActivity.class);
                    intent.putExtra("url", appPreferences.getStudentGuide());
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                break;
            // Passing true makes this button a toggle for the side menu.
            case R.id.buttonMenu:
                handleMenuLayout(true);
                break;
            // The type codes PELRARIA_NOTES, PELRARIA_QPAPERS and PELRARIA_VIDEOS are both the slot
            // in setVideoClassId and the "type" extra for the next screen. The same pairs are used
            // in createListDialog cases 6, 7 and 8.
            case R.id.mRvNotesPelraria:
                handleMenuLayout(false);
                handleMenuLayout(false);
                // Several children open the picker with selector 6. For a single child with a
                // class id, the matching class in classList supplies the video class id stored in
                // the notes slot, and then CommunityNotesActivity opens. A child without a class
                // id goes to the class picker, and with no children nothing happens. Example:
                // child class "7" and a classList entry "7" with video id "v3" store "v3".
                if (loginType.equals("parent")) {
                    if(childList!=null&& childList.size()>1){
                        createListDialog(6);
                    }else if(childList!=null&& !childList.isEmpty()) {
                        if (childList.get(0).getClassId() != null && !childList.get(0).getClassId().isEmpty()) {
                            // The loop does not stop at a match, so a class id listed twice stores
                            // the last match. With no match the slot keeps whatever it held
                            // before.
                            for (int i = 0; i < classList.size(); i++) {
                                if (childList.get(0).getClassId().equals(classList.get(i).getClassId())) {
                                    appPreferences.setVideoClassId(AppConstants.PELRARIA_NOTES, classList.get(i).getVideoClassId());
                                }
                            }
                            intent = new Intent(this, CommunityNotesActivity.class);
                            intent.putExtra("type", AppConstants.PELRARIA_NOTES);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            intent = new Intent(this, GetClassListVideoActivity.class);
                            intent.putExtra("type", AppConstants.PELRARIA_NOTES);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }
                    }
                } else {
                    // Other logins use classId from the profile answer and open
                    // NewNotesSubjectActivity. An empty classId, which is also the value before
                    // that answer arrives, sends them to the class picker instead.
                    if(!classId.isEmpty()) {
                        for (int i = 0; i < classList.size(); i++) {
                            if (classId.equals(classList.get(i).getClassId())) {
                                appPreferences.setVideoClassId(AppConstants.PELRARIA_NOTES, classList.get(i).getVideoClassId());
                            }
                        }
                        intent = new Intent(this, NewNotesSubjectActivity.class);
                        intent.putExtra("type", AppConstants.PELRARIA_NOTES);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }else{
                        intent = new Intent(this, GetClassListVideoActivity.class);
                        intent.putExtra("type", AppConstants.PELRARIA_NOTES);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                }
                break;
            case R.id.mRvQnPapersPelraria:
                handleMenuLayout(false);
                // Same flow as the notes tile, with picker selector 7, the question-paper slot,
                // CommunityQPapersActivity for parents and NewQPapersSubjectActivity for others.
                if (loginType.equals("parent")) {
                    if(childList!=null&& childList.size()>1){
                        createListDialog(7);
                    }else if(childList!=null&& !childList.isEmpty()) {
                        if (childList.get(0).getClassId() != null && !childList.get(0).getClassId().isEmpty()) {
                            for (int i = 0; i < classList.size(); i++) {
                                if (childList.get(0).getClassId().equals(classList.get(i).getClassId())) {
                                    appPreferences.setVideoClassId(AppConstants.PELRARIA_QPAPERS, classList.get(i).getVideoClassId());
                                }
                            }
                            intent = new Intent(this, CommunityQPapersActivity.class);
                            intent.putExtra("type", AppConstants.PELRARIA_QPAPERS);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            intent = new Intent(this, GetClassListVideoActivity.class);
                            intent.putExtra("type", AppConstants.PELRARIA_QPAPERS);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }
                    }
                } else {
                    if(!classId.isEmpty()) {
                        for (int i = 0; i < classList.size(); i++) {
                            if (classId.equals(classList.get(i).getClassId())) {
                                appPreferences.setVideoClassId(AppConstants.PELRARIA_QPAPERS, classList.get(i).getVideoClassId());
                            }
                        }
                        intent = new Intent(this, NewQPapersSubjectActivity.class);
                        intent.putExtra("type", AppConstants.PELRARIA_QPAPERS);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }else{

                        intent = new Intent(this, GetClassListVideoActivity.class);
                        intent.putExtra("type", AppConstants.PELRARIA_QPAPERS);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                }
                break;
            case R.id.mRvLVideosPelraria:
                handleMenuLayout(false);
                // Same flow again, with picker selector 8, the video slot, CommunityVideosActivity
                // for parents and NewVideoSubjectActivity for others.
                if (loginType.equals("parent")) {
                    if(childList!=null&& childList.size()>1){
                        createListDialog(8);
                    }else if(childList!=null&& !childList.isEmpty()) {
                        if (childList.get(0).getClassId() != null && !childList.get(0).getClassId().isEmpty()) {
                            for (int i = 0; i < classList.size(); i++) {
                                if (childList.get(0).getClassId().equals(classList.get(i).getClassId())) {
                                    appPreferences.setVideoClassId(AppConstants.PELRARIA_VIDEOS, classList.get(i).getVideoClassId());
                                }
                            }
                            intent = new Intent(this, CommunityVideosActivity.class);
                            intent.putExtra("type", AppConstants.PELRARIA_VIDEOS);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            intent = new Intent(this, GetClassListVideoActivity.class);
                            intent.putExtra("type", AppConstants.PELRARIA_VIDEOS);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }
                    }
                } else {
                    if(!classId.isEmpty()) {
                        for (int i = 0; i < classList.size(); i++) {
                            if (classId.equals(classList.get(i).getClassId())) {
                                appPreferences.setVideoClassId(AppConstants.PELRARIA_VIDEOS, classList.get(i).getVideoClassId());
                            }
                        }
                        intent = new Intent(this, NewVideoSubjectActivity.class);
                        intent.putExtra("type", AppConstants.PELRARIA_VIDEOS);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }else{
                        intent = new Intent(this, GetClassListVideoActivity.class);
                        intent.putExtra("type", AppConstants.PELRARIA_VIDEOS);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                }
                break;
            // Unlike the other tiles this does not call handleMenuLayout, and it checks the
            // connectivity snapshot before opening the noticeboard.
            case R.id.mRVClassSchedule:
                if (isConnected) {
                    startActivity(new Intent(StudentHomeActivity.this, NewNoticeboardActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                }
                break;
            // The live class and exam tiles only report that the feature is not subscribed.
            case R.id.mRvLiveClass:
                handleMenuLayout(false);
                showAlert("This feature is not subscribed");
                break;
            case R.id.mRvExam:
                handleMenuLayout(false);
                showAlert("This feature is not subscribed");
                break;
            // EBOOK_TEXTBOOK is the e-book slot. An empty stored class id for that slot means a
            // class must be chosen first.
            case R.id.tv_text_book:
                handleMenuLayout(false);
                if (appPreferences.getEbookClassId(AppConstants.EBOOK_TEXTBOOK).equals("")) {
                    intent = new Intent(this, GetClassListEbookActivity.class);
                } else {
                    intent = new Intent(this, TextBookActivity.class);
                }
                intent.putExtra("type", AppConstants.EBOOK_TEXTBOOK);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
            case R.id.tv_inst_question_paper:
                handleMenuLayout(false);
                // Parent logins get a Coming Soon message for institution question papers, lecture
                // videos and lecture notes; other logins open those screens.
                if (loginType.equals("parent")) {
                    showMsgDialog("Coming Soon");
                } else {
                    startActivity(new Intent(this, InstitutionQuestionPapersActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                break;
            case R.id.tv_lecture_videos:
                handleMenuLayout(false);
                if (loginType.equals("parent")) {
                    showMsgDialog("Coming Soon");
                } else {
                    startActivity(new Intent(this, LectureVideosActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                break;
            case R.id.tv_lecture_notes:
                handleMenuLayout(false);
                if (loginType.equals("parent")) {
                    showMsgDialog("Coming Soon");
                } else {
                    startActivity(new Intent(this, ViewLectureNotesActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                break;
            case R.id.tv_routine:
                handleMenuLayout(false);
                // Students open their own routine with the stored USERID. Every other login goes
                // through the child list: several children open the picker with selector 4, and
                // one is used directly. A null or empty list shows the connection message.
                if (userType.equals("student")) {
                    intent = new Intent(StudentHomeActivity.this, ClassRoutineActivity.class);
                    if (userType.equals("student"))
                        intent.putExtra("studentId", preferences.getString("USERID", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else if (isConnected) {
                    if(childList!=null&& childList.size()>1){
                        createListDialog(4);
                    }else if(childList!=null&& !childList.isEmpty()) {
                        intent = new Intent(StudentHomeActivity.this, ClassRoutineActivity.class);
                        intent.putExtra("studentId", childList.get(0).getChildId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }else {
                        showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                    }
                } else {
                    showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                }

                break;

            case R.id.tv_attendance:
                handleMenuLayout(false);
                // Attendance follows the bottom-navigation rules: several children open the picker
                // with selector 3 and one child is used directly; other logins use their own
                // profile fields.
                if (userType.equals("parent")) {
                    if (isConnected) {
                        if(childList!=null&& childList.size()>1){
                            createListDialog(3);
                        }else if(childList!=null&& !childList.isEmpty()) {
                            intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                            intent.putExtra("userId", childList.get(0).getChildId());
                            intent.putExtra("userType", userType);
                            intent.putExtra("studentName", childList.get(0).getChildName());
                            intent.putExtra("imageUrl", childList.get(0).getImageUrl());
                            intent.putExtra("from_and_type", "attendance");
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }
                    } else {
                        showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                    }
                } else {
                    if (isConnected) {
                        intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userType", userType);
                        intent.putExtra("studentName", studentName);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("from_and_type", "attendance");
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    } else {
                        showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                    }
                }
                break;

            case R.id.tv_my_marks:
                handleMenuLayout(false);
                // Marks follow the same rules, with selector 1 for several children; for a parent,
                // a null or empty child list here shows the connection message.
                if (userType.equals("parent")) {
                    if (isConnected) {
                        if(childList!=null&& childList.size()>1){
                            createListDialog(1);
                        }else if(childList!=null&& !childList.isEmpty()) {
                            intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                            intent.putExtra("userId", childList.get(0).getChildId());
                            intent.putExtra("userType", userType);
                            intent.putExtra("studentName", childList.get(0).getChildName());
                            intent.putExtra("imageUrl", childList.get(0).getImageUrl());
                            intent.putExtra("from_and_type", "marks");
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }else {
                            showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                        }
                    } else {
                        showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                    }
                } else {
                    if (isConnected) {
                        intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userType", userType);
                        intent.putExtra("studentName", studentName);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("from_and_type", "marks");
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    } else {
                        showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                    }
                }
                break;

            // The exam list opens for every login without a role, child or connectivity check.
            case R.id.tv_exam_list:
                handleMenuLayout(false);
                intent = new Intent(StudentHomeActivity.this, ExamListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;

            case R.id.tv_my_profile:
                handleMenuLayout(false);
                // Profile uses selector 5 for several children; a parent with a null or empty
                // child list gets the connection message.
                if (userType.equalsIgnoreCase("parent")) {
                    if (isConnected) {
                        if(childList!=null&& childList.size()>1){
                            createListDialog(5);
                        }else if(childList!=null&& !childList.isEmpty()) {
                            intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                            intent.putExtra("userId", childList.get(0).getChildId());
                            intent.putExtra("userType", userType);
                            intent.putExtra("studentName", childList.get(0).getChildName());
                            intent.putExtra("imageUrl", childList.get(0).getImageUrl());
                            intent.putExtra("from_and_type", "profile");
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        }else {
                            showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                        }
                    } else {
                        showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                    }
                } else {
                    if (isConnected) {
                        intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userType", userType);
                        intent.putExtra("studentName", studentName);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("from_and_type", "profile");
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    } else {
                        showAlert("Oops! There seems to be problem with your internet connection. Please try again later.");
                    }
                }
                break;

            // These three share one Coming Soon message and, unlike the other cases, leave the
            // side menu as it is.
            case R.id.tv_transport:
            case R.id.tv_meal:
            case R.id.tv_assignments:
                showMsgDialog("Coming Soon");
                break;

            // Help contacts are stored as JSON by callHelpApi, and the string "default" means no
            // contact is stored. In that case the dialog shows no number and gets a null table.
            // Otherwise the JSON becomes a Help.HelpTable whose name and number fill the dialog.
            case R.id.tv_discipline:
                handleMenuLayout(false);
                if (appPreferences.getPrincipal().equals("default")) {
                    showDialog("Principal", "No number availble", null);
                } else {
                    Help.HelpTable table = gson.fromJson(appPreferences.getPrincipal(), Help.HelpTable.class);
                    showDialog("Principal", table.getName() + " : " + table.getMobNumber(), table);
                }
                break;


            // The office and IT admin entries use the same pattern with their own stored contacts.
            case R.id.tv_office:
                handleMenuLayout(false);
                if (appPreferences.getOffice().equals("default")) {
                    showDialog("Office", "No number availble", null);
                } else {
                    Help.HelpTable table = gson.fromJson(appPreferences.getOffice(), Help.HelpTable.class);
                    showDialog("Office", table.getName() + " : " + table.getMobNumber(), table);
                }
                break;

            case R.id.tv_itadmin:
                handleMenuLayout(false);
                if (appPreferences.getItadmin().equals("default")) {
                    showDialog("IT Admin", "No number availble", null);
                } else {
                    Help.HelpTable table = gson.fromJson(appPreferences.getItadmin(), Help.HelpTable.class);
                    showDialog("IT Admin", table.getName() + " : " + table.getMobNumber(), table);
                }
                break;

            case R.id.tv_my_accounting:
                handleMenuLayout(false);
                intent = new Intent(StudentHomeActivity.this, StudentAccountingActivity.class);
                // A student sees their own accounts; a parent those of the first child, if any.
                if (userType.equals("parent") && !childList.isEmpty())
                    intent.putExtra("childId", childList.get(0).getChildId());
                // Non-parents open accounting without a childId extra.
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;

            // Subjects open for every login without further checks.
            case R.id.tv_subject:
                handleMenuLayout(false);
                intent = new Intent(StudentHomeActivity.this, SubjectsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;

            // This entry opens the user list with usertype "Teachers".
            case R.id.tv_student:
                handleMenuLayout(false);
                intent = new Intent(StudentHomeActivity.this, UserListActivity.class);
                intent.putExtra("usertype", "Teachers");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
        }

    }

    /**
     * Content-only dialog with an Ok button that dismisses it; used for the Coming Soon messages.
     */
    private void showMsgDialog(String msg) {
        new MaterialDialog.Builder(StudentHomeActivity.this)
                .content(msg)
                .positiveText("Ok")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fetches the admin help page, maps the body to Help with Gson and stores its help tables
     * through setHelpContacts. The principal, office and IT admin dialogs read from that store. A
     * failed request or an unreadable body leaves previously stored contacts in place.
     */
    private void callHelpApi() {
        webInterface.getHelpBody(appPreferences.getUrl() + "index.php?mobile/admin_help_page_api").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        Help help = gson.fromJson(response.body().string(), Help.class);
                        appPreferences.setHelpContacts(gson, help.getHelpTables());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the noticeboard as a JSON array of notice entries and keeps those whose category is
     * "bottom_slider" in any letter case. Each kept image becomes a banner Advertisement with an
     * empty first field. The new list is then handed to the adapter through setDataList.
     */
    private void callNotificaion() {
        webInterface.getNoticeBoardBody(appPreferences.getUrl() + "index.php?mobile/get_noticeboard").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        Type dataType = new TypeToken<ArrayList<Notification.NoticeTable>>() {
                        }.getType();
                        List<Notification.NoticeTable> allItemsSystemData = gson.fromJson(response.body().string(), dataType);
                        Notification notification = new Notification();
                        ArrayList<Advertisement> advertisementList = new ArrayList<>();
                        notification.setNoticeTables(allItemsSystemData);
                        for (int i = 0; i < notification.getNoticeTables().size(); i++) {
                            // For each banner notice, the adapter's total count is set to its data
                            // count plus one before the new list is passed in.
                            if (notification.getNoticeTables().get(i).getNoticeCategory().equalsIgnoreCase("bottom_slider")) {
                                ((UltraPagerAdapter) pagerAdapter).setTotalCount(((UltraPagerAdapter) pagerAdapter).getDataCount() + 1);
                                advertisementList.add(new Advertisement("", notification.getNoticeTables().get(i).getImage()));
                            }

                        }

                        ((UltraPagerAdapter) pagerAdapter).setDataList(advertisementList);
                        // Without this call the pager keeps showing the old page set even though
                        // the data list has been replaced. The pager listens to its looping
                        // wrapper, so the wrapper is the one told.
                        ultraViewPager.refresh();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure only logs a line; the banner keeps its current pages.
                System.out.println("StudentHomeActivity.onFailure");
            }
        });
    }

    /**
     * Title and content come from the caller. Call opens the dialer prefilled through ACTION_DIAL,
     * which leaves placing the call to the user and needs no call permission; Cancel dismisses the
     * dialog.
     */
    private void showDialog(String title, String content, final Help.HelpTable helpTable) {
        new MaterialDialog.Builder(StudentHomeActivity.this)
                .title(title)
                .content(content)
                .positiveText("Call")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A contact the school has not given has no number to dial.
                        if (helpTable == null) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The number follows the tel: scheme unchanged, so a stored number 12345
                        // becomes tel:12345.
                        intent.setData(Uri.parse("tel:" + helpTable.getMobNumber()));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Lists the parent's children by name and, once one is chosen and SELECT is pressed, opens the
     * destination picked by selecType. The selectors are 0 accounting, 1 exam marks, 3 attendance
     * profile, 4 class routine, 5 profile, and 6 to 8 the notes, question-paper and video flows;
     * any other value opens nothing. childList must be non-null here, and every caller checks its
     * size first.
     */
    private void createListDialog(final int selecType) {
        // Names are copied in list order, so the dialog's which index is also the index into
        // childList.
        String[] childNames = new String[childList.size()];
        for (int i = 0; i < childList.size(); i++) {
            childNames[i] = childList.get(i).getChildName();
        }
        new MaterialDialog.Builder(this)
                .title("Select Child")
                .items(childNames)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Intent intent = null;
                        switch (selecType) {
                            case 0:
                                intent = new Intent(StudentHomeActivity.this, StudentAccountingActivity.class);
                                intent.putExtra("childId", childList.get(which).getChildId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                break;
                            case 1:
                                intent = new Intent(StudentHomeActivity.this, StudentExamMarksActivity.class);
                                intent.putExtra("childId", childList.get(which).getChildId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                break;
                            case 3:
                                intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                intent.putExtra("userId", childList.get(which).getChildId());
                                intent.putExtra("userType", userType);
                                intent.putExtra("studentName", childList.get(which).getChildName());
                                intent.putExtra("imageUrl", childList.get(which).getImageUrl());
                                intent.putExtra("from_and_type", "attendance");
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                break;
                            case 4:
                                intent = new Intent(StudentHomeActivity.this, ClassRoutineActivity.class);
                                intent.putExtra("studentId", childList.get(which).getChildId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                break;
                            case 5:
                                intent = new Intent(StudentHomeActivity.this, StudentProfileActivity.class);
                                intent.putExtra("userId", childList.get(which).getChildId());
                                intent.putExtra("userType", userType);
                                intent.putExtra("studentName", childList.get(which).getChildName());
                                intent.putExtra("imageUrl", childList.get(which).getImageUrl());
                                intent.putExtra("from_and_type", "profile");
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                break;
                            // Cases 6 to 8 repeat the study-material lookup from onClick for the
                            // chosen child. A class id is mapped through classList to a video
                            // class id stored in that slot, and a child without one goes to the
                            // class picker.
                            case 6:
                                if (childList.get(which).getClassId() != null && !childList.get(which).getClassId().isEmpty()) {
                                    for (int i = 0; i < classList.size(); i++) {
                                        if (childList.get(which).getClassId().equals(classList.get(i).getClassId())) {
                                            appPreferences.setVideoClassId(AppConstants.PELRARIA_NOTES, classList.get(i).getVideoClassId());
                                        }
                                    }
                                    intent = new Intent(StudentHomeActivity.this, CommunityNotesActivity.class);
                                    intent.putExtra("type", AppConstants.PELRARIA_NOTES);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                } else {
                                    intent = new Intent(StudentHomeActivity.this, GetClassListVideoActivity.class);
                                    intent.putExtra("type", AppConstants.PELRARIA_NOTES);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                                break;
                            case 7:
                                if (childList.get(which).getClassId() != null && !childList.get(which).getClassId().isEmpty()) {
                                    for (int i = 0; i < classList.size(); i++) {
                                        if (childList.get(which).getClassId().equals(classList.get(i).getClassId())) {
                                            appPreferences.setVideoClassId(AppConstants.PELRARIA_QPAPERS, classList.get(i).getVideoClassId());
                                        }
                                    }
                                    intent = new Intent(StudentHomeActivity.this, CommunityQPapersActivity.class);
                                    intent.putExtra("type", AppConstants.PELRARIA_QPAPERS);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                } else {
                                    intent = new Intent(StudentHomeActivity.this, GetClassListVideoActivity.class);
                                    intent.putExtra("type", AppConstants.PELRARIA_QPAPERS);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                                break;
                            case 8:
                                if (childList.get(which).getClassId() != null && !childList.get(which).getClassId().isEmpty()) {
                                    for (int i = 0; i < classList.size(); i++) {
                                        if (childList.get(which).getClassId().equals(classList.get(i).getClassId())) {
                                            appPreferences.setVideoClassId(AppConstants.PELRARIA_VIDEOS, classList.get(i).getVideoClassId());
                                        }
                                    }
                                    intent = new Intent(StudentHomeActivity.this, CommunityVideosActivity.class);
                                    intent.putExtra("type", AppConstants.PELRARIA_VIDEOS);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                } else {
                                    intent = new Intent(StudentHomeActivity.this, GetClassListVideoActivity.class);
                                    intent.putExtra("type", AppConstants.PELRARIA_VIDEOS);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                                break;
                        }
                        return true;
                    }
                })
                .positiveText("SELECT")
                .show();
    }

    /**
     * isConnected is not touched here, so the value from the last onStart stays in use.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
