/*
 * Lists the school's lecture notes for the user's class and section and opens a chosen note in
 * PDFActivity. onCreate calls four steps in a fixed order: bind views, then init (preferences,
 * adapter and stored class and section ids), then initRetrofit (which reads the base URL from
 * those preferences), then getLectureNotes. getLectureNotes posts the request and fills the
 * adapter. The server's base file URL is kept in the url field and joined with the clicked
 * filename when the adapter calls onFileDownloadItemClick. If storage permission has to be
 * requested first, onRequestPermissionsResult repeats that step with the saved filename.
 */
package com.pelraria.csi.activities.studymaterials;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.PDFActivity;
import com.pelraria.csi.adapters.LectureNoteAdapter;
import com.pelraria.csi.datamodels.LectureNote;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.utils.Util;
import com.pelraria.csi.webservice.WebInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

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

public class ViewLectureNotesActivity extends AppCompatActivity implements LectureNoteAdapter.Downloader {
    private static final String TAG = "ViewLectureNotesActivity";
    ProgressDialog progressDialog;
    private Preferences pref;
    /**
     * Start at 1; init overwrites them from SharedPreferences.
     */
    private int classId = 1,
            sectionId = 1;
    LectureNoteAdapter mLectureNoteAdapter;
    private RecyclerView mRvNotes;

    /**
     * Starts empty and is given to the adapter; getLectureNotes later points this field at the
     * parsed list and passes that list to the adapter's add.
     */
    ArrayList<LectureNote> mLectureNotes = new ArrayList<>();

    private WebInterface webInterface;
    /**
     * Set on each note click and read again when the permission result arrives.
     */
    private String filename;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(2130771989, 2130771992);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lecture_notes);
        bindViews();
        init();
        initRetrofit();
        getLectureNotes();
    }

    private void bindViews() {

        mRvNotes = findViewById(R.id.rv_notes);
    }

    private void init() {
        pref = new Preferences(this);
        // Not cancelable, so the loading dialog stays up until a response or failure dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        mRvNotes.setLayoutManager(new LinearLayoutManager(this));
        mLectureNoteAdapter = new LectureNoteAdapter(this, mLectureNotes, this);
        mRvNotes.setAdapter(mLectureNoteAdapter);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);

        try {
            // Both ids are stored as strings; a missing CLASSID has no usable default and throws
            // NumberFormatException, which logs the user out, while a missing SECTIONID falls back
            // to section 1.
            classId = Integer.parseInt(prefs.getString("CLASSID", ""));
            sectionId = Integer.parseInt(prefs.getString("SECTIONID", "1"));
            System.out.println("ViewLectureNotesActivity.init " + classId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Util.forceLogout(this);
        }
    }

    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient();
        // Must run after init, which creates pref; the base URL comes from the saved preferences.
        webInterface = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebInterface.class);
    }


    // Base URL of the note files, as sent by the server
    String url;

    private void getLectureNotes() {
        progressDialog.show();
        // The full endpoint is built from the same base URL that Retrofit was given.
        String requestUrl = pref.getUrl() + "index.php?mobile/view_lecture_notes/";
        final Call<ResponseBody> call = webInterface.viewLectureNotes(requestUrl, classId, sectionId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("ViewLectureNotesActivity.onResponse");
                // Dismissed before the body is checked, so the dialog closes on every response
                // outcome.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.body() != null) {
                    try {
                        Gson gson = new Gson();
                        try {
                            String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // The note list sits under the key "0" of the JSON object, beside the
                            // url field that holds the base location of the files.
                            JSONArray jsonArr = jsonObject.getJSONArray("0");
                            url = jsonObject.optString("url");
                            // Gson turns the array into LectureNote objects, and the loop then
                            // gives each the same base URL.
                            mLectureNotes = gson.fromJson(jsonArr.toString(), new TypeToken<ArrayList<LectureNote>>() {
                            }.getType());
                            for (int i = 0; i < mLectureNotes.size(); i++) {
                                mLectureNotes.get(i).setUrl(url);
                            }
                            // The adapter gets the parsed list through add; the list passed to its
                            // constructor is no longer the one this field points to.
                            mLectureNoteAdapter.add(mLectureNotes);
                            System.out.println("ViewLectureNotesActivity.onResponse = " + mLectureNotes.size());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON or lacks the "0" array ends here with
                            // the same generic alert as an unreadable body.
                            showMessage("Unknown error occurred.");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showMessage("Unknown error occurred.");
                    }
                } else
                    showMessage("Unknown error occurred.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("ViewLectureNotesActivity.onFailure");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Network or call failure: the dialog is closed and an alert is shown.
                showMessage("Unable to process you requesst.");
            }
        });
    }

    /**
     * A null listener on the Ok button means it only dismisses the alert.
     */
    final void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    private void download(String url, String fileName, String fileFormat) {
        // Only spaces are percent-encoded: "unit 1.pdf" becomes "unit%201.pdf", and other
        // characters pass through unchanged.
        url = url.replaceAll(" ", "%20");
        System.out.println("ViewLectureNotesActivity.download = " + url);

        // A non-empty name opens PDFActivity with the encoded URL, the name prefixed with
        // schoolnotes (for example "a.pdf" becomes "schoolnotesa.pdf") and the type; otherwise
        // only a toast is shown.
        if (fileName != null && !fileName.equals("")) {

            Intent intent = new Intent(this, PDFActivity.class);
            intent.putExtra("studymaterail_url", url);
            intent.putExtra("fileName", "schoolnotes" + fileName);
            intent.putExtra("filetype", fileFormat);
            startActivity(intent);
            overridePendingTransition(2130771990, 2130771991);
            return;
        }

        Toast.makeText(this, "Sorry, file not exist", Toast.LENGTH_SHORT).show();

    }

    /**
     * Copies the body into PelrariaNotes under external storage in 4096-byte chunks. Returns false
     * on any IOException, including one from close. fileSize is -1 when the length is unknown.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String filename) {
        try {
            File noteFile = new File(Environment.getExternalStorageDirectory() + "/PelrariaNotes/" + filename);
            // Creates the PelrariaNotes folder when it is absent.
            noteFile.getParentFile().mkdirs();
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];

                // Used only in the progress log, so an unknown length does not stop the copy.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(noteFile);

                while (true) {
                    // read returns -1 at end of stream; any other count, including a short final
                    // chunk, is written exactly as read.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("", fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Closing happens in finally, whether the copy finished or threw.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onFileDownloadItemClick(String filename) {
        // If permission must still be requested, this call ends without downloading and the
        // download runs from onRequestPermissionsResult.
        this.filename = filename;
        if (haveStoragePermission()) {
            // Joins the server base URL and the filename with a slash, so a base ending in notes
            // and a.pdf give notes/a.pdf; both download calls pass pdf as the type.
            download(url + "/" + filename, filename, "pdf");
        }
    }

    public boolean haveStoragePermission() {
        // Below API 23 the permission is granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {
                Log.e("Permission error", "You have asked for permission");
                // Asks with request code 1; the answer comes back through
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                //you dont have permission
                return false;
            }
        } else {
            //you already have the permission, just go ahead.
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission is requested; a denial
        // leaves the screen as it is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //you now have the permission
            download(url + "/" + filename, filename, "pdf");

        }
    }
}
