/*
 * Connects a Retrofit call whose body is raw text to a subclass that handles only a parsed JSON
 * array, and sends every kind of failure to one error toast.
 */
package com.pelraria.csi.webservice;

import android.content.Context;
import android.widget.Toast;

import com.pelraria.csi.R;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a reply that is a JSON array; any other reply, or none, shows a general error.
 */
public abstract class ListReplyCallback implements Callback<ResponseBody> {
    private final Context context;

    public ListReplyCallback(Context context) {
        this.context = context;
    }

    public abstract void onList(JSONArray list) throws JSONException;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A null body, text that is not an array, or any exception thrown by onList itself all
            // end up in onFailure.
            onList(new JSONArray(response.body().string()));
        } catch (Exception e) {
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
