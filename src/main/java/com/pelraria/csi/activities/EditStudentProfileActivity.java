/*
 * Shows a student-profile form filled from the launching intent's extras, lets the user pick a
 * square-cropped photo and a birth date, and sends the edited fields to the server through
 * ServerManager. onCreate must store the extras in bundle and studentId before initialize fills
 * the views, then creates ServerManager and asks for system info only when connected. A photo goes
 * getCroppedImage, onActivityResult (pick), beginCrop, onActivityResult (crop), handleCrop,
 * setImage, which leaves a Base64 JPEG in encodedImage for the submit. Replies arrive in
 * requestFinished and requestFailed and are told apart by request code.
 */
package com.pelraria.csi.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.ConnectivityReceiver;
import com.pelraria.csi.webservice.ServerManager;
import com.soundcloud.android.crop.Crop;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditStudentProfileActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener,
        ServerManager.ServerResponseHandler {
    private Calendar myCalendar;
    private Button submitBtn;
    private String encodedImage, studentId;
    private EditText nameEt, usernameEt, passwordEt, genderEt, dobEt, mobileEt, addressEt, idNumberEt, parentnameEt;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private ImageView profileImageView;
    private Bundle bundle;
    private boolean isConnected = false;
    private ServerManager serverManager;
    private boolean isApiCalled;
    /**
     * Request codes passed to ServerManager and handed back to the callbacks, so each reply can be
     * matched to the call that caused it.
     */
    private final int SUBMIT_EDIT_PROFILE_FORM_REQUEST = 2500;
    private final int GET_SYSTEM_INFO_REQUEST = 1002;

    /**
     * The crop output goes to one fixed cache file, so each new crop overwrites the last; asSquare
     * forces a 1:1 crop, and the result comes back to onActivityResult as Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri uri) {
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(uri, outputUri).asSquare().start(this);
    }

    /**
     * Compresses at JPEG quality 100, the highest, and Base64.DEFAULT wraps the text with line
     * breaks, so the string sent to the server is multi-line.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Only RESULT_OK and Crop.RESULT_ERROR are handled; any other code, such as a cancelled crop,
     * changes nothing, so the earlier photo and encodedImage stay.
     */
    private void handleCrop(int resultCode, Intent result) throws FileNotFoundException {
        if (resultCode == RESULT_OK) {

            setImage(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs bundle to be set first. Views are filled from extras keyed "name", "gender",
     * "birthday", "phone", "address", "roll", "image" and "username"; the password field starts
     * empty.
     */
    private void initialize() {
        nameEt = findViewById(R.id.nameEt);
        nameEt.setText(bundle.getString("name"));
        nameEt.setClickable(false);

        usernameEt = findViewById(R.id.usernameEt);

        passwordEt = findViewById(R.id.passwordEt);

        radioSexGroup = findViewById(R.id.radioSex);

        // A missing gender leaves no button checked, which submitEditProfileDetails rejects; any
        // other value that is not "Male", ignoring case, checks Female.
        if (bundle.getString("gender") != null) {
            if (bundle.getString("gender").equalsIgnoreCase("Male")) {
                radioSexGroup.check(R.id.radioMale);
            } else {
                radioSexGroup.check(R.id.radioFemale);
            }
        }
        // The calendar starts at today, not at the stored birthday, so the date picker opens on
        // the current date.
        myCalendar = Calendar.getInstance();

        dobEt = findViewById(R.id.dobEt);
        dobEt.setText(bundle.getString("birthday"));
        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        mobileEt = findViewById(R.id.mobileEt);
        mobileEt.setText(bundle.getString("phone"));

        addressEt = findViewById(R.id.addressEt);
        addressEt.setText(bundle.getString("address"));


        idNumberEt = findViewById(R.id.idNumberEt);
        idNumberEt.setText(bundle.getString("roll"));


        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        profileImageView = findViewById(R.id.profileImage);
        // BitmapFactory returns null for bytes it can't decode, and setImageBitmap(null) then
        // leaves the view without an image.
        byte[] imageAsBytes = Base64.decode(bundle.getString("image"), Base64.DEFAULT);
        profileImageView.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
        usernameEt.setText(bundle.getString("username"));

        profileImageView.setOnClickListener(this);
    }

    /**
     * encodedImage is set only when the stream opens and decodes; on FileNotFoundException it
     * keeps its earlier value while the view still shows the new Uri.
     */
    private void setImage(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
            encodedImage = encodeImage(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        profileImageView.setImageURI(imageUri);
    }

    /**
     * Passing this as the listener routes the chosen date to onDateSet; Calendar.MONTH is
     * zero-based, which matches what DatePickerDialog expects.
     */
    final void showDatePicker() {
        new DatePickerDialog(this, this,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Returns early with a toast when no sex button is checked (id -1). Every text is trimmed, so
     * spaces at either end of the password are removed as well; parentName is always sent empty,
     * and encodedImage stays null unless a new photo was chosen.
     */
    private void submitEditProfileDetails() {
        int selectedId = radioSexGroup.getCheckedRadioButtonId();

        if (selectedId == -1) {
            Toast.makeText(EditStudentProfileActivity.this, "Please select Sex.", Toast.LENGTH_SHORT).show();
            return;
        }

        radioSexButton = findViewById(selectedId);
        String name, mobile, idno, address, gender, dob, parentName, username, password;

        name = nameEt.getText() != null ? nameEt.getText().toString().trim() : "";
        mobile = mobileEt.getText() != null ? mobileEt.getText().toString().trim() : "";
        idno = idNumberEt.getText() != null ? idNumberEt.getText().toString().trim() : "";
        address = addressEt.getText() != null ? addressEt.getText().toString().trim() : "";
        // Gender is sent as the label text of the checked radio button, not its id.
        gender = radioSexButton.getText() != null ? radioSexButton.getText().toString().trim() : "";
        dob = dobEt.getText() != null ? dobEt.getText().toString().trim() : "";
        parentName = "";
        username = usernameEt.getText() != null ? usernameEt.getText().toString().trim() : "";
        password = passwordEt.getText() != null ? passwordEt.getText().toString().trim() : "";

        serverManager.submitEditProfileDetails(
                studentId,
                name,
                mobile,
                idno,
                encodedImage,
                address,
                gender,
                dob,
                parentName,
                username,
                password,
                SUBMIT_EDIT_PROFILE_FORM_REQUEST

        );

        // Set only after the request is queued. requestFinished and requestFailed act only on
        // this request's reply, not on the system-info request from onCreate.
        isApiCalled = true;
    }

    /**
     * For example, 5 March 2004 becomes "03/05/04"; Locale.US keeps the digits and separators in
     * ASCII on any device locale.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dobEt.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Wraps the base context with ViewPump so the views inflated for this activity pass through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void getCroppedImage() {
        Crop.pickImage(this);
    }

    /**
     * Required by ServerResponseHandler; this screen does nothing with downloaded images.
     */
    @Override
    public void imageDownloaded(Bitmap bitmap, int nImageNo) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A pick only moves on to cropping when it succeeded, and result.getData() is the chosen
        // image's Uri. Crop replies are passed on whatever their result code, so handleCrop can
        // report errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            try {
                handleCrop(resultCode, result);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The photo and the submit button share this listener; the date field has its own
        // anonymous listener.
        if (view.getId() == R.id.profileImage) {
            getCroppedImage();
        } else if (view.getId() == R.id.submitBtn) {
            submitEditProfileDetails();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student_profile);
        bundle = getIntent().getExtras();

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with them.
        studentId = bundle.getString("student_id");

        initialize();

        serverManager = new ServerManager(this);
        isConnected = ConnectivityReceiver.isConnected();

        if (isConnected) {
            serverManager.getSystemInfo(GET_SYSTEM_INFO_REQUEST);
        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabel();
    }

    @Override
    public void requestFailed(String strMessage, int nRequestCode) {
        if (isApiCalled && nRequestCode == SUBMIT_EDIT_PROFILE_FORM_REQUEST) {
            Toast.makeText(this, "Profile Edit Failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestFinished(String strMessage, int nRequestCode) {
        if (isApiCalled && nRequestCode == SUBMIT_EDIT_PROFILE_FORM_REQUEST) {
            Toast.makeText(this, "Profile Edit Success", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
