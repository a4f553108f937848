/*
 * Draws a two-slice income and expense pie chart plus two labels with the raw totals. onCreateView
 * inflates the layout and initialize sets up the chart; setDetails then turns the totals into
 * percentages, builds the data set with its colours and text, and redraws. setDetails uses the
 * chart and labels found in initialize, so it has to be called after the view is created.
 */
package com.pelraria.csi.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.AccountingInfo;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class FragmentAccountingGraph extends Fragment {
    private View view;
    private PieChart mChart;
    private List<AccountingInfo> accountingExpenseInfoList;
    private List<AccountingInfo> accountingIncomeInfoList;
    private float totalIncome = 0, totalExpense = 0;
    private TextView incomeTv, expenseTv;

    private void initialize() {
        mChart = view.findViewById(R.id.pie_chart);
        // This text appears whenever the chart holds no data, including after setDetails is given
        // two zero totals.
        mChart.setNoDataText(" Please select an Year and a Month!!!");
        mChart.setNoDataTextTypeface(Typeface.DEFAULT_BOLD);
        mChart.setNoDataTextColor(ContextCompat.getColor(getActivity(), R.color.bg_LightGray));

        // Zero for both the hole radius and the transparent circle radius draws a full pie instead
        // of a ring.
        mChart.setHoleRadius(0f);
        mChart.setTransparentCircleRadius(0f);
        incomeTv = view.findViewById(R.id.incomeTv);
        expenseTv = view.findViewById(R.id.expenseTv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_accounting_chart, container, false);
        initialize();
        return view;
    }

    public void setDetails(float totalIncome, float totalExpense) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Slices are percentages of the sum. Income 300 and expense 100 give a total of 400, so the
        // slices are 75 and 25. If both totals are 0, the total is 0 and both values are NaN, so
        // the chart is given no data and shows its no-data text.
        float total = totalExpense + totalIncome;
        entries.add(new PieEntry((totalIncome / total) * 100.0f, "Income"));
        entries.add(new PieEntry((totalExpense / total) * 100.0f, "Expense"));

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // income and expense colors
        ArrayList<Integer> colors = new ArrayList<>();

        // Colours are applied to entries in order, so green goes to the income slice and maroon to
        // the expense slice. If a colour lookup throws, the exception is only printed and the data
        // set keeps its default colours.
        try {
            colors.add(ContextCompat.getColor(getActivity(), R.color.green));
            colors.add(ContextCompat.getColor(getActivity(), R.color.bg_Maroon));
            dataSet.setColors(colors);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PieData data = new PieData(dataSet);
        // PercentFormatter prints each slice value with a percent sign, so the 75 and 25 slices
        // read as percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);

        data.setValueTextColor(Color.BLACK);
        // Passing null removes the chart's description label.
        mChart.setDescription(null);
        mChart.setData(total == 0 ? null : data);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();

        // The floats are joined as they are, so a total of 300 shows as "Income : Rs 300.0/-".
        incomeTv.setText("Income : Rs " + totalIncome + "/-" );
        expenseTv.setText("Expense : Rs " + totalExpense + "/-");

    }
}
