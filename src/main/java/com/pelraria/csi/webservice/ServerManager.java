/*
 * Each public request method names a route and its form fields and goes through post, which builds
 * a form body and calls send; callMeBack skips post and requests a full URL directly. send queues
 * the request on one OkHttpClient that every instance shares, reads the reply on the client's
 * background thread, and posts the outcome through a main-looper Handler, so the handler's
 * callbacks run on the UI thread. A 2xx reply goes to requestFinished with its body; a transport
 * error or any other status goes to requestFailed.
 */
package com.pelraria.csi.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.pelraria.csi.utils.Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests to the signed-in user's server (Util.getServerUrl: the school's, or the register
 * server for a registered user) and hands each reply to the
 * ServerResponseHandler that created it, on the main thread, with the caller's request code.
 */
public class ServerManager {

    public interface ServerResponseHandler {
        void requestFinished(String response, int requestCode);

        void requestFailed(String error, int requestCode);

        void imageDownloaded(Bitmap bitmap, int requestCode);
    }

    public static final String SYSTEM_INFO_ROUTE = "index.php?mobile/get_system_info";

    /**
     * Static, so every instance shares one connection pool and one dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final ServerResponseHandler handler;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServerManager(Context context) {
        // The context must implement ServerResponseHandler; otherwise this cast throws
        // ClassCastException and no manager is made.
        handler = (ServerResponseHandler) context;
        this.context = context;
    }

    public void getSystemInformation(int requestCode) {
        post(SYSTEM_INFO_ROUTE, requestCode);
    }

    /**
     * Sends the same request as getSystemInformation, under a second name.
     */
    public void getSystemInfo(int requestCode) {
        getSystemInformation(requestCode);
    }

    public void getSummary(String authKey, String loginType, int requestCode) {
        post("index.php?mobile/get_summary", requestCode, "authentication_key", authKey, "user_type", loginType);
    }

    public void getClassList(String authKey, String loginType, int requestCode) {
        post("index.php?mobile/get_class_list", requestCode, "authentication_key", authKey, "user_type", loginType);
    }

    public void getChildList(String authKey, String loginType, String userId, int requestCode) {
        post("index.php?mobile/get_children", requestCode, "authentication_key", authKey, "user_type", loginType,
                "parent_id", userId);
    }

    public void getSubjectList(String authKey, String loginType, String classId, int requestCode) {
        post("index.php?mobile/get_subject_list", requestCode, "authentication_key", authKey, "user_type", loginType,
                "class_id", classId);
    }

    public void getUserList(String authKey, String loginType, String userType, String classId, String sectionId,
                            int requestCode) {
        post("index.php?mobile/get_user_list", requestCode, "authentication_key", authKey, "user_type", loginType,
                "type", userType, "class_id", classId, "section_id", sectionId);
    }

    public void getAttendance(String authKey, String loginType, int day, int month, int year, String classId,
                              int requestCode) {
        post("index.php?mobile/get_attendance", requestCode, "authentication_key", authKey, "user_type", loginType,
                "day", String.valueOf(day), "month", String.valueOf(month), "year", String.valueOf(year),
                "class_id", classId);
    }

    public void submitEditProfileDetails(String studentId, String name, String mobile, String idNo, String encodedImage,
                                         String address, String gender, String dob, String parentName,
                                         String username, String password, int requestCode) {
        SharedPreferences shared = context.getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        // Null arguments are left out of the form, and so are the login type and user id when none
        // is stored.
        post("index.php?mobile/edit_student_profile", requestCode, "student_id", studentId, "name", name,
                "phone", mobile, "roll", idNo, "image", encodedImage, "address", address, "sex", gender,
                "birthday", dob, "parent_name", parentName, "username", username, "password", password,
                "login_type", shared.getString("LOGINTYPE", null), "login_user_id", shared.getString("USERID", null));
    }

    public void updateCallBackAdmin(String authKey, int requestCode) {
        post("index.php?mobile/update_callback_admin", requestCode, "authentication_key", authKey);
    }

    /**
     * Requests the given complete URL as it is.
     */
    public void callMeBack(String url, int requestCode) {
        // The builder is given no method, so this is a GET, and it goes to the given URL rather
        // than the server URL.
        send(new Request.Builder().url(url.trim()).build(), requestCode);
    }

    /**
     * Posts the name/value pairs as a form to the school's route; pairs with a null value are left
     * out.
     */
    private void post(String route, int requestCode, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Walks name/value pairs; the i + 1 < length test drops a trailing name that has no value.
        // Example: ("a", "1", "b", null, "c") posts only a=1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                form.add(fields[i], fields[i + 1]);
            }
        }
        // The server URL is looked up on every call, so a login change takes effect on the next
        // request.
        send(new Request.Builder().url(Util.getServerUrl(context) + route).post(form.build()).build(), requestCode);
    }

    private void send(Request request, final int requestCode) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // e.getMessage() can be null; String.valueOf turns that into the text
                        // "null" instead of passing null on.
                        handler.requestFailed(String.valueOf(e.getMessage()), requestCode);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body is read here, off the main thread, because string() blocks until all of
                // it has downloaded; a null body becomes "".
                final String body = response.body() != null ? response.body().string() : "";
                // Example: a 404 reply becomes requestFailed("HTTP 404", requestCode), whatever
                // body the server sent.
                final String error = "HTTP " + response.code();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            handler.requestFinished(body, requestCode);
                        } else {
                            handler.requestFailed(error, requestCode);
                        }
                    }
                });
            }
        });
    }
}
