package com.pelraria.csi.activities;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StudentProfileActivity$6 implements Callback<ResponseBody> {
    private StudentProfileActivity activity;

    StudentProfileActivity$6(StudentProfileActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Dismissing the dialog first means it never stays on screen after a network failure.
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, "Something Happened!!", 0).show();
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Dismissed before parsing so that the dialog closes even when the body cannot be parsed.
        this.activity.progressDialog.dismiss();
        if (response != null) {
            try {
                if (response.body() != null) {
                    // A body that is not a JSON array throws JSONException here and leaves
                    // consolidateAttendance unchanged.
                    JSONArray jsonArray = new JSONArray(((ResponseBody) response.body()).string());
                    Gson gson = new Gson();
                    // The TypeToken subclass supplies ArrayList<ConsolidateAttendance> as the
                    // target type.
                    this.activity.consolidateAttendance = (ArrayList) gson.fromJson(jsonArray.toString(), new StudentProfileActivity$6$1(this).getType());
                    if (this.activity.consolidateAttendance != null) {
                        Log.e("not empty", "not empty");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
