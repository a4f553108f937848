/*
 * Presents a settings screen centred on an offline-mode switch that mirrors an online flag kept in
 * Preferences. onCreate sets up the toolbar, binds views and then runs init, which must create
 * mPref before checkOnlineStatus reads it. The switch, or a tap on its surrounding row, writes the
 * inverted flag back and refreshes the UI. The save button, shown only while offline, opens the
 * offline attendance screen.
 */
package com.pelraria.csi.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.utils.Preferences;

public class SettingsActivity extends AppCompatActivity {

    Preferences mPref;
    Switch mSwitchOffline;
    private RelativeLayout mRelOffline;
    private Button mBtnSaveOffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        initToolbar();
        bindViews();
        init();
    }

    private void bindViews() {
        mRelOffline = findViewById(R.id.relOffline);
        mSwitchOffline = findViewById(R.id.switchOffline);
        mBtnSaveOffline = findViewById(R.id.btnSaveOffline);
    }

    /**
     * Derives the UI from the stored flag rather than from the switch: online leaves the switch
     * unchecked and removes the save button from the layout, while offline checks it and shows the
     * button.
     */
    final void checkOnlineStatus() {
        if (mPref.getOnlineStatus()) {
            mSwitchOffline.setChecked(false);
            mBtnSaveOffline.setVisibility(View.GONE);
        } else {
            mSwitchOffline.setChecked(true);
            mBtnSaveOffline.setVisibility(View.VISIBLE);
        }
    }

    final void gotoSaveOffline() {
        Intent intent = new Intent(this, SaveAttendanceOfllineActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_negavtive_slide_in, R.anim.right_negavtive_slide_out);
    }

    private void init() {
        mPref = new Preferences(SettingsActivity.this);
        // Syncing before the listener is attached keeps this initial setChecked from writing the
        // flag back to preferences.
        checkOnlineStatus();

        mRelOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle fires the checked-change listener below, so tapping the row behaves like
                // tapping the switch.
                mSwitchOffline.toggle();
            }
        });

        // A checked switch means offline mode, so the stored online status is the inverse
        mSwitchOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPref.setOnlineStatus(!isChecked);
                // The switch already holds the value derived here, so setChecked changes nothing
                // and does not re-enter the listener.
                checkOnlineStatus();
            }
        });

        mBtnSaveOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSaveOffline();
            }
        });


    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText("Settings");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow closes the screen without the slide transition used on back
                // press.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
