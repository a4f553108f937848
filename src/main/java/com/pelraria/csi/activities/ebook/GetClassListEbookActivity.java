/*
 * Lets the user pick a class for the ebook section and then opens the textbook screen. onCreate
 * binds the views, reads the "type" extra and board id, builds a Retrofit client and fetches the
 * class list asynchronously. The progress bar stays up until a non-empty list arrives; then the
 * class selector panel is shown. Tapping the selector builds a bottom sheet from mClassVideoList,
 * and a pick there sets mSelectedClass and the label. The next button saves that class's id under
 * mType in Preferences and starts TextBookActivity; init must run before initRetrofit because it
 * creates mPref and preferences.
 */
package com.pelraria.csi.activities.ebook;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.ClassVideo;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.mrapp.android.bottomsheet.BottomSheet;

import java.io.IOException;
import java.util.ArrayList;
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

public class GetClassListEbookActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key under which the chosen class id is saved. It comes from the intent in init.
     */
    private int mType = 0;
    ProgressBar mPbProgressBar;
    RelativeLayout mRlSelectClass;
    private RelativeLayout mRlBtn;
    TextView mTvClassLabel;
    /**
     * Index into mClassVideoList; -1 means no class has been picked yet.
     */
    int mSelectedClass = -1;
    private Button mBtnNext;
    private Preferences mPref;
    private String boardId = "";
    private SharedPreferences preferences;
    private WebInterface mWebInterface;
    /**
     * Replaced as a whole by each successful class response. Bottom sheet positions index into it.
     */
    ArrayList<ClassVideo> mClassVideoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_class_list_video);
        bindViews();
        init();
        initToolbar();
        initRetrofit();
        getClassList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn:
                setClassListBottomSheet();
                break;

            case R.id.bttn_Exit:
                // Nothing to open until a class is picked from the bottom sheet.
                if (mSelectedClass < 0) {
                    break;
                }
                // finish only marks the screen to close; the saving and the start of the next
                // screen below still run in this handler.
                finish();
                mPref.setEbookClassId(mType, mClassVideoList.get(mSelectedClass).getClassId());
                startActivity(new Intent(GetClassListEbookActivity.this, TextBookActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
    }

    /**
     * A new sheet is built on every tap, so it always reflects the current mClassVideoList.
     */
    private void setClassListBottomSheet() {
        BottomSheet.Builder builder;
        builder = new BottomSheet.Builder(GetClassListEbookActivity.this);
        builder.setTitle("Select Class");

        // Items are added in list order with the index as item id, and the listener relies on that
        // order to map a position back to a list entry.
        for (int i = 0; i < mClassVideoList.size(); i++) {
            builder.addItem(i, mClassVideoList.get(i).getClassName());
        }

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Remembered for the next button, which reads the class id at this index.
                mSelectedClass = position;

                mTvClassLabel.setText(mClassVideoList.get(position).getClassName());
            }
        });

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void bindViews() {
        mPbProgressBar = findViewById(R.id.pb_progress_bar);
        mRlSelectClass = findViewById(R.id.rl_SelectClass);
        mRlBtn = findViewById(R.id.rl_btn);
        mBtnNext = findViewById(R.id.bttn_Exit);
        mTvClassLabel = findViewById(R.id.tv_classLabel);
    }

    private void init() {
        mPref=new Preferences(this);
        // The same named preferences file TextBookActivity opens; initRetrofit reads USERID and
        // LOGINTYPE from it.
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // Falls back to 0 when no "type" extra is sent. TextBookActivity sends EBOOK_TEXTBOOK,
        // the key it later reads the class id back with.
        mType = getIntent().getIntExtra("type", 0);
        mBtnNext.setOnClickListener(this);
        mRlBtn.setOnClickListener(this);
        // The progress bar shows and the selector stays hidden until getClassList gets at least
        // one class; on failure or an empty list they stay that way.
        mPbProgressBar.setVisibility(View.VISIBLE);
        mRlSelectClass.setVisibility(View.GONE);
        // The board id is the only value sent with the class request.
        boardId =mPref.getBoardId();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.dq_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView textToolbarTitle = toolbar.findViewById(R.id.dq_toolbarTitle);
        textToolbarTitle.setText("Select Class");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    final void showMessageDialog(String message){
        AlertDialog.Builder builder;
        builder= new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }


    /**
     * The base URL defaults to the one in Preferences. When a USERID is stored and LOGINTYPE
     * equals "Registered User" (ignoring case), a fixed registration base URL is used instead.
     */
    private void initRetrofit() {
        String BASE_URL = mPref.getUrl();
        if(preferences.getString("USERID", null)!=null && preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")
                ) {
            BASE_URL ="https://register.example/register/";
        }
        OkHttpClient client = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mWebInterface = retrofit.create(WebInterface.class);
    }

    private void getClassList(){

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch the views.
        Call<ResponseBody> call = mWebInterface.getClassListFromVideoModule("https://ebooks.example/ebook/index.php?mobile/get_class/",boardId);
        call.enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                // The progress bar is left visible after a network failure, so the selector never
                // appears.
                showMessageDialog("Unable to process you requesst.");
            }
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)  {
                if(response.body() != null){
                    Gson gson = new Gson();
                    String jsonString = null;
                    try {
                        jsonString = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(jsonString);
                            // The body must be an object with a "classes" array; a missing key or
                            // bad JSON goes to the JSONException branch and shows a dialog.
                            JSONArray jsonArray = obj.getJSONArray("classes");
                            mClassVideoList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClassVideo>>(){}.getType());
                            // An empty array replaces the list but keeps the selector hidden.
                            if (mClassVideoList.size() > 0) {
                                mPbProgressBar.setVisibility(View.GONE);
                                mRlSelectClass.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (JSONException je){
                            je.printStackTrace();
                            showMessageDialog("Unknown error occurred.");
                        }
                    }
                    catch (IOException ie){
                        ie.printStackTrace();
                        showMessageDialog("Unknown error occurred.");
                    }
                } else {
                    showMessageDialog("Unknown error occurred.");
                }
            }
        });
    }
}
