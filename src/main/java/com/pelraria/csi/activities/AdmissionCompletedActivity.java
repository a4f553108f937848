/*
 * Shows a receipt for a finished admission. onCreate copies the name, parent name, phone number,
 * class, section and Base64 photo from the intent extras into fields, and initValues then binds
 * the views, fills them and stamps the current date and time. The photo is decoded with the same
 * Base64.DEFAULT flag that AdmissionActivity uses to encode it.
 */
package com.pelraria.csi.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.csi.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdmissionCompletedActivity extends AppCompatActivity {
    private String classId;
    private String sectionId;
    private String encodedImage;

    private String name;
    private String parentName;
    private String mobileNumber;

    private TextView sectionIdTv;
    private TextView classsTv;
    private TextView nameTv;
    private TextView parentTv;
    private TextView phoneTv;
    private TextView timeDateTv;
    private TextView dateTv;

    private Button homeButton;

    private ImageView profileImage;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Must run after setContentView and after onCreate has read the extras, because it looks up
     * views and reads those fields.
     */
    private void initValues() {
        sectionIdTv = findViewById(R.id.section_id);
        classsTv = findViewById(R.id.class_id);
        nameTv = findViewById(R.id.name_tv);
        parentTv = findViewById(R.id.parent_name);
        phoneTv = findViewById(R.id.phone_numbeR_tv);
        timeDateTv = findViewById(R.id.time_tv);
        dateTv = findViewById(R.id.date_tv);
        profileImage = findViewById(R.id.profileImage);
        homeButton = findViewById(R.id.finish_button);

        // One Date feeds both labels so the short and long forms always agree. The patterns use
        // the device's default locale, so the month name follows it.
        Date cDate = new Date();
        String fDate = new SimpleDateFormat("dd/MM/yyyy").format(cDate);
        dateTv.setText("Date: " + fDate);
        String fDate2 = new SimpleDateFormat("MMMM dd, yyyy").format(cDate);
        // "hh" is 12-hour, so the AM/PM marker follows: 15:05 shows as "03:05 PM".
        String fTime = new SimpleDateFormat("hh:mm a").format(cDate);
        timeDateTv.setText(fDate2 + " at " + fTime);

        // When no encodedImage extra was sent, decoding is skipped and the ImageView keeps its
        // layout default.
        if (encodedImage != null) {
            byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            profileImage.setImageBitmap(decodedBitmap);
        }

        // A missing extra shows up as the text "null", as in "Section: null", since string
        // concatenation turns null into that word.
        sectionIdTv.setText("Section: " + sectionId);
        classsTv.setText("Class: " + classId);
        nameTv.setText(name);
        parentTv.setText(parentName);
        phoneTv.setText(mobileNumber);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdmissionActivity finished itself before starting this screen, so closing here
                // returns to whatever screen came before the form.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_completed);

        // The intent must carry extras, because getExtras() is dereferenced without a check.
        Bundle bundle = getIntent().getExtras();
        classId = bundle.getString("classId");
        sectionId = bundle.getString("sectionId");
        encodedImage = bundle.getString("encodedImage");
        name = bundle.getString("name");
        parentName = bundle.getString("parentName");
        mobileNumber = bundle.getString("mobileNumber");

        initValues();
    }
}
