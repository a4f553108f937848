/*
 * Shows a report screen where a date button opens a date picker. The picked date is written onto
 * the button as "Month day, year" and kept in three fields. onCreate must set the layout, bind the
 * views and fill monthNames before any click, because the picker callback indexes that array.
 */
package com.pelraria.csi.activities.sms;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.pelraria.csi.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;

public class SMSReportActivity extends AppCompatActivity implements View.OnClickListener{

    private Button mBtnStrtDate ;
    private Button mIvGo ;
    String[] monthNames ;
    /**
     * Hold the last picked date with a 1-based month; each is -1 until the user confirms a date in
     * the picker.
     */
    int selectedDay,selectedMonth, selectedYear ;

    /**
     * Has to run after setContentView, since findViewById looks views up in the inflated layout;
     * only the date button gets a click listener here.
     */
    private void bindViews(){
        mBtnStrtDate = findViewById(R.id.button_date_1);
        mIvGo= findViewById(R.id.bg_submit);
        mBtnStrtDate.setOnClickListener(this);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint("WrongConstant")
    public void datePickerButtonAction(final Button button)
    {
        final Calendar c = Calendar.getInstance();
        int day = c.get(c.DAY_OF_MONTH);
        int month = c.get(c.MONTH);
        int year = c.get(c.YEAR);

        // The dialog opens on today's date from a fresh Calendar, not on any earlier selection.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so it indexes monthNames directly:
                        // monthOfYear 2 with dayOfMonth 5 gives "March 5, " followed by the year.
                        String finalDate = monthNames[monthOfYear]+" "+dayOfMonth+ ", " + year;
                        button.setText(finalDate);

                        selectedDay=dayOfMonth;
                        // The +1 turns the picker's zero-based month into a calendar month number,
                        // so monthOfYear 2 is stored as 3.
                        selectedMonth=monthOfYear+1;
                        selectedYear=year;

                    }
                }, year, month, day);

        datePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.welcome_activity_statr,R.anim.welcome_activity_end);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; the date button is the only view bound to this listener.
        switch (view.getId()){
            case R.id.button_date_1:
                datePickerButtonAction(mBtnStrtDate);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_report);
        bindViews();
        monthNames = new String[]{"January", "February", "March", "April", "May",
                "June", "July", "August", "September", "October", "November", "December"};
        // -1 marks that no date has been picked yet.
        selectedDay=-1;
        selectedMonth=-1;
        selectedYear=-1;

    }
}
