package com.pelraria.csi.activities;

import android.widget.Toast;

import com.pelraria.csi.datamodels.AttendancePercentage;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StudentProfileActivity$9 implements Callback<ResponseBody> {
    private StudentProfileActivity activity;

    StudentProfileActivity$9(StudentProfileActivity activity) {
        this.activity = activity;
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Toast.makeText(this.activity, "Something Happened!!", 0).show();
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A reply with an error status has no body and fails as a lost connection does.
        if (response.body() == null) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        try {
            // Only the first array element is read. An empty array throws JSONException, which is
            // caught below, and the views stay unchanged.
            JSONObject jsonObject = (JSONObject) new JSONArray(((ResponseBody) response.body()).string()).get(0);
            Gson gson = new Gson();
            AttendancePercentage attendancePercentage = (AttendancePercentage) gson.fromJson(jsonObject.toString(), AttendancePercentage.class);
            if (attendancePercentage != null) {
                // Concatenating with "" turns the getter's value into a String for setText.
                this.activity.presentTotalTextView.setText(attendancePercentage.getPresent_total() + "");
                this.activity.totalWorkingTextView.setText(attendancePercentage.getTotal_working() + "");
                // The graph receives the same two values that the text views display.
                this.activity.setGraphData(attendancePercentage.getPresent_total(), attendancePercentage.getTotal_working());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
