/*
 * Shows the ebooks of a stored class, filtered by subject, in a three-column grid, and opens a
 * tapped book in PDFActivity. onCreate reads the class id saved by GetClassListEbookActivity,
 * builds Retrofit and fetches that class's subjects. When subjects arrive, the spinner is rebuilt
 * with a prompt entry followed by the subject names. Picking a subject sets mSubjectId and calls
 * getEbooks, which hands the parsed "books" array to the adapter. A tapped book comes back through
 * the Downloader callback; its url and filename are kept in fields so that
 * onRequestPermissionsResult can reuse them after a storage permission prompt.
 */
package com.pelraria.csi.activities.ebook;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.adapters.TextBookAdapter;
import com.pelraria.csi.datamodels.StudyMaterial;
import com.pelraria.csi.datamodels.TextModel;
import com.pelraria.csi.datamodels.VideoSubject;
import com.pelraria.csi.utils.AppConstants;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

public class TextBookActivity extends AppCompatActivity implements TextBookAdapter.Downloader{
    RecyclerView mRvTextBooks;
    private WebInterface webInterface;
    /**
     * Names from the subjects resource, shown in the spinner only until getSubjects swaps in the
     * server list.
     */
    private String[] mSubjectsArray ;
    TextBookAdapter mTextBookAdapter;
    private String loginType;
    /**
     * The last tapped book, shared between onFileDownloadItemClick and onRequestPermissionsResult.
     */
    private String url, filename;
    private DownloadManager downloadManager;
    /**
     * Sent with classId in getEbooks; it stays "0" until a real subject is picked.
     */
    String mSubjectId = "0";
    private TextView  mTvChangeClass;
    private String authKey;
    private String classId = "";
    private static final String TAG = "TextBookActivity";
    private List<StudyMaterial.Documents> documentsArrayList = new ArrayList<>();
    AppCompatSpinner mSpSubjects;
    /**
     * The empty list first given to the adapter. Each getEbooks response replaces it.
     */
    ArrayList<TextModel> mTextBookList = new ArrayList<>();
    TextView mTvNoData;
    /**
     * Server subjects. Spinner position p maps to index p - 1 here because of the prompt entry.
     */
    ArrayList<VideoSubject> mSubjectList = new ArrayList<>();
    ProgressDialog progressDialog;
    private SharedPreferences preferences;
    private Button mBtnView;
    private Preferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_book);
        bindViews();
        init();
        initToolbar();
        initRetrofit();
        getSubjects();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Shows the modal progress dialog, sends classId and mSubjectId, and dismisses the dialog on
     * every callback path before handling the result.
     */
    final void getEbooks(){
        progressDialog.show();
        Call<ResponseBody> call = webInterface.viewCommunityQuestionPapers("https://ebooks.example/ebook/index.php?mobile/get_books/",classId, mSubjectId);
        call.enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure the no-data text is shown, but the adapter keeps whatever books it
                // already had.
                mTvNoData.setVisibility(View.VISIBLE);
                showMessageDialog("Unable to process you requesst.");
            }
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)  {
                System.out.println("CommunityQPapersActivity.onResponse");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(response.body() != null){
                    Gson gson = new Gson();
                    String jsonString = null;
                    try {
                        jsonString = response.body().string();

                        try {
                            JSONObject obj = new JSONObject(jsonString);
                            // A missing "books" key throws JSONException, which shows the no-data
                            // text and an error dialog.
                            JSONArray jsonArray = obj.getJSONArray("books");
                            mTextBookList = gson.fromJson(jsonArray.toString(), new TypeToken<List<TextModel>>() {
                            }.getType());
                            // The parsed list is handed to the adapter even when it is empty. The
                            // visibility check below then decides between the grid contents and
                            // the no-data text.
                            mTextBookAdapter.add(mTextBookList);
                            if (mTextBookList.size() > 0) {
                                mTvNoData.setVisibility(View.GONE);
                            }
                            else {
                                mTvNoData.setVisibility(View.VISIBLE);
                            }
                            System.out.println(""+mTextBookList.size());

                        }
                        catch (JSONException je){
                            je.printStackTrace();
                            mTvNoData.setVisibility(View.VISIBLE);
                            showMessageDialog("Unknown error occurred.");
                        }
                    }
                    catch (IOException ie){
                        ie.printStackTrace();
                        mTvNoData.setVisibility(View.VISIBLE);
                        showMessageDialog("Unknown error occurred.");
                    }
                } else {
                    showMessageDialog("Unknown error occurred.");
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindViews(){
        mRvTextBooks= findViewById(R.id.rv_fileList);
        mBtnView = findViewById(R.id.bttn_view);
        mTvChangeClass = findViewById(R.id.tv_selectClass);
        mSpSubjects = findViewById(R.id.sp_subjectSelect);
        mTvNoData = findViewById(R.id.tv_no_data);
    }

    private void init(){
        // This download service is fetched here but never called in this class; books open through
        // download instead.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        pref = new Preferences(this);
        progressDialog = new ProgressDialog(this);
        // The progress dialog can't be cancelled, so it blocks input until a callback dismisses
        // it.
        progressDialog.setCancelable(false);
        preferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // Three books per row.
        mRvTextBooks.setLayoutManager(new GridLayoutManager(this, 3));
        // Passing this activity as the Downloader routes book taps to onFileDownloadItemClick.
        mTextBookAdapter =new TextBookAdapter(this,mTextBookList,this);
        mRvTextBooks.setAdapter(mTextBookAdapter);
        try {

            // Reads the class id stored by GetClassListEbookActivity under EBOOK_TEXTBOOK, the same value
            // sent in the intent below. If a NumberFormatException is thrown, classId keeps its
            // empty default.
            classId = pref.getEbookClassId(AppConstants.EBOOK_TEXTBOOK);

        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // Missing keys give empty strings here, unlike initRetrofit, which reads LOGINTYPE with a
        // null default.
        authKey=preferences.getString("AUTHKEY", "");
        loginType=preferences.getString("LOGINTYPE","");
        mSubjectsArray = getResources().getStringArray(R.array.subjects);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSubjectsArray);
        dataAdapter.setDropDownViewResource(R.layout.custom_sp_item);
        // The listener set next stays on the spinner when getSubjects later replaces this adapter,
        // so it also serves the server list.
        mSpSubjects.setAdapter(dataAdapter);
        mSpSubjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt entry, so it hides the grid instead of loading books;
                // so does an entry of the resource list while no subjects have arrived.
                if (0 == position || position > mSubjectList.size()) {
                    //Default selection
                    mRvTextBooks.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mRvTextBooks.setVisibility(View.VISIBLE);
                    // Skips the prompt entry: for example, position 2 reads mSubjectList index 1.
                    mSubjectId = mSubjectList.get(position - 1).getSubjectId();
                    getEbooks();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        mTvChangeClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack. classId is read only in init, so a new pick
                // takes effect in the TextBookActivity that the picker starts.
                Intent intent = new Intent(TextBookActivity.this,
                        GetClassListEbookActivity.class);
                // EBOOK_TEXTBOOK is the key this screen reads the class id back with in init().
                intent.putExtra("type", AppConstants.EBOOK_TEXTBOOK);
                TextBookActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }



    /**
     * Nothing is fetched here: spaces in the URL become %20, and PDFActivity gets the URL, an
     * "ebook"-prefixed file name and the type. For example, "a b.pdf" becomes "a%20b.pdf". Only
     * spaces are encoded.
     */
    private void download(String url, String filename, String type) {

        String url_clean = url.replaceAll(" ", "%20");

        Intent i = new Intent(this, PDFActivity.class);
        i.putExtra("studymaterail_url", url_clean);
        i.putExtra("fileName", "ebook" + filename);
        i.putExtra("filetype", type);
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    final void showMessageDialog(String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.dq_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView textToolbarTitle = toolbar.findViewById(R.id.dq_toolbarTitle);
        textToolbarTitle.setText("Text Books");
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


    /**
     * From API 23 the runtime permission is checked. If it isn't granted, it is requested with
     * code 1 and false is returned, so the caller waits for onRequestPermissionsResult. Below 23
     * the permission comes from the install, so the method returns true.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {
                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked and requestCode isn't compared; the one request
        // in this class asks for a single permission. A denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download(url, filename, "pdf");
        }
    }


    /**
     * Chooses the base URL with the same rule as GetClassListEbookActivity: the registration URL
     * when a USERID is stored and LOGINTYPE is "Registered User", otherwise the URL from
     * Preferences.
     */
    private void initRetrofit() {
        String BASE_URL = pref.getUrl();
        // Get the base url from Shared Preferences
        if(preferences.getString("USERID", null)!=null && preferences.getString("LOGINTYPE", null).equalsIgnoreCase("Registered User")
                )

        {BASE_URL ="https://register.example/register/";}

        OkHttpClient client = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
          .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface= retrofit.create(WebInterface.class);
    }

    @Override
    public void onFileDownloadItemClick(TextModel book) {

        // Spaces in the title become underscores and the timestamp is appended. For example, title
        // "Math Book" with timestamp "1500" gives "Math_Book1500", which download turns into
        // "ebookMath_Book1500".
        filename = book.getTitle().replace(" ", "_") + book.getTimestamp();
        url = book.getUrl();
        // If permission is missing, the values stored above wait for onRequestPermissionsResult.
        if (haveStoragePermission()) {
            download(url, filename, "pdf");
        }
    }


    /**
     * Loads the subjects for classId. Only a non-empty "subjects" array replaces the spinner's
     * adapter; otherwise the resource names remain.
     */
    private void getSubjects() {
        progressDialog.show();
        Call<ResponseBody> call = webInterface.getSubjects("https://ebooks.example/ebook/index.php?mobile/get_subjects/",classId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showMessageDialog("Unable to process you requesst.");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CommunityQPapersActivity.onResponse");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    Gson gson = new Gson();
                    String jsonString = null;
                    try {
                        jsonString = response.body().string();

                        try {
                            JSONObject obj = new JSONObject(jsonString);
                            JSONArray jsonArray = obj.getJSONArray("subjects");
                            mSubjectList = gson.fromJson(jsonArray.toString(), new TypeToken<List<VideoSubject>>() {
                            }.getType());
                            if (mSubjectList.size() > 0) {

                                List<String> subjects = new ArrayList<String>();
                                // The prompt goes first so that position 0 hits the default branch
                                // of the selection listener.
                                subjects.add(getResources().getString(R.string.select_subject));
                                for (int i = 0; i < mSubjectList.size(); i++) {
                                    subjects.add(mSubjectList.get(i).getName());
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TextBookActivity.this, android.R.layout.simple_spinner_item, subjects);
                                dataAdapter.setDropDownViewResource(R.layout.custom_sp_item);
                                mSpSubjects.setAdapter(dataAdapter);
                            }


                        } catch (JSONException je) {
                            je.printStackTrace();
                            showMessageDialog("Unknown error occurred.");
                        }
                    } catch (IOException ie) {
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
