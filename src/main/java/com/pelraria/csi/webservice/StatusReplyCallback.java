/*
 * Wraps a Retrofit call whose reply is a JSON object, so that a subclass's onSuccess runs only
 * when "status" reads "success", in any letter case.
 */
package com.pelraria.csi.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.pelraria.csi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a JSON reply whose "status" says whether the server did it; anything else shows the
 * server's message, or a general one. The progress dialog is dismissed either way.
 */
public abstract class StatusReplyCallback implements Callback<ResponseBody> {
    private final Context context;
    private final ProgressDialog progressDialog;

    public StatusReplyCallback(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    public abstract void onSuccess(JSONObject reply);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Dismissed first, so the dialog closes on every path, including the early return after
        // onSuccess, which also skips the toast.
        progressDialog.dismiss();
        String message = context.getString(R.string.something_went_wrong);
        try {
            if (response.body() != null) {
                JSONObject reply = new JSONObject(response.body().string());
                // optString gives "" for a missing status, so a reply without one counts as a
                // failure.
                if (reply.optString("status").equalsIgnoreCase("success")) {
                    onSuccess(reply);
                    return;
                }
                // The server's "message" replaces the default only when the key is present; for
                // example {"status":"error","message":"Roll taken"} shows "Roll taken".
                message = reply.optString("message", message);
            }
        } catch (IOException | JSONException e) {
            // A read or parse error keeps the general message.
            e.printStackTrace();
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
