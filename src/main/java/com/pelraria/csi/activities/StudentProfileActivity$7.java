package com.pelraria.csi.activities;

import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StudentProfileActivity$7 implements Callback<ResponseBody> {
    private StudentProfileActivity activity;

    StudentProfileActivity$7(StudentProfileActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Toast.makeText(this.activity, "Please try again later.", 0).show();
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A reply with an error status has no body and fails as a lost connection does.
        if (response.body() == null) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(((ResponseBody) response.body()).string());
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (jsonArray != null) {
            try {
                // Only the first element is used. An empty array throws here, so jsonObject stays
                // null.
                jsonObject = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unparseable or empty response: nothing to show
        if (jsonObject == null) {
            return;
        }
        // The image loads only when the key is present. The placeholder resource shows until
        // loading finishes.
        if (jsonObject.has("image_url")) {
            Picasso.with(this.activity).load(jsonObject.optString("image_url")).placeholder(2131231195).into(this.activity.studentImageView);
        }
        // profileDetails and profileCaptions are parallel lists: the nth detail pairs with the nth
        // caption. Both add sequences must keep the same order and count (nine each). optString
        // gives "" for a missing key, so every row is still added.
        this.activity.profileDetails.add(jsonObject.optString("name"));
        this.activity.profileDetails.add(jsonObject.optString("birthday"));
        this.activity.profileDetails.add(jsonObject.optString("gender"));
        this.activity.profileDetails.add(jsonObject.optString("address"));
        this.activity.profileDetails.add(jsonObject.optString("phone"));
        this.activity.profileDetails.add(jsonObject.optString("email"));
        this.activity.profileDetails.add(jsonObject.optString("class"));
        this.activity.profileDetails.add(jsonObject.optString("roll"));
        this.activity.profileDetails.add(jsonObject.optString("user_name"));
        // The captions must follow the same order as the details above.
        this.activity.profileCaptions.add("Name");
        this.activity.profileCaptions.add("Birthday");
        this.activity.profileCaptions.add("Gender");
        this.activity.profileCaptions.add("Address");
        this.activity.profileCaptions.add("Phone");
        this.activity.profileCaptions.add("Email");
        this.activity.profileCaptions.add("Class");
        this.activity.profileCaptions.add("Roll");
        this.activity.profileCaptions.add("Username");
        // Notified once, after both lists hold all nine new entries.
        this.activity.profileAdapter.notifyDataSetChanged();
    }
}
