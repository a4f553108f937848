/*
 * Shows either income or expense entries in one list, switched by two buttons. setDetails stores
 * the income and expense source lists; pressing a button marks it selected, rebuilds the shared
 * display list from the matching source with a header row first, and tells the adapter to redraw.
 * The adapter is built once in initialize over accountingInfoList, so that list object must be
 * changed in place, never replaced. The list stays empty until one of the buttons is pressed.
 */
package com.pelraria.csi.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.AccountingListAdapter;
import com.pelraria.csi.datamodels.AccountingInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentAccountingDetails extends Fragment implements View.OnClickListener {
    private View view;
    private ProgressDialog progressDialog;
    private List<AccountingInfo> accountingExpenseInfoList;
    private List<AccountingInfo> accountingIncomeInfoList;
    /**
     * Display list shared with the adapter; clearing and refilling it, then calling
     * notifyDataSetChanged, is how the shown rows change.
     */
    private List<AccountingInfo> accountingInfoList;
    private AccountingListAdapter accountingListAdapter;
    private Button incomeButton, expenseButton;
    private float totalIncome = 0, totalExpense = 0;
    private ListView accountingListView;

    private void initialize() {
        incomeButton = view.findViewById(R.id.incomeButton);
        expenseButton = view.findViewById(R.id.expenseButton);
        incomeButton.setOnClickListener(this);
        expenseButton.setOnClickListener(this);

        // initialize runs from onCreateView and resets both source lists to empty, so setDetails
        // must be called after the view is created or the lists it stored are replaced.
        accountingInfoList = new ArrayList<>();
        accountingExpenseInfoList = new ArrayList<>();
        accountingIncomeInfoList = new ArrayList<>();
        accountingListAdapter = new AccountingListAdapter(getActivity(), accountingInfoList);
        accountingListView = view.findViewById(R.id.accountingListView);
        accountingListView.setAdapter(accountingListAdapter);
    }

    /**
     * The selected button gets the blue background and white text, the other the reverse. The list
     * becomes a header row followed by one row per expense with its title, amount, an empty third
     * field and its timestamp; two expenses give three rows.
     */
    public void expenseButtonAction() {
        expenseButton.setBackgroundColor(Color.rgb(69, 187, 247));
        expenseButton.setTextColor(Color.WHITE);

        incomeButton.setBackgroundColor(Color.WHITE);
        incomeButton.setTextColor(Color.rgb(69, 187, 247));

        accountingInfoList.clear();

        accountingInfoList.add(new AccountingInfo("Title", "Amount", "", "Date"));
        for (int i = 0; i < accountingExpenseInfoList.size(); i++) {
            accountingInfoList.add(new AccountingInfo(accountingExpenseInfoList.get(i).getTitle(), accountingExpenseInfoList.get(i).getAmount(), "", accountingExpenseInfoList.get(i).getTimestamp()));
        }

        accountingListAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as expenseButtonAction, but it marks the income button selected and fills the
     * list from the income entries.
     */
    public void incomeButtonAction() {
        incomeButton.setBackgroundColor(Color.rgb(69, 187, 247));
        incomeButton.setTextColor(Color.WHITE);

        expenseButton.setBackgroundColor(Color.WHITE);
        expenseButton.setTextColor(Color.rgb(69, 187, 247));

        accountingInfoList.clear();

        accountingInfoList.add(new AccountingInfo("Title", "Amount", "", "Date"));
        for (int i = 0; i < accountingIncomeInfoList.size(); i++) {
            accountingInfoList.add(new AccountingInfo(accountingIncomeInfoList.get(i).getTitle(), accountingIncomeInfoList.get(i).getAmount(), "", accountingIncomeInfoList.get(i).getTimestamp()));
        }
        accountingListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Picks the action by the clicked view's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.incomeButton:
                incomeButtonAction();
                break;
            case R.id.expenseButton:
                expenseButtonAction();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_payment_info, container, false);
        initialize();
        return view;
    }


    /**
     * Only the two list references are kept and nothing is redrawn; new data appears the next time
     * a button is pressed.
     */
    public void setDetails(List<AccountingInfo> incomeDetails, List<AccountingInfo> expenseDetails, float totalIncome, float totalExpense) {
        accountingExpenseInfoList = expenseDetails;
        accountingIncomeInfoList = incomeDetails;
    }
}
