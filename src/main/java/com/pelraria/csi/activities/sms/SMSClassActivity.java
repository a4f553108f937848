/*
 * Loads the class list through ServerManager while a non-cancellable progress dialog is showing,
 * and fills a multiple-choice list with the class names in the same order as classList, so list
 * position i is class i. Select all ticks or unticks every row. The send button copies the checked
 * positions into each class's selected flag and asks for confirmation. On submit, the selected
 * class ids go to SMSActivity as an indexed map, and this screen finishes.
 */
package com.pelraria.csi.activities.sms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.StudentsList;
import com.pelraria.csi.webservice.ServerManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user tick one or more classes and hands their ids to SMSActivity, which sends the
 * message to the students of those classes.
 */
public class SMSClassActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler {

    /**
     * Request code passed to getClassList; the response handlers never check it.
     */
    private final int GET_CLASS_LIST_REQUEST = 1000;
    private ListView mLvClass;
    private ProgressDialog progressDialog;
    private ArrayAdapter<String> classAdapter;
    /**
     * Replaced by the parsed response; until it arrives it is empty, so pressing send finds
     * nothing selected.
     */
    List<StudentsList> classList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_student);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mLvClass = findViewById(R.id.lv_classes);
        // Multiple choice mode makes getCheckedItemPositions report the state of each row.
        mLvClass.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        classAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        mLvClass.setAdapter(classAdapter);
        ((CheckBox) findViewById(R.id.cb_select_all)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Goes through the adapter's rows, so it only affects classes that have already
                // loaded.
                for (int i = 0; i < classAdapter.getCount(); i++) {
                    mLvClass.setItemChecked(i, isChecked);
                }
            }
        });
        findViewById(R.id.button_send_applications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> names = new ArrayList<>();
                SparseBooleanArray checked = mLvClass.getCheckedItemPositions();
                // Positions that were never touched are absent from the array and read as false,
                // so their classes are marked unselected too.
                for (int i = 0; i < classList.size(); i++) {
                    classList.get(i).setSelected(checked.get(i));
                    if (checked.get(i)) {
                        names.add(classList.get(i).getName());
                    }
                }
                // With nothing ticked there is no dialog, only a toast.
                if (names.size() > 0) {
                    createListDialog(names.toArray(new String[0]));
                } else {
                    Toast.makeText(SMSClassActivity.this, "Please select at least 1 class", Toast.LENGTH_SHORT).show();
                }
            }
        });

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // AUTHKEY defaults to null if it was never saved; the reply comes back through
        // requestFinished or requestFailed.
        new ServerManager(this).getClassList(sharedPreferences.getString("AUTHKEY", null),
                sharedPreferences.getString("LOGINTYPE", ""), GET_CLASS_LIST_REQUEST);
    }

    final void createListDialog(String[] names) {
        new MaterialDialog.Builder(this)
                .title("Confirm Classes")
                .items(names)
                .negativeText("Cancel")
                .positiveText("Submit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitData();
                    }
                })
                .show();
    }

    final void submitData() {
        HashMap<String, String> classIds = new HashMap<>();
        for (StudentsList studentsList : classList) {
            // Example: if only the second and fourth classes are selected, the keys become
            // class_id[0] and class_id[1], because the index is the map's size at the time of each
            // put.
            if (studentsList.isSelected()) {
                // Keys take the array form of the other pickers: class_id[0], class_id[1], ...
                classIds.put("class_id[" + classIds.size() + "]", studentsList.getClass_id());
            }
        }
        Intent intent = new Intent(this, SMSActivity.class);
        intent.putExtra("type", "class");
        intent.putExtra("classSMSids", classIds);
        // This screen finishes before the next one starts, so going back from SMSActivity does not
        // return here.
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.push_in_right, R.anim.pull_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the exit animation after finishing.
        overridePendingTransition(R.anim.welcome_activity_statr, R.anim.welcome_activity_end);
    }

    @Override
    public void requestFinished(String response, int requestCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        classList = new Gson().fromJson(response, new TypeToken<List<StudentsList>>() {
        }.getType());
        // Names are added in list order, which keeps each adapter position equal to its classList
        // index as the send button needs.
        for (StudentsList studentsList : classList) {
            classAdapter.add(studentsList.getName());
        }
    }

    @Override
    public void requestFailed(String errorMessage, int requestCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // Dismisses the progress dialog first, so the failure alert is not left behind a dialog
        // the user cannot cancel.
        new AlertDialog.Builder(this).setMessage("Failed to load class list").setPositiveButton("Ok", null).show();
    }

    @Override
    public void imageDownloaded(Bitmap bitmap, int id) {
    }
}
