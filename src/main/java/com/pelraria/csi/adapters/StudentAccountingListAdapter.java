package com.pelraria.csi.adapters;

import android.content.Context;

import com.pelraria.csi.datamodels.AccountingInfo;

import java.util.ArrayList;

/**
 * A student's fee rows, or the details of one payment, as rows of title, amount and date.
 */
public class StudentAccountingListAdapter extends AccountingListAdapter {

    public StudentAccountingListAdapter(Context context, ArrayList<AccountingInfo> entries) {
        super(context, entries);
    }
}
