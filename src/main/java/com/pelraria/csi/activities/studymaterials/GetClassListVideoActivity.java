/*
 * Lets the user choose a class for one study-material module and then opens that module's screen.
 * init reads the module from the intent extra "type" and shows a progress bar. getClassList then
 * fetches the board's classes from a fixed endpoint and reveals the class selector once at least
 * one class arrives. Tapping the selector row opens a bottom sheet and records the chosen index.
 * The next button stores that class's id in Preferences under the module type and starts the
 * matching activity, which reads it back from there. init must follow bindViews because it
 * attaches listeners to the bound views, and initRetrofit needs the Preferences that init creates.
 */
package com.pelraria.csi.activities.studymaterials;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Preferences;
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

public class GetClassListVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private Preferences mPref;
    /**
     * Module type from the intent, with 0 if the extra is missing. It selects both the target
     * activity and the key used to store the class id.
     */
    private int mType = 0;
    private WebInterface mWebInterface;
    private RelativeLayout mRlBtn;
    private Button mBtnNext;
    ProgressBar mPbProgressBar;
    RelativeLayout mRlSelectClass;
    TextView mTvClassLabel;

    /**
     * Index into mClassVideoList. It is -1 until a bottom-sheet pick, and the next button does
     * nothing while it is negative.
     */
    int mSelectedClass = -1;

    /**
     * Board whose classes getClassList requests. It is read from preferences in init.
     */
    private String boardId = "";

    /**
     * Replaced by the server response. The position of each class here is also its item position
     * in the bottom sheet.
     */
    ArrayList<ClassVideo> mClassVideoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_video);
        bindViews();
        init();
        initToolbar();
        initRetrofit();
        getClassList();
    }

    private void bindViews() {
        mPbProgressBar = findViewById(R.id.pbClassProgress);
        mRlSelectClass = findViewById(R.id.rlSelectClass);
        mRlBtn = findViewById(R.id.rlBtn);
        mBtnNext = findViewById(R.id.btnExit);
        mTvClassLabel = findViewById(R.id.tvClassLabel);
    }

    private void init() {
        mPref = new Preferences(this);
        mType = getIntent().getIntExtra("type", 0);

        mBtnNext.setOnClickListener(this);
        mRlBtn.setOnClickListener(this);

        // The progress bar stays up until a non-empty class list arrives. On an error or an empty
        // list it never hides and the selector stays hidden.
        mPbProgressBar.setVisibility(View.VISIBLE);
        mRlSelectClass.setVisibility(View.GONE);

        boardId = mPref.getBoardId();
    }

    private void initRetrofit(){
        OkHttpClient okHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mPref.getUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mWebInterface = retrofit.create(WebInterface.class);
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("Select Class");

    }

    private void getClassList(){
        // Uses a fixed full URL rather than the stored base URL, and sends only the board id.
        mWebInterface.getClassListFromVideoModule(
                "https://school-videos.example/video/index.php?mobile/get_class/",
                boardId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    showMessageDialog("Unknown error occurred.");
                    return;
                }
                Gson gson = new Gson();
                try {
                    String json = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Only the "classes" array is mapped to ClassVideo objects. A missing key
                        // or malformed body raises JSONException and shows the error dialog.
                        JSONArray jsonArray = jsonObject.getJSONArray("classes");

                        mClassVideoList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClassVideo>>() {
                        }.getType());

                        if (mClassVideoList.size() > 0) {
                            mPbProgressBar.setVisibility(View.GONE);
                            mRlSelectClass.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessageDialog("Unknown error occurred.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showMessageDialog("Unknown error occurred.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                showMessageDialog("Unable to process you requesst.");
            }
        });

    }


    final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnExit:
                // Nothing to open until a class is picked from the bottom sheet.
                if (mSelectedClass < 0) {
                    break;
                }
                // Finishing first removes this screen from the back stack, so leaving the opened
                // screen skips this one.
                finish();
                Intent intent;
                switch (mType) {
                    case AppConstants.PELRARIA_QPAPERS:
                        intent = new Intent(this, CommunityQPapersActivity.class);
                        mPref.setVideoClassId(mType,mClassVideoList.get(mSelectedClass).getClassId());
                        break;
                    case AppConstants.PELRARIA_NOTES:
                        intent = new Intent(this, CommunityNotesActivity.class);
                        mPref.setVideoClassId(mType,mClassVideoList.get(mSelectedClass).getClassId());
                        break;
                    case AppConstants.PELRARIA_VIDEOS:
                        intent = new Intent(this, CommunityVideosActivity.class);
                        mPref.setVideoClassId(mType,mClassVideoList.get(mSelectedClass).getClassId());
                        break;
                    // An unknown type still opens the question-paper screen but stores no class
                    // id, so that screen gets whatever class was stored before.
                    default:
                        intent = new Intent(this, CommunityQPapersActivity.class);
                        break;
                }

                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.rlBtn:
                setClassListBottomSheet();
                break;
        }
    }

    private void setClassListBottomSheet() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setTitle("Select Class");

        // Each item's id equals its list index, so the click position maps straight back into
        // mClassVideoList. An empty list gives a sheet with only the title.
        for (int i = 0; i < mClassVideoList.size(); i++)
            builder.addItem(i, mClassVideoList.get(i).getClassName());

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept for the next button, which stores this class's id before opening the next
                // screen.
                mSelectedClass = i;
                mTvClassLabel.setText(mClassVideoList.get(i).getClassName());
            }
        });

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
    }
}
