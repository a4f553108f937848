/*
 * Collects the form fields and hands them to the host activity through AddmissionInterface, which
 * it takes from the context in onAttach and drops in onDetach. Tapping the photo asks the host for
 * a cropped image, and setImage shows an image URI in the profile view. Submitting checks name and
 * mobile, then calls submitForm with the collected strings.
 */
package com.pelraria.csi.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelraria.csi.R;
import com.pelraria.csi.interfaces.AddmissionInterface;
import com.squareup.picasso.Picasso;

/**
 * Short admission form: name, mobile, parent, roll, sex and photo. The mobile number is also the
 * student's username and password.
 */
public class FragmentQuickAdmission extends Fragment implements View.OnClickListener {
    /**
     * Kept so that submitDetails can find the checked radio button by its id within this layout.
     */
    private View view;
    private EditText nameEt, mobileEt, parentnameEt, idNumberEt;
    private RadioGroup radioSexGroup;
    private ImageView profileImageView;
    private AddmissionInterface addmissionInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // AddmissionInterface.
        addmissionInterface = (AddmissionInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_quick_admission, container, false);
        nameEt = view.findViewById(R.id.et_name);
        mobileEt = view.findViewById(R.id.et_mobile);
        parentnameEt = view.findViewById(R.id.et_parent_name);
        idNumberEt = view.findViewById(R.id.et_id_no);
        radioSexGroup = view.findViewById(R.id.radioSex);
        profileImageView = view.findViewById(R.id.iv_profile);
        profileImageView.setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_profile) {
            addmissionInterface.getCroppedImage();
        } else if (v.getId() == R.id.btn_submit) {
            submitDetails();
        }
    }

    private void submitDetails() {
        // Checks name first, then mobile, and stops at the first empty one, so only one error
        // shows at a time; input of only whitespace counts as empty.
        for (EditText required : new EditText[]{nameEt, mobileEt}) {
            if (required.getText().toString().trim().isEmpty()) {
                required.setError(getString(R.string.required));
                return;
            }
        }
        String mobile = mobileEt.getText().toString().trim();
        RadioButton radioSexButton = view.findViewById(radioSexGroup.getCheckedRadioButtonId());
        // Arguments by position: name, mobile twice, parent name, id number, three empty strings,
        // sex, one empty string, and mobile again. The order must match submitForm's parameters.
        addmissionInterface.submitForm(nameEt.getText().toString().trim(), mobile, mobile,
                parentnameEt.getText().toString().trim(), idNumberEt.getText().toString().trim(), "", "", "",
                radioSexButton.getText().toString().trim(), "", mobile);
    }

    public void setImage(Uri resultUri) {
        // getContext() is null once the fragment is detached, so an image arriving then is not
        // shown.
        if (getContext() != null) {
            Picasso.with(getContext()).load(resultUri).into(profileImageView);
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that the fragment keeps no reference to the activity after it detaches.
        addmissionInterface = null;
        super.onDetach();
    }
}
