/*
 * Runs the admission screen: it hosts two tabbed form fragments and, through AddmissionInterface,
 * receives a photo request and a form submission. submitForm posts the submission as a multipart
 * request and, on success, opens AdmissionCompletedActivity with a summary. The photo goes through
 * getCroppedImage, a permission check, the EasyImage chooser, onActivityResult, a UCrop pass that
 * writes over the picked file, handleCrop and then setImage. setImage keeps the file URI for the
 * upload and a Base64 copy for the summary screen. onCreate must run first, because it reads
 * classId and sectionId from the launching intent and builds the Retrofit interface from the
 * stored base URL. The isApiCalled flag marks a pending submission: the success branch,
 * requestFinished, requestFailed and onFailure act only while it is set, and each outcome clears
 * it.
 */
package com.pelraria.csi.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.ViewPagerAdapter;
import com.pelraria.csi.fragments.FragmentAdvancedAdmission;
import com.pelraria.csi.fragments.FragmentQuickAdmission;
import com.pelraria.csi.interfaces.AddmissionInterface;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.ServerManager.ServerResponseHandler;
import com.pelraria.csi.webservice.WebInterface;
import com.soundcloud.android.crop.Crop;
import com.yalantis.ucrop.UCrop;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AdmissionActivity extends AppCompatActivity implements AddmissionInterface, ServerResponseHandler {
    /**
     * Of these request codes, only SUBMIT_ADMISSION_FORM_REQUEST is tested in the ServerManager
     * callbacks. A result tagged GET_SYSTEM_INFO_REQUEST from onCreate passes through both
     * callbacks with no effect, and PERMISSION_REQUEST_CODE pairs requestPermission with
     * onRequestPermissionsResult.
     */
    private final int SUBMIT_ADMISSION_FORM_REQUEST = 1000;
    private final int GET_SYSTEM_INFO_REQUEST = 1002;
    private final int PERMISSION_REQUEST_CODE = 1124;

    private ViewPagerAdapter viewPagerAdapter;

    private ServerManager serverManager;
    private boolean isConnected = false;
    private Preferences pref;
    private WebInterface webInterface;

    String classId;
    String sectionId;
    private String authKey;
    private String loginType;
    private String userId;

    ProgressDialog mProgressDialog;

    /**
     * Set at the end of submitForm and cleared by whichever handler reports the outcome, so one
     * submission produces at most one success screen.
     */
    boolean isApiCalled = false;
    /**
     * Holds the Base64 text of the last photo that decoded, and is sent as the encodedImage extra
     * whether or not a photo was chosen.
     */
    String encodedImage = "";

    /**
     * Starts a square crop with the Crop library, writing into a file named cropped in the app's
     * cache directory.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted. If only one is granted this returns
     * false, so getCroppedImage asks again instead of opening the chooser.
     */
    private boolean checkPermission() {
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storageResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return cameraResult == PackageManager.PERMISSION_GRANTED && storageResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The photo is scaled to at most 512 pixels a side and saved at quality 90, so that its text
     * fits in the extra of the completion screen's intent. Base64.DEFAULT inserts line breaks, and
     * AdmissionCompletedActivity decodes with the same flag.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The longer side sets the factor and small images are never enlarged. For example,
        // 1024x768 gives min(1, 512/1024) = 0.5 and becomes 512x384, while 300x200 gives a factor
        // capped at 1 and keeps its size.
        float scale = Math.min(1f, 512f / Math.max(bm.getWidth(), bm.getHeight()));
        Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale), true)
                .compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Any result code other than RESULT_OK and UCrop.RESULT_ERROR, such as a cancelled crop, does
     * nothing, so the earlier photo and mUri stay in place.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            setImage(UCrop.getOutput(result));
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(AdmissionActivity.this, UCrop.getError(result).getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initDialog() {
        mProgressDialog = new ProgressDialog(AdmissionActivity.this);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Retrofit tries converters in the order they were added, so the scalars converter handles
     * plain String bodies before Gson sees them.
     */
    private void initRetrofit(String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webInterface = retrofit.create(WebInterface.class);
    }

    /**
     * Both permissions are requested in one dialog, and the answer arrives in
     * onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * mUri is stored before anything else, so submitForm uploads this file even if decoding it
     * fails. The fragment casts rely on the order used in onCreate: Quick at index 0 and Advanced
     * at index 1.
     */
    private void setImage(Uri uri) {
        mUri = uri;

        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            encodedImage = encodeImage(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        ((FragmentQuickAdmission) viewPagerAdapter.getItem(0)).setImage(uri);
        ((FragmentAdvancedAdmission) viewPagerAdapter.getItem(1)).setImage(uri);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void getCroppedImage() {
        if (checkPermission()) {
            EasyImage.openChooserWithGallery(this, "Select Image", 0);
        } else {
            requestPermission();
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query. The result is returned
     * unchanged as "" when there is no content resolver or the query returns no cursor, and the
     * cursor is closed after the read.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = "";
        if(getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {

                cursor.moveToFirst();

                res = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                cursor.close();
            }
        }

        return res;
    }

    @Override
    public void imageDownloaded(Bitmap bitmap, int requestId) {

    }

    /**
     * Routes two kinds of result: a successful EasyImage pick, and the crop result returned under
     * UCrop.REQUEST_CROP. A cancelled chooser matches neither test and is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the EasyImage chooser
        if (EasyImage.willHandleActivityResult(requestCode, resultCode, data) && resultCode == RESULT_OK) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    // Source and destination are the same file, so the cropped image replaces the
                    // picked one. That is why setImage and submitForm can treat the output URI as
                    // a plain file path.
                    UCrop.of(Uri.fromFile(new File(imageFile.getAbsolutePath())), Uri.fromFile(new File(imageFile.getAbsolutePath()))).start(AdmissionActivity.this);

                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Toast.makeText(AdmissionActivity.this, "Please try again!!", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    /**
     * Stays null until a crop succeeds. While it is null, submitForm sends no profile_image part.
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmission);

        // The launching intent must carry extras, because getExtras() is dereferenced at once. A
        // missing key leaves classId or sectionId null.
        Bundle extras = getIntent().getExtras();

        classId = extras.getString("classId");
        sectionId = extras.getString("sectionId");

        SharedPreferences settings = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        authKey = settings.getString("AUTHKEY", "");
        loginType = settings.getString("LOGINTYPE", "");
        userId = settings.getString("USERID", "");

        serverManager = new ServerManager(this);
        isConnected = ConnectivityReceiver.isConnected();

        pref = new Preferences(this);

        // Must run before any submitForm call, since webInterface is only assigned here.
        initRetrofit(pref.getUrl());

        // System info is requested only if the device was online when the screen was created;
        // nothing retries it later.
        if (isConnected) {
            serverManager.getSystemInfo(GET_SYSTEM_INFO_REQUEST);
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // This insertion order fixes the tab indexes that setImage casts to.
        viewPagerAdapter.addFragment(new FragmentQuickAdmission(), "Quick");
        viewPagerAdapter.addFragment(new FragmentAdvancedAdmission(), "Advanced");
        viewPager.setAdapter(viewPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The dialog is built last, and submitForm checks it for null before showing it.
        initDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        System.out.println("ss= " + requestCode);
        switch (requestCode) {
            // Only reached after requestPermission() from getCroppedImage. It resumes the picker
            // that was deferred while permissions were asked, once both are granted.
            case PERMISSION_REQUEST_CODE:
                // If the user denies either permission, nothing happens until the next
                // getCroppedImage call asks again.
                if (checkPermission()) {
                    EasyImage.openChooserWithGallery(this, "Select Image", 0);
                }

                break;
            default: {

            }
        }
    }

    /**
     * Acts only on the submission's request code while it is pending. The extras come from
     * fields that the last submitForm call filled in.
     */
    @Override
    public void requestFinished(String response, int requestId) {
        if (isApiCalled && requestId == SUBMIT_ADMISSION_FORM_REQUEST) {
            Toast.makeText(AdmissionActivity.this, "Admission Success", Toast.LENGTH_SHORT).show();
            isApiCalled = false;

            Intent intent = new Intent(AdmissionActivity.this, AdmissionCompletedActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("parentName", parentName);
            intent.putExtra("mobileNumber", mobileNumber);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("classId", classId);
            intent.putExtra("encodedImage", encodedImage);
            AdmissionActivity.this.finish();
            startActivity(intent);
        }
    }

    /**
     * Filled at the start of each submitForm call, so requestFinished reports the most recent
     * submission.
     */
    private String name;
    String parentName;
    String mobileNumber;

    @Override
    public void requestFailed(String response, int requestId) {
        if (isApiCalled && requestId == SUBMIT_ADMISSION_FORM_REQUEST) {
            Toast.makeText(AdmissionActivity.this, "Admission Procee Failed.Please check the values entered", Toast.LENGTH_SHORT).show();
            isApiCalled = false;
        }
    }

    @Override
    public void submitForm(final String studentName, final String studentPhone, final String studentPassword, final String studentFatherName, final String studentRoll, String studentReligion, String studentCaste
            , final String studentAddress, final String studentSex, final String studentBirthday, final String studentUsername) {
        MultipartBody.Part profileImage = null;

        this.name = studentName;
        this.parentName = studentFatherName;
        this.mobileNumber = studentPhone;
        // mUri comes from Uri.fromFile, so getPath yields a filesystem path that File can open.
        if (mUri != null) {
            File file = new File(mUri.getPath());

            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/*"), file);

            // MultipartBody.Part is used to send also the actual file name
            profileImage =
                    MultipartBody.Part.createFormData("profile_image", file.getName(), requestFile);
        }

        // The dialog is shown only if it isn't already up, so a second submit doesn't stack
        // dialogs. It can't be dismissed by the user because initDialog made it non-cancelable.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        // The endpoint is the stored base URL with the admission path appended; classId and
        // sectionId come from onCreate.
        Call<ResponseBody> call = webInterface.submitAdmission(pref.getUrl() + "index.php?mobile/admission", loginType, studentName, studentPhone, studentUsername, studentPassword, studentFatherName, studentRoll, studentReligion, studentCaste, studentAddress, studentSex, studentBirthday, classId, sectionId, profileImage, loginType);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is cancelled before parsing, so it closes on every outcome, including
                // the exception branches below.
                mProgressDialog.cancel();

                try {
                    // For a non-success HTTP response, body() can be null. The resulting exception
                    // is caught by the last catch and shown as a failure.
                    String responseStr = response.body().string();
                    System.out.println("Res = " + responseStr);

                    JSONObject jsonObject = new JSONObject(responseStr);

                    // Success requires a status field whose string form equals "true" ignoring
                    // case, plus a pending submission. For example, {"status":"TRUE"} and
                    // {"status":true} both pass, while {"status":"false"} or a missing field falls
                    // to the failure toast.
                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("TRUE") && isApiCalled) {
                        Toast.makeText(AdmissionActivity.this, "Admission Success", Toast.LENGTH_SHORT).show();
                        isApiCalled = false;

                        Intent intent = new Intent(AdmissionActivity.this, AdmissionCompletedActivity.class);
                        intent.putExtra("name", studentName);
                        intent.putExtra("parentName", parentName);
                        intent.putExtra("mobileNumber", mobileNumber);
                        intent.putExtra("sectionId", sectionId);
                        intent.putExtra("classId", classId);
                        intent.putExtra("encodedImage", encodedImage);
                        // The form screen finishes before the summary starts, so Back from the
                        // summary doesn't return to the filled-in form.
                        AdmissionActivity.this.finish();
                        startActivity(intent);
                    } else {
                        // A missing, false or unrecognised status ends up here even when no
                        // submission was pending.
                        Toast.makeText(AdmissionActivity.this, "Admission Process Failed.Please check the values entered", Toast.LENGTH_SHORT).show();
                        isApiCalled = false;
                    }
                } catch (IOException e) {
                    Toast.makeText(AdmissionActivity.this, "Admission Process Failed.Please check the values entered", Toast.LENGTH_SHORT).show();
                    isApiCalled = false;
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AdmissionActivity.this, "Admission Process Failed.Please check the values entered", Toast.LENGTH_SHORT).show();
                    isApiCalled = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AdmissionActivity.this, "Admission Process Failed.Please check the values entered", Toast.LENGTH_SHORT).show();
                    isApiCalled = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs on network or conversion failures, where no body was received. The dialog
                // closes, but the toast appears only for a pending submission.
                mProgressDialog.cancel();
                if (isApiCalled) {
                    Toast.makeText(AdmissionActivity.this, "Admission Procee Failed.Please check the values entered", Toast.LENGTH_SHORT).show();
                    isApiCalled = false;
                }
            }
        });

        // The flag is raised only after the call is queued; the callbacks above read it when the
        // response arrives.
        isApiCalled = true;


    }
}
