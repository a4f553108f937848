/*
 * Fetches a student's fee invoices from the school server with the session's auth key and login
 * type, then lists them. Each reply entry goes into two lists that are kept in step: the Fees
 * themselves for later taps, and one AccountingInfo row per invoice for the adapter. A tap uses
 * the row's position to find the Fees and turns its payment fields into caption and value rows
 * shown in AccountingDialogFragment.
 */
package com.pelraria.csi.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.adapters.StudentAccountingListAdapter;
import com.pelraria.csi.datamodels.AccountingInfo;
import com.pelraria.csi.datamodels.Fees;
import com.pelraria.csi.dialogs.AccountingDialogFragment;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.WebInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A student's fee invoices, of the child in "childId" or else of the signed-in student. A tap on
 * an invoice shows what was paid of it, and how, in AccountingDialogFragment.
 */
public class StudentAccountingActivity extends AppCompatActivity {
    /**
     * Kept index-aligned with rows: fees.get(n) is the invoice behind list row n.
     */
    private final List<Fees> fees = new ArrayList<>();
    /**
     * The adapter's own list; it is filled in the reply handler and then shown with
     * notifyDataSetChanged().
     */
    private final ArrayList<AccountingInfo> rows = new ArrayList<>();
    private StudentAccountingListAdapter adapter;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_accounting);
        setTitle(R.string.fees);
        SharedPreferences session = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // Set when a parent opens a child's fees; when it is null the signed-in user's USERID is
        // sent instead.
        String childId = getIntent().getStringExtra("childId");
        String url = new Preferences(this).getUrl();

        adapter = new StudentAccountingListAdapter(this, rows);
        ListView listView = findViewById(R.id.lv_fees);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes fees directly, which is correct only while fees and rows
                // grow together.
                showPayment(fees.get(position));
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        new Retrofit.Builder().baseUrl(url).client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .build().create(WebInterface.class)
                .getStudentInvoices(url + "index.php?mobile/get_student_invoices", session.getString("AUTHKEY", ""),
                        session.getString("LOGINTYPE", ""), childId != null ? childId : session.getString("USERID", ""))
                .enqueue(new Callback<ArrayList<Fees>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Fees>> call, Response<ArrayList<Fees>> response) {
                        // Dismissed first, so the dialog closes before the list is built.
                        progressDialog.dismiss();
                        for (Fees fee : response.body()) {
                            fees.add(fee);
                            // Each row holds title, amount, status and creation date; the date is
                            // formatted by date() below.
                            rows.add(new AccountingInfo(fee.getTitle(), fee.getAmount(), fee.getStatus(), date(fee.getCreation_timestamp())));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Fees>> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(StudentAccountingActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** The invoice's amounts and its payment, one caption and value a row. */
    private void showPayment(Fees fee) {
        // Captions pair with values by index, so the array resource needs at least the eight
        // entries used here, in this order.
        String[] captions = getResources().getStringArray(R.array.payment_captions);
        String[] values = {fee.getDescription(), fee.getAmount(), fee.getAmount_paid(), fee.getDue(), fee.getStatus(),
                fee.getPayment_method(), date(fee.getPayment_timestamp()), fee.getPayment_details()};
        ArrayList<AccountingInfo> details = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // The two trailing fields are left empty, as the dialog's rows show only a caption and
            // a value.
            details.add(new AccountingInfo(captions[i], values[i], "", ""));
        }
        AccountingDialogFragment dialog = AccountingDialogFragment.newInstance();
        // Written into the fragment's arguments before show(), so the list is there when the
        // fragment builds its view.
        dialog.getArguments().putParcelableArrayList("valuesArray", details);
        dialog.show(getSupportFragmentManager(), "payment");
    }

    /** A timestamp in seconds as a date; none (unpaid) stays empty. */
    private static String date(String seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds; the date is formatted in
        // the device's time zone, Locale.US keeps the month names in English, and "" is returned
        // as it is without parsing.
        return seconds.isEmpty() ? "" : new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
