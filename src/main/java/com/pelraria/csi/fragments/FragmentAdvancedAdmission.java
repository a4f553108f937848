/*
 * Admission form for a new student. The host activity must implement AddmissionInterface: onAttach
 * casts it and throws otherwise, submit hands the form values to its submitForm, and a tap on the
 * profile picture asks it for a cropped image, which the activity passes back through setImage.
 * Tapping the birth date field opens a date picker whose result is written into the field as
 * MM/dd/yy, and a checkbox copies the mobile number into the username and password fields. Name,
 * username and password must hold text before anything is submitted.
 */
package com.pelraria.csi.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.interfaces.AddmissionInterface;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FragmentAdvancedAdmission extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    private View view;
    private EditText nameEt;
    private EditText dobEt;
    private EditText parentnameEt;
    private EditText addressEt;
    private EditText admissionNoEt;
    private EditText motherNameEt;
    private EditText fatheNameEt;
    private EditText religionEt;
    private EditText casteEt;
    private EditText idNumberEt;
    private EditText genderEt;
    /**
     * Holds the last picked birth date; it starts at the current date and seeds the next picker.
     */
    private Calendar myCalendar;
    /**
     * Set in onAttach(Activity) and used by setImage for Picasso; it stays null until the fragment
     * is attached.
     */
    private Context mContext;
    private ImageView profileImageView;
    CheckBox mobileCheckBox;
    EditText mobileEt, usernameEt, passwordEt;
    /**
     * Link to the host activity; set in onAttach(Context) and cleared in onDetach.
     */
    private AddmissionInterface addmissionInterface;
    private RadioGroup radioSexGroup;
    // radio button
    private RadioButton radioSexButton;
    private Button submitBtn;

    private void initialize() {
        nameEt = view.findViewById(R.id.et_name);
        radioSexGroup = view.findViewById(R.id.radioSex);
        myCalendar = Calendar.getInstance();
        dobEt = view.findViewById(R.id.et_dob);
        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        mobileEt = view.findViewById(R.id.et_mobile);
        passwordEt = view.findViewById(R.id.et_user_password);
        usernameEt = view.findViewById(R.id.et_username);
        parentnameEt = view.findViewById(R.id.et_parent_name);
        addressEt = view.findViewById(R.id.et_address);
        fatheNameEt = view.findViewById(R.id.et_father_name);
        motherNameEt = view.findViewById(R.id.et_mother_name);
        admissionNoEt = view.findViewById(R.id.et_admission_no);
        religionEt = view.findViewById(R.id.et_religion);
        casteEt = view.findViewById(R.id.et_caste);
        idNumberEt = view.findViewById(R.id.et_id_no);
        submitBtn = view.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        profileImageView = view.findViewById(R.id.iv_profile);
        profileImageView.setOnClickListener(this);
        addListenerOnChkMobile();
    }

    /**
     * Opens the picker at the date in myCalendar, so reopening it starts on the date picked
     * before; the result comes back to onDateSet because this fragment is passed as the listener.
     */
    final void showDatePicker() {
        new DatePickerDialog(getActivity(), FragmentAdvancedAdmission.this, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Reads the chosen gender button, validates the required fields, then sends every field,
     * trimmed, to the host in one call.
     */
    private void submitDetails() {

        // get selected radio button from radioGroup
        int selectedId = radioSexGroup.getCheckedRadioButtonId();

        // find the radiobutton by returned id
        radioSexButton = view.findViewById(selectedId);

        // Checks run in order and stop at the first blank field, so with both name and username
        // empty only the name field shows an error. Text made only of spaces counts as blank
        // because it is trimmed first.
        if (nameEt.getText() == null || nameEt.getText().toString().trim().isEmpty()) {
            nameEt.setError("Please enter name");
            return;
        }

        if (usernameEt.getText() == null || usernameEt.getText().toString().trim().isEmpty()) {
            usernameEt.setError("Please enter username");
            return;
        }

        if (passwordEt.getText() == null || passwordEt.getText().toString().trim().isEmpty()) {
            passwordEt.setError("Please enter password");
            return;
        }
        // The values are passed by position, so this order must match the interface's parameter
        // order.
        addmissionInterface.submitForm(nameEt.getText().toString().trim()
                , mobileEt.getText().toString().trim()
                , passwordEt.getText().toString().trim(),
                parentnameEt.getText().toString().trim(),
                idNumberEt.getText().toString().trim(),
                religionEt.getText().toString().trim(),
                casteEt.getText().toString().trim(),
                addressEt.getText().toString().trim(),
                radioSexButton.getText().toString().trim(),
                dobEt.getText().toString().trim(),
                usernameEt.getText().toString().trim());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month arrives zero-based, the same as Calendar.MONTH, so it is stored unchanged; picking
        // 5 March 2010 gives month 2.
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabel();
    }

    private void updateLabel() {
        // MM/dd/yy
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);

        // Formats with a fixed US locale, so 5 March 2010 becomes "03/05/10" whatever the device
        // language.
        dobEt.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Called from initialize after mobileEt, usernameEt and passwordEt are found, which the
     * listener reads when the box is clicked.
     */
    public void addListenerOnChkMobile() {

        mobileCheckBox = view.findViewById(R.id.checkBox);

        // Use the mobile number as username and password
        mobileCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only checking the box does anything; unchecking leaves the username and password
                // as they are.
                if (((CheckBox) v).isChecked()) {

                    // With an empty mobile number a toast asks for it and the box is unchecked
                    // again, so it is never left checked without the copy having happened.
                    if (mobileEt.getText().toString().trim().equals("")) {
                        Toast.makeText(getActivity(),
                                "Please enter a mobile number and click on the checkBox",
                                Toast.LENGTH_SHORT).show();
                        mobileCheckBox.setChecked(false);
                        return;
                    } else {
                        // The same mobile text becomes both the username and the password.
                        usernameEt.setText(mobileEt.getText());
                        passwordEt.setText(mobileEt.getText());
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity as the context that setImage gives to Picasso.
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        // In the support Fragment, super.onAttach(context) also calls onAttach(Activity) when the
        // host is an activity, which is what sets mContext.
        super.onAttach(context);
        try {
            // If the host does not implement AddmissionInterface the cast throws, and it is
            // rethrown with the host's name in the message.
            addmissionInterface = (AddmissionInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IFragmentToActivity");
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two views given this listener in initialize: the picture asks the host for
        // an image, the button runs validation and submit.
        if (v.getId() == R.id.iv_profile) {
            addmissionInterface.getCroppedImage();
        } else if (v.getId() == R.id.btn_submit) {
            submitDetails();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_advanced_admission, container, false);
        initialize();
        return view;
    }


    public void setImage(Uri resultUri) {
        // Loads only once attached, since Picasso needs a context; before that the call does
        // nothing.
        if (mContext != null) {
            Picasso.with(mContext).load(resultUri).into(profileImageView);
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference stops the fragment from holding the activity after it is
        // detached.
        addmissionInterface = null;
        super.onDetach();
    }
}
