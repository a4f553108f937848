package com.pelraria.csi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelraria.csi.PelrariaApplication;
import com.pelraria.csi.activities.LoginActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import okhttp3.OkHttpClient;

/**
 * Small helpers shared by the screens.
 */
public class Util {

    /**
     * A client with long timeouts. It keeps the platform's certificate and host name checks.
     */
    public static OkHttpClient getOkHttpClientWithLongTimeouts() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * A byte count as people read it: "512 B", "1.5 KB", "2.3 MB".
     */
    public static String bytes2String(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * The server of the signed-in user: the register server while a registered user is signed in,
     * else the school's.
     */
    public static String getServerUrl(Context context) {
        SharedPreferences login = context.getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        return LoginActivity.REGISTERED_USER.equalsIgnoreCase(login.getString("LOGINTYPE", ""))
                && login.getString("USERID", null) != null ? AppConstants.REGISTER_URL : new Preferences(context).getUrl();
    }

    /**
     * Applies the chosen language (Preferences.getLanguage) to the app's resources.
     */
    public static void applyLanguage(Context context) {
        Locale locale = new Locale(new Preferences(context).getLanguage());
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Ends the stored session and opens the login screen.
     */
    public static void forceLogout(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("EkattorSchoolManagerPrefs",
                Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"LOGINTYPE", "SIGNEDIN", "AUTHKEY", "USERNAME", "USERID"}) {
            editor.remove(key);
        }
        editor.apply();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The app's Realm: schema version 2 (Migration adds SyncModel.session and SyncModel.subject to older files).
     * Inits Realm first, for SyncJobService, which can run in a process where no screen did.
     */
    public static RealmConfiguration getRealmConfig() {
        Realm.init(PelrariaApplication.getInstance());
        return new RealmConfiguration.Builder().schemaVersion(2).migration(new Migration()).build();
    }
}
