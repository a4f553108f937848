/*
 * Fetches the school's accounts for a picked year and month and shows them in two tabs, a graph of
 * the totals and lists of entries. The button starts load with the income type, and its reply
 * callback chains a second load for expenses that carries the parsed income along. Only when both
 * lists exist does show compute the two totals and pass them to both fragments. Year and month are
 * read from the spinners at request time, not when they change.
 */
package com.pelraria.csi.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.ViewPagerAdapter;
import com.pelraria.csi.datamodels.AccountingInfo;
import com.pelraria.csi.fragments.FragmentAccountingDetails;
import com.pelraria.csi.fragments.FragmentAccountingGraph;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ListReplyCallback;
import com.pelraria.csi.webservice.WebInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The school's accounts for a chosen year and month: the income and the expenses, as a pie chart
 * with their totals and as lists of entries.
 */
public class AccountingActivity extends AppCompatActivity {
    /**
     * Created once and kept as fields so that show reaches the same fragment instances the pager
     * adapter was given.
     */
    private final FragmentAccountingGraph graphFragment = new FragmentAccountingGraph();
    private final FragmentAccountingDetails detailsFragment = new FragmentAccountingDetails();
    private Spinner spYear, spMonth;
    private WebInterface webInterface;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting);
        setTitle(R.string.accounts);
        // Read once here; load builds the endpoint by appending a path to it, and Retrofit also
        // requires a base URL ending in a slash.
        url = new Preferences(this).getUrl();
        webInterface = new Retrofit.Builder().baseUrl(url).client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build().create(WebInterface.class);

        // Lists the current year and the four before it, newest first, so position 0 is this year:
        // for year Y the list is Y, Y-1, Y-2, Y-3, Y-4.
        Calendar today = Calendar.getInstance();
        List<String> years = new ArrayList<>();
        for (int year = today.get(Calendar.YEAR); year > today.get(Calendar.YEAR) - 5; year--) {
            years.add(String.valueOf(year));
        }
        spYear = findViewById(R.id.sp_year);
        spYear.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, years));
        spMonth = findViewById(R.id.sp_month);
        // getMonths returns 13 names, the last for a thirteenth month the Gregorian calendar
        // lacks, so copying 12 keeps only real months; the US locale keeps them in English
        // whatever the app language.
        spMonth.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                Arrays.copyOf(new DateFormatSymbols(Locale.US).getMonths(), 12)));
        // Calendar.MONTH is zero-based like the spinner position, so the current month is
        // preselected.
        spMonth.setSelection(today.get(Calendar.MONTH));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(graphFragment, getString(R.string.accounts_graph));
        adapter.addFragment(detailsFragment, getString(R.string.accounts_details));
        ViewPager pager = findViewById(R.id.accounts_pager);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.accounts_tabs)).setupWithViewPager(pager);
        // Each press starts a fresh income-then-expense pair for whatever year and month are
        // selected at that moment.
        findViewById(R.id.btn_show_accounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load("income", null);
            }
        });
    }

    /**
     * Fetches the entries of one type for the chosen month: the income first, then the expenses,
     * and shows both.
     */
    private void load(final String type, final List<AccountingInfo> income) {
        // The auth key and login type stored at sign-in go with the request; missing values are
        // sent as empty strings.
        SharedPreferences shared = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // The month is sent 1-based (position 0 becomes "1") and the year as its displayed text.
        webInterface.getAccountingInfo(url + "index.php?mobile/get_accounting_info", shared.getString("AUTHKEY", ""),
                shared.getString("LOGINTYPE", ""), type, String.valueOf(spMonth.getSelectedItemPosition() + 1),
                spYear.getSelectedItem().toString()).enqueue(new ListReplyCallback(this) {
            @Override
            public void onList(JSONArray list) throws JSONException {
                List<AccountingInfo> entries = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject entry = list.getJSONObject(i);
                    // The third field is given empty; a missing title, amount or date makes
                    // getString throw JSONException, which ends the parse.
                    entries.add(new AccountingInfo(entry.getString("title"), entry.getString("amount"), "", entry.getString("date")));
                }
                // A null income means this reply is the income itself, so it becomes the argument
                // of the expense request; otherwise both lists are ready. Example: press,
                // load("income", null), reply [a, b], load("expense", [a, b]), reply [c], show([a,
                // b], [c]).
                if (income == null) {
                    load("expense", entries);
                } else {
                    show(income, entries);
                }
            }
        });
    }

    private void show(List<AccountingInfo> income, List<AccountingInfo> expense) {
        float totalIncome = total(income), totalExpense = total(expense);
        graphFragment.setDetails(totalIncome, totalExpense);
        detailsFragment.setDetails(income, expense, totalIncome, totalExpense);
        // Runs after both setDetails calls, so whatever it displays already has the new data.
        detailsFragment.incomeButtonAction();
    }

    /**
     * Sums the amount strings as floats: an empty list gives 0, "120.5" and "79.5" give 200.0, and
     * an amount that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    private static float total(List<AccountingInfo> entries) {
        float total = 0;
        for (AccountingInfo entry : entries) {
            total += Float.parseFloat(entry.getAmount());
        }
        return total;
    }
}
