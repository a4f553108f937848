/*
 * Full-screen dialog that lists AccountingInfo rows through StudentAccountingListAdapter and
 * closes on its close icon or a touch outside. The rows come from the fragment's arguments, so the
 * caller must put the list under the key "valuesArray" after newInstance, which only sets an empty
 * Bundle and the frameless style.
 */
package com.pelraria.csi.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.StudentAccountingListAdapter;
import com.pelraria.csi.datamodels.AccountingInfo;

import java.util.ArrayList;

public class AccountingDialogFragment extends DialogFragment {
   private ArrayList<AccountingInfo> values = new ArrayList<>();
   private ImageView iv_close;

    public static AccountingDialogFragment newInstance() {
        AccountingDialogFragment fragment = new AccountingDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        // STYLE_NO_FRAME drops the platform dialog frame, so only the inflated layout is drawn.
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_accounting_list, container, true);
        getDialog().setCanceledOnTouchOutside(true);

        iv_close = view.findViewById(R.id.iv_close);

        // Get the list to show from the arguments
        values = getArguments().getParcelableArrayList("valuesArray");

        // The adapter gets the list read from the arguments, which replaces the empty list the
        // field started with.
        StudentAccountingListAdapter studentAccountingListAdapter = new StudentAccountingListAdapter(getActivity(), values);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(studentAccountingListAdapter);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

            }
        });

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Done in onStart because the dialog window exists by then; MATCH_PARENT on both sides
            // stretches the window over the screen, and the transparent background lets the
            // layout's own background show instead of the default dialog panel.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }
}
