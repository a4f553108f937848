package com.pelraria.csi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.pelraria.csi.utils.Preferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the app's tests: a fresh stand-in server, the school chosen, and helpers that wait for
 * replies on the main looper.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static final String SCHOOL_URL = "https://portal.example/app/";
    protected BackendServer server;
    protected Context context;
    protected Preferences preferences;
    protected SharedPreferences shared;

    @Before
    public void setUpApp() throws Exception {
        server = BackendServer.get();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        preferences = new Preferences(context);
        preferences.setURL(SCHOOL_URL);
        shared = context.getSharedPreferences("EkattorSchoolManagerPrefs", Context.MODE_PRIVATE);
        // FileProvider keeps the roots of the first app directory it saw; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Stores a session as LoginActivity does after a sign-in. */
    protected void session(String loginType, String userId, String name) {
        shared.edit().putString("USERID", userId).putString("LOGINTYPE", loginType).putString("USERNAME", name)
                .putString("AUTHKEY", "key-" + userId).apply();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
