/*
 * Fetches the teacher list from the server and shows it as checkbox rows; the user picks teachers,
 * confirms their names in a dialog, and their ids are handed to SMSActivity. onCreate binds the
 * views, then initValues builds the adapter and starts the list request through ServerManager. Its
 * callback, requestFinished or requestFailed, fills the list or shows an alert. The activity's
 * userList is the one list the nested adapter reads and writes, so each row's selection lives as a
 * flag on its UserInfo object. The select-all box, the row checkboxes and the send button all work
 * through those flags.
 */
package com.pelraria.csi.activities.sms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.ChildInfo;
import com.pelraria.csi.datamodels.UserInfo;
import com.pelraria.csi.utils.Preferences;
import com.pelraria.csi.webservice.ServerManager;
import com.pelraria.csi.webservice.WebInterface;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SMSTeacherActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler {

    private CheckBox mCbAll;
    private ListView mLvClass;
    private Button mBtnSend;
    /**
     * Shared with SMSListAdapter, which reads activity.userList directly; initValues replaces it
     * with a new list and the adapter constructor assigns it again.
     */
    List<UserInfo> userList = new ArrayList<>();
    /**
     * Carries only the selected names for the confirmation dialog; it is cleared before each
     * rebuild and when the dialog is closed either way.
     */
    ArrayList<ChildInfo> sendsmsList = new ArrayList<>();
    SMSListAdapter smsListAdapter;
    private ProgressDialog progressDialog;

    private String userType;
    private List<UserInfo> showingUserList;
    private ServerManager serverManager;
    private Preferences pref;

    /**
     * Must run before initValues, which attaches the adapter to mLvClass found here.
     */
    private void bindViews() {
        mCbAll=findViewById(R.id.cb_select_all);
        mLvClass=findViewById(R.id.lv_classes);
        mBtnSend=findViewById(R.id.button_send_applications);
        mCbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sets every row's flag and unchecking clears every flag, including rows
                // that were ticked one by one; both then redraw the list.
                if (isChecked){
                    smsListAdapter.selectAll();
                }else {
                    smsListAdapter.selectNone();
                }
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that repeated taps on send don't list the same teacher twice.
                sendsmsList.clear();
                List<UserInfo> userInfoList = smsListAdapter.getAttendance();

                for (int i = 0; i < userInfoList.size(); i++){
                    if(userInfoList.get(i).isSelected()){
                        // ChildInfo is used only as a name holder here, with empty strings for its
                        // other fields; createListDialog reads the name back with getChildName.
                        ChildInfo childInfo=new ChildInfo("",userInfoList.get(i).getUserName(),"");
                        sendsmsList.add(childInfo);
                    }
                }

                if(sendsmsList.size()>0){
                    createListDialog();
                }else{
                    Toast.makeText(SMSTeacherActivity.this,"Please select at least 1 student",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds an array of the collected names and shows it in a confirm dialog; Submit goes on to
     * submitData and Cancel just closes.
     */
    final void createListDialog()
    {
        String[] res_list = new String[sendsmsList.size()];
        for(int i=0;i<sendsmsList.size();i++)
            res_list[i]=sendsmsList.get(i).getChildName();

        new MaterialDialog.Builder(this)
                .title("Confirm Teachers")
                .items(res_list)
                .negativeText("Cancel")
                .positiveText("Submit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Clearing is harmless here because submitData takes the selection from
                        // the adapter's flags, not from sendsmsList.
                        sendsmsList.clear();
                        submitData();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        sendsmsList.clear();
                        dialog.dismiss();
                    }
                })
                .show();
    }
    private WebInterface webInterface;
    /**
     * Reads the base URL from pref, which initValues creates, so onCreate calls this after
     * initValues.
     */
    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pref.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        webInterface = retrofit.create(WebInterface.class);
    }

    private void showAlert(String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(title);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.create().show();
    }

    /**
     * Turns the selected users into indexed keys: two selected teachers with ids A and B give
     * {teacher_id[0]=A, teacher_id[1]=B}, and this map goes to SMSActivity as a Serializable
     * extra.
     */
    final void submitData() {
        HashMap<String, String> keyValuePair = new HashMap<>();
        List<UserInfo> selectedItems = smsListAdapter.getSelectedUsers();
        for (int i = 0; i < selectedItems.size(); i++) {
            keyValuePair.put("teacher_id[" + i + "]", selectedItems.get(i).getUserId());

        }

        // With no flag set the map stays empty and only an alert is shown.
        if (keyValuePair.size() > 0) {

            Intent intent = new Intent(this, SMSActivity.class);
            intent.putExtra("type", "teachers");
            intent.putExtra("teacherIds", keyValuePair);
            // finish is called before startActivity, so this screen leaves the back stack and
            // going back from SMSActivity does not return here.
            finish();
            startActivity(intent);
            overridePendingTransition(2130771990, 2130771991);
        } else showAlert("Please select atleast 1 teacher");

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void imageDownloaded(Bitmap bm, int downloadStatus) {

    }
    public void initValues() {
        userType = "Teachers";
        pref = new Preferences(this);
        // Missing AUTHKEY or LOGINTYPE entries come back as "" and are still sent with the
        // request.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        String authKey = sharedPreferences.getString("AUTHKEY", "");
        String loginType = sharedPreferences.getString("LOGINTYPE", "");

        // The dialog can't be cancelled; it stays up until requestFinished or requestFailed
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        serverManager = new ServerManager(this);
        userList = new ArrayList<>();
        showingUserList = new ArrayList<>();
        progressDialog.show();
        // The constructor points activity.userList at the same list, so rows added later in
        // requestFinished show up once the adapter is notified.
        smsListAdapter = new SMSListAdapter(this, this, userList);
        mLvClass.setAdapter(smsListAdapter);
        serverManager.getUserList(authKey, loginType, userType, null, null, 0);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.welcome_activity_statr,R.anim.welcome_activity_end);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_student);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews();
        initValues();
        initRetrofit();
    }

    @Override
    public void requestFailed(String errorMessage, int requestTag) {
        System.out.println("errorMessage = [" + errorMessage + "], requestTag = [" + requestTag + "]");
        // Guarded because requestFinished may already have dismissed the dialog before it calls
        // this method on a parse error.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        String message = "";
        // userType is always "Teachers" after initValues; a value matching no case would leave the
        // alert message empty.
        switch (userType) {
            case "Teachers":
                message = "Could not load teacher list";
                break;
            case "Students":
                message = "Could not load student list";
                break;
            case "Parents":
                message = "Could not load parent list";
                break;
        }
        showAlert(message);
    }

    @Override
    public void requestFinished(String response, int requestTag) {
        System.out.println("response = [" + response + "], requestTag = [" + requestTag + "]");
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        JSONArray usersArr;
        try {
            // The response must be a JSON array of objects; optString yields "" for a missing
            // teacher_id or name instead of throwing.
            usersArr = new JSONArray(response);
            for (int i = 0; i < usersArr.length(); i++) {
                UserInfo userInfo;
                JSONObject j = usersArr.getJSONObject(i);
                String name;
                {
                    String id = j.optString("teacher_id");
                    name = j.optString("name");
                    userInfo = new UserInfo(id, name, "");
                }

                // Rows are appended to the list already there; nothing clears it before a response
                // is parsed.
                userList.add(userInfo);

            }
            // This assigns the same list object back; notifyDataSetChanged is what makes the
            // ListView redraw with the new rows.
            smsListAdapter.activity.userList = userList;
            smsListAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // A body that isn't a JSON array of objects ends in the same "could not load" alert as
            // a network failure.
            requestFailed(response, requestTag);
        }

    }

    /**
     * Reads and writes all row data through activity.userList, not through a list of its own, so
     * the activity and the adapter always see the same selection flags.
     */
    public static class SMSListAdapter extends BaseAdapter {

        private Context context;
        final SMSTeacherActivity activity;

        SMSListAdapter(SMSTeacherActivity activity, Context c, List<UserInfo> userInfos) {
            super();
            this.activity = activity;
            this.context = c;
            activity.userList = userInfos;
        }


        /**
         * Keeps list order, which fixes the index in each teacher_id[i] key built in submitData.
         */
        final ArrayList<UserInfo> getSelectedUsers() {
            ArrayList<UserInfo> selectedUsers = new ArrayList<>();
            for (int i = 0; i < activity.userList.size(); i++) {
                if (activity.userList.get(i).isSelected())
                    selectedUsers.add(activity.userList.get(i));
            }
            return selectedUsers;
        }

        /**
         * Returns the live shared list, not a copy, so callers read the current flags.
         */
        public List<UserInfo> getAttendance() {
            return activity.userList;
        }

        @Override
        public int getCount() {
            return activity.userList.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when ListView hands one in; every per-row state below is set
            // again because a reused view still shows its old row's values.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.single_sms_student, parent, false);
            }
            // Only the first row gets the tinted background; the transparent branch resets reused
            // views that were once row 0.
            if (position == 0) {
                convertView.setBackgroundColor(Color.rgb(231, 231, 239));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }


            final CheckBox checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBoxAttend);
            final TextView statusText = (TextView) convertView
                    .findViewById(R.id.textStatus);
            statusText.setVisibility(View.GONE);
            final TextView dateText = (TextView) convertView
                    .findViewById(R.id.textItemName);
            final TextView attendStatus = (TextView) convertView
                    .findViewById(R.id.textAttendStatus);
            // Tapping the status text swaps it for the checkbox.
            attendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attendStatus.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }
            });
            dateText.setText(String.format("    %s", activity.userList.get(position).getUserName()));

            // The new listener is attached before setChecked below. A recycled checkbox still
            // carries the listener for its old position, so setting it first makes setChecked
            // write only this row's own flag, with the value it already has.
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    activity.userList.get(position).setSelected(isChecked);
                }
            });


            // Both branches show the checkbox and hide the status text; they differ only in
            // restoring the checked state from the user's flag.
            if (activity.userList.get(position).isSelected()) {
                checkBox.setVisibility(View.VISIBLE);
                attendStatus.setVisibility(View.GONE);
                checkBox.setChecked(true);

            } else {
                checkBox.setVisibility(View.VISIBLE);
                attendStatus.setVisibility(View.GONE);
                checkBox.setChecked(false);

            }

            return convertView;
        }

        /**
         * Changes the flags on the shared list and then redraws, so visible checkboxes pick up the
         * new state through getView.
         */
        public void selectAll() {
            for (int i = 0; i < activity.userList.size(); i++) {
                activity.userList.get(i).setSelected(true);
            }
            notifyDataSetChanged();
        }

        public void selectNone() {
            for (int i = 0; i < activity.userList.size(); i++) {
                activity.userList.get(i).setSelected(false);
            }
            notifyDataSetChanged();
        }
    }
}
