package com.pelraria.csi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelraria.csi.PelrariaApplication;
import com.pelraria.csi.activities.LoginActivity;

import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import okhttp3.OkHttpClient;

/**
 * Small helpers shared by the screens.
 */
public class Util {

    /**
     * A client with long timeouts that accepts any certificate and host name, as its name says.
     */
    public static OkHttpClient getUnsafeOkHttpClientwithSpecifiedTimeOut() {
        try {
            final X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new java.security.SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
