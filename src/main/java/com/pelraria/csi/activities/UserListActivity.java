/*
 * Shows users of one type from the server and opens a profile on tap. onCreate starts a
 * ServerManager user-list request, and this activity takes the result through
 * ServerResponseHandler. requestFinished parses the JSON array into UserInfo entries in userList
 * and a matching list of names for the ListView; requestFailed shows a toast. The click listener
 * reads userList at the tapped position, since rows and userList are filled in the same order.
 */
package com.pelraria.csi.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelraria.csi.R;
import com.pelraria.csi.datamodels.UserInfo;
import com.pelraria.csi.webservice.ServerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of the type in "usertype" ("Teachers", "Students", "Parents"); students of the class in
 * "classid" when one is given. A tap opens that user's profile.
 */
public class UserListActivity extends AppCompatActivity implements ServerManager.ServerResponseHandler {
    /**
     * Request code passed to getUserList. requestFinished does not check its requestCode; it only
     * passes it on to requestFailed.
     */
    private static final int GET_USER_LIST_REQUEST = 232;
    private final List<UserInfo> userList = new ArrayList<>();
    private String userType;
    private ListView usersListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        userType = getIntent().getStringExtra("usertype");
        // A class name extra, when present, replaces the user type as the title.
        setTitle(getIntent().hasExtra("classname") ? getIntent().getStringExtra("classname") : userType);

        usersListView = findViewById(R.id.lv_users);
        usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserListActivity.this, StudentProfileActivity.class);
                intent.putExtra("userId", userList.get(position).getUserId());
                intent.putExtra("userType", userType);
                intent.putExtra("studentName", userList.get(position).getUserName());
                intent.putExtra("imageUrl", userList.get(position).getImageURL());
                startActivity(intent);
            }
        });

        SharedPreferences settings = getSharedPreferences("EkattorSchoolManagerPrefs", MODE_PRIVATE);
        // When the class id extra is absent, null is passed in its place.
        new ServerManager(this).getUserList(settings.getString("AUTHKEY", ""), settings.getString("LOGINTYPE", ""),
                userType, getIntent().getStringExtra("classid"), null, GET_USER_LIST_REQUEST);
    }

    @Override
    public void requestFinished(String response, int requestCode) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // "Teachers" -> teacher_id, "Students" -> student_id, "Parents" -> parent_id
            String columnId = userType.substring(0, userType.length() - 1).toLowerCase() + "_id";
            List<String> names = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optString turns missing name or image_url fields into empty strings rather than
                // errors. The catch is reached only when the reply, or one of its elements, is not
                // JSON of the expected array-of-objects shape.
                userList.add(new UserInfo(jsonObject.optString(columnId), jsonObject.optString("name"),
                        jsonObject.optString("image_url")));
                names.add(jsonObject.optString("name"));
            }
            usersListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        } catch (JSONException e) {
            // Parse errors go through the same toast as request failures; the error text is not
            // shown.
            requestFailed(e.getMessage(), requestCode);
        }
    }

    @Override
    public void requestFailed(String error, int requestCode) {
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void imageDownloaded(Bitmap bitmap, int requestCode) {
    }
}
