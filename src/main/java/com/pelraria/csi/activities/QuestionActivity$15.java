package com.pelraria.csi.activities;

import android.util.Log;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QuestionActivity$15 implements Callback<ResponseBody> {
    private QuestionActivity activity;

    QuestionActivity$15(QuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The progress dialog is dismissed on both outcomes.
        activity.progressDialog.dismiss();
        try {
            Log.d("QuestionActivity", "onResponse: Error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.progressDialog.dismiss();
        try {
            String res = response.body().string();
            Log.d("QuestionActivity", "onResponse: " + res);

            JSONObject object = new JSONObject(res);
            String status = object.getString("status");
            // The screen closes only when the "status" field says "success", ignoring case. Any
            // other status leaves it open without a message, and a missing field or bad JSON is
            // caught and logged.
            if(status.equalsIgnoreCase("success"))
            {
                Toast.makeText(activity, "Exam Submitted", Toast.LENGTH_SHORT).show();
                activity.markAsCompleted(activity.examId);
                activity.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
