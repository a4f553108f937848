/*
 * Runs the student home screen: it binds the layout's views, builds a Retrofit client, reads the
 * stored user name and id, and sets up a looping, auto-scrolling banner pager. The pager starts
 * with an empty adapter, and a notice-board request made at the end of onCreate fills it. onCreate
 * must call initView before initValues, which uses the pager and bottom bar that initView finds,
 * and initRetrofit before addBanner, which needs the web interface. Study-material tiles and the
 * about and feedback links go through onClick, which opens screens with a "type" or "url" extra.
 * The toolbar menu and bottom bar open the profile, password and other screens, and sign-out runs
 * behind a confirmation dialog.
 */
package com.pelraria.csi.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.ebook.GetClassListEbookActivity;
import com.pelraria.csi.activities.ebook.TextBookActivity;
import com.pelraria.csi.activities.settings.ChangeLogActivity;
import com.pelraria.csi.activities.studymaterials.CommunityNotesActivity;
import com.pelraria.csi.activities.studymaterials.CommunityQPapersActivity;
import com.pelraria.csi.activities.studymaterials.CommunityVideosActivity;
import com.pelraria.csi.adapters.UltraPagerAdapterDark;
import com.pelraria.csi.datamodels.NotificationModel;
import com.pelraria.csi.room.AppDatabase;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.WebInterface;
import com.google.gson.Gson;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TempStudentHomeActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * View references assigned in initView; of the tiles, only the four study-material ones
	 * register this activity as their click listener.
	 */
	private CoordinatorLayout mainContent;
	private RelativeLayout relNotesPelraria;
	private ImageView ivQnpapersPelraria;
	private RelativeLayout relQnpapersPelraria;
	private ImageView ivLecturevideosPelraria;
	private RelativeLayout relLecturevideosPelraria;
	private ImageView ivTextbooks;
	private RelativeLayout relTextbooks;
	private RelativeLayout rlStudyMaterials;
	private RelativeLayout rlHelp;
	private ImageView ivItAdmin;
	private RelativeLayout relItAdmin;
	private ImageView ivOffice;
	private RelativeLayout relOffice;
	private ImageView ivPrincipal;
	private RelativeLayout relPrincipal;
	private ImageView ivUserguide;
	private RelativeLayout relUserguide;
	private BottomNavigationView bottomNavigation;

	private TextView tvTitle, tvStudyMaterialsLabel, tvHelpLabel;
	private Toolbar toolbar;

	/**
	 * Created in onCreate; onClick reads the chosen ebook class id and the about URL from it.
	 */
	private Preferences pref;
	/**
	 * Read from the login preferences in initValues and shown as "welcome " plus this value, so a
	 * missing entry shows as "welcome null".
	 */
	private String userName;
	protected UltraViewPager viewPager;
    /**
     * Starts as an empty adapter and is replaced by a new one when the notice board arrives.
     */
    UltraPagerAdapterDark pagerAdapter;

    /**
     * Used both as the Retrofit base URL and as the prefix of the full notice-board URL built in
     * callNotificaion.
     */
    private String baseUrl = "https://school-portal.example/register/";
    /**
     * Null until initRetrofit runs, so callNotificaion must not run before it.
     */
    private WebInterface webInterface;
    private Gson gson;
    private String userId;

    private TextView aboutSection, feedbackSection;
    private AppBarLayout appbar;

    private void addBanner() {
        callNotificaion();
    }

    /**
     * Appends the notice-board path to baseUrl and enqueues the call, so the request runs off the
     * main thread while Retrofit on Android posts the callbacks back to it, where touching the
     * pager is allowed.
     */
    private void callNotificaion() {
        Call<ArrayList<NotificationModel>> call = webInterface.getNoticeBoard(baseUrl + "index.php?mobile/get_noticeboard");

        call.enqueue(new Callback<ArrayList<NotificationModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationModel>> call, Response<ArrayList<NotificationModel>> response) {
                // A response with no body, such as one with an error status, leaves the empty
                // banner adapter in place.
                if (response.body() != null) {
                    System.out.println(" ==================" + response.body().size());

                    ArrayList<NotificationModel> notifications = response.body();

                    // Builds a new adapter around the returned list rather than changing the empty
                    // one set in initValues.
                    pagerAdapter = new UltraPagerAdapterDark(notifications, TempStudentHomeActivity.this);

                    viewPager.setAdapter(pagerAdapter);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationModel>> call, Throwable t) {
                // On a network or parsing failure the banner keeps its empty adapter and nothing
                // is retried.
                System.out.println("TempStudentHomeActivity.onFailure notice");
            }
        });
    }

    /**
     * Gson turns the JSON reply into the list of NotificationModel objects, and baseUrl ends in
     * "/" as Retrofit requires of a base URL.
     */
    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }
	
	/**
	 * Reads the user name and id stored at login, sets up the banner pager, and wires the bottom
	 * navigation bar.
	 */
	private void initValues() {
        SharedPreferences loginPrefs = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        userName = loginPrefs.getString("USERNAME", null);
        userId = loginPrefs.getString("USERID", null);

        // Gives the pager an adapter before the notice board arrives, so it has one to show and
        // loop over from the start.
        pagerAdapter = new UltraPagerAdapterDark(new ArrayList<NotificationModel>(), this);

        viewPager.initIndicator();
        viewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getResources().getColor(R.color.colorPrimary))
                .setNormalColor(Color.WHITE)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        viewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        viewPager.getIndicator().build();
        viewPager.setInfiniteLoop(true);
        // Moves to the next banner page every 4000 ms, about every four seconds.
        viewPager.setAutoScroll(4000);
        viewPager.setAdapter(pagerAdapter);


        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Home leaves the user on this screen; the other two items open their
                        // screens with a slide-in transition, and returning true marks the tapped
                        // item as selected.
                        switch (item.getItemId()) {
                            case R.id.menu_home:
                                break;

                            case R.id.action_edit_profile: {
                                startActivity(new Intent(TempStudentHomeActivity.this, EditProfileActivity.class));
                                overridePendingTransition(R.anim.transition_slide_in_right, R.anim.transition_slide_out_left);
                            }
                            break;

                            case R.id.action_edit_password: {
                                startActivity(new Intent(TempStudentHomeActivity.this, EditPasswordActivity.class));
                                overridePendingTransition(R.anim.transition_slide_in_right, R.anim.transition_slide_out_left);
                            }
                            break;
                        }
                        return true;
                    }
                }
        );
	}
	/**
	 * Finds every view and registers this activity as click listener on the four study-material
	 * tiles and the about and feedback links.
	 */
	private void initView() {
        tvTitle = findViewById(R.id.toolbar_title);
        toolbar = findViewById(R.id.toolbar);
        appbar = findViewById(R.id.appbar);


        viewPager = findViewById(R.id.viewpager);
		tvStudyMaterialsLabel = findViewById(R.id.tv_study_materials_label);
		relNotesPelraria = findViewById(R.id.rel_notes_pelraria);
		relNotesPelraria.setOnClickListener(this);
		ivQnpapersPelraria = findViewById(R.id.iv_qnpapers_pelraria);
		relQnpapersPelraria = findViewById(R.id.rel_qnpapers_pelraria);
		relQnpapersPelraria.setOnClickListener(this);
		ivLecturevideosPelraria = findViewById(R.id.iv_lecturevideos_pelraria);
		relLecturevideosPelraria = findViewById(R.id.rel_lecturevideos_pelraria);
		relLecturevideosPelraria.setOnClickListener(this);
		ivTextbooks = findViewById(R.id.iv_textbooks);
		relTextbooks = findViewById(R.id.rel_textbooks);
		relTextbooks.setOnClickListener(this);
		rlStudyMaterials = findViewById(R.id.rl_study_materials);

		tvHelpLabel = findViewById(R.id.tv_help_label);
		ivItAdmin = findViewById(R.id.iv_it_admin);
		relItAdmin = findViewById(R.id.rel_it_admin);
		ivOffice = findViewById(R.id.iv_office);
		relOffice = findViewById(R.id.rel_office);
		ivPrincipal = findViewById(R.id.iv_principal);
		relPrincipal = findViewById(R.id.rel_principal);
		ivUserguide = findViewById(R.id.iv_userguide);
		relUserguide = findViewById(R.id.rel_userguide);
		rlHelp = findViewById(R.id.rl_help);
		bottomNavigation = findViewById(R.id.bottom_navigation);
		mainContent = findViewById(R.id.main_content);
		
		setSupportActionBar(toolbar);
        // The default title is hidden because onCreate writes the greeting into the custom
        // toolbar_title view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        aboutSection = findViewById(R.id.about_section_tv);
        feedbackSection = findViewById(R.id.feedback_section_tv);

        aboutSection.setOnClickListener(this);
        feedbackSection.setOnClickListener(this);
	}
	
	/**
	 * Asks for confirmation before signing out; only the positive button changes anything.
	 */
	private void logOutAction() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TempStudentHomeActivity.this);
        alertDialog.setMessage("Confirm Sign Out?");
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Putting null removes the stored user id, while the stored user name stays, and
                // apply writes the change to disk asynchronously.
                editor.putString("USERID", null);
                editor.apply();

                // Room refuses this kind of database work on the main thread, so the tables are
                // cleared on a plain background thread and finish does not wait for it.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        AppDatabase.getDatabase(getApplicationContext()).clearAllTables();
                    }
                }).start();

                TempStudentHomeActivity.this.finish();
            }
        });

        // A null listener means cancel only dismisses the dialog.
        alertDialog.setNegativeButton("cancel", null);
        alertDialog.create().show();

    }

	@Override
	public void onClick(View view) {
	    // The first branches set the intent and fall through to the shared start call at the end;
	    // about and feedback start their own screens and return early.
	    Intent intent = null;
	    if (view.getId() == R.id.rel_notes_pelraria) {
            intent = new Intent(TempStudentHomeActivity.this, CommunityNotesActivity.class);
            intent.putExtra("type", AppConstants.PELRARIA_NOTES);
        } else if (view.getId() == R.id.rel_qnpapers_pelraria) {
            intent = new Intent(TempStudentHomeActivity.this, CommunityQPapersActivity.class);
            intent.putExtra("type", AppConstants.PELRARIA_QPAPERS);
        } else if (view.getId() == R.id.rel_lecturevideos_pelraria) {
            intent = new Intent(TempStudentHomeActivity.this, CommunityVideosActivity.class);
            intent.putExtra("type", AppConstants.PELRARIA_VIDEOS);
        } else if (view.getId() == R.id.rel_textbooks) {
           // With no class chosen for EBOOK_TEXTBOOK, the student picks a class first; otherwise
           // the text books open directly. Both screens get type EBOOK_TEXTBOOK.
           if (pref.getEbookClassId(AppConstants.EBOOK_TEXTBOOK).equals("")){
               intent = new Intent(TempStudentHomeActivity.this, GetClassListEbookActivity.class);
           }else {
               intent = new Intent(TempStudentHomeActivity.this, TextBookActivity.class);
           }
           intent.putExtra("type", AppConstants.EBOOK_TEXTBOOK);
        } else if (view.getId() == R.id.about_section_tv) {
            intent = new Intent(TempStudentHomeActivity.this, ShowWebViewActivity.class);
            intent.putExtra("url", pref.getAboutUrl());
            startActivity(intent);
            overridePendingTransition(R.anim.transition_slide_in_right, R.anim.transition_slide_out_left);
            return;
        } else if (view.getId() == R.id.feedback_section_tv) {
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // The market scheme opens the app store's page for this package; if no app can
                // handle it, the catch opens the same page in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return;
        } else {
            // Any other view that calls this listener opens nothing.
            return;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.transition_slide_in_right, R.anim.transition_slide_out_left);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_temp_home);
		// Preferences is created first because click handling reads from it.
		pref = new Preferences(TempStudentHomeActivity.this);
		gson = new Gson();
		initView();
		initRetrofit();
		initValues();
		
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("welcome "+userName);
        addBanner();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}
	
	/**
	 * Opens the screen for the chosen menu item; sign-out only shows its dialog, and unknown items
	 * return false so other handlers may still take them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()){
			case R.id.action_about:
				intent = new Intent(TempStudentHomeActivity.this, ShowWebViewActivity.class);
				intent.putExtra("url", pref.getAboutUrl());
				break;
			case R.id.action_edit_profile:
				intent = new Intent(TempStudentHomeActivity.this, EditProfileActivity.class);
				break;
			case R.id.action_edit_password:
				intent = new Intent(TempStudentHomeActivity.this, EditPasswordActivity.class);
				break;
			case R.id.action_logout:
			    logOutAction();
				return false;
			case R.id.action_language:
				intent = new Intent(TempStudentHomeActivity.this, LanguageActivity.class);
				break;
			case R.id.action_change_log:
				intent = new Intent(TempStudentHomeActivity.this, ChangeLogActivity.class);
				break;
			default:
				return false;
		}
		// Every case that reaches here has set the intent, so it is never null at this call.
		startActivity(intent);
		overridePendingTransition(R.anim.transition_slide_in_right, R.anim.transition_slide_out_left);
		return false;
	}
}
