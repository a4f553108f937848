/*
 * Tests the first screen: looking up a school by its unique id, the register and login buttons,
 * and skipping straight on when a school and session are already stored. Shared preferences are
 * cleared before each test so it starts without a school URL, and `next` reads which screen the
 * activity started.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.register.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {

    @Before
    public void noSchoolYet() {
        shared.edit().clear().apply();
    }

    /**
     * The go button becomes visible only after the screen has loaded, so the wait comes before the
     * id is typed and the button is clicked.
     */
    private SplashActivity lookUp(String schoolId) throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.btn_go).getVisibility() == View.VISIBLE);
        type(activity.getWindow().getDecorView(), R.id.tv_test, schoolId);
        activity.findViewById(R.id.btn_go).performClick();
        return activity;
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so a second call sees only a
     * later start. It returns null when nothing more was started.
     */
    private static String next(SplashActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void aFoundSchoolIsStoredAndTheIntroOpens() throws Exception {
        // A known id stores the school's URL and opens CourseDisplayActivity. The about URL is
        // fetched afterwards, so the test waits until it no longer holds "default".
        SplashActivity activity = lookUp("BPS100");
        waitUntil(activity::isFinishing);
        assertEquals(SCHOOL_URL, preferences.getUrl());
        assertEquals(CourseDisplayActivity.class.getName(), next(activity));
        waitUntil(() -> !preferences.getAboutUrl().equals("default"));
    }

    @Test
    public void anUnknownSchoolStoresNothing() throws Exception {
        // An unknown id leaves the URL at "default", with a toast that arrives after the lookup.
        lookUp("NOPE1");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No match found!! Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("default", preferences.getUrl());
    }

    @Test
    public void anEmptyIdSendsNothing() throws Exception {
        // An empty id is refused at once with a toast, before any request is made, and no screen
        // is started.
        SplashActivity activity = lookUp("");
        assertEquals("Enter Unique School ID", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void loginAndRegisterButtonsOpenTheirScreens() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries "Registered user" set to true.
        assertEquals(true, login.getBooleanExtra("Registered user", false));
    }

    @Test
    public void aStoredRegisteredUserGoesStraightHome() throws Exception {
        // With a stored URL and a registered-user session, the screen goes straight to
        // TempStudentHomeActivity and starts nothing else, as the second `next` returning null
        // shows.
        preferences.setURL(SCHOOL_URL);
        session("Registered User", "1", "Rita Registered");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(activity::isFinishing);
        assertEquals(TempStudentHomeActivity.class.getName(), next(activity));
        assertNull(next(activity));
    }
}
