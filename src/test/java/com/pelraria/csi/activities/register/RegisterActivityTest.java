/*
 * Robolectric tests for self-registration: fill builds the register screen, types a name, class,
 * school, the given phone and a password, then presses register. A new phone ends with the screen
 * finishing, a stored registered_users row and a login intent flagged "Registered user"; signing
 * in with that phone and password then saves the new user's name and a "Registered User" login
 * type in the session. A phone that is already registered gets a toast, adds no second row and
 * leaves the screen open.
 */
package com.pelraria.csi.activities.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.LoginActivity;
import com.pelraria.csi.activities.LoginActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    private RegisterActivity fill(String phone) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.et_name, "Nina New");
        type(activity.getWindow().getDecorView(), R.id.et_class, "10");
        type(activity.getWindow().getDecorView(), R.id.et_school, "River School");
        type(activity.getWindow().getDecorView(), R.id.et_phone, phone);
        type(activity.getWindow().getDecorView(), R.id.et_password, "nina789");
        activity.findViewById(R.id.btn_register).performClick();
        return activity;
    }

    @Test
    public void registrationThenPhoneLogin() throws Exception {
        RegisterActivity activity = fill("5550300003");
        // Registration runs in the background; the screen finishing marks that the server has
        // answered.
        waitUntil(activity::isFinishing);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("Registered user", false));
        assertNotNull(server.find("registered_users", "phone", "5550300003"));

        // The login screen is built from the intent registration started, so the "Registered user"
        // flag reaches it.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        LoginActivityTest.signIn(loginActivity, "5550300003", "nina789");
        // The login request runs in the background; a saved USERID marks that the session has been
        // stored.
        waitUntil(() -> shared.getString("USERID", null) != null);
        assertEquals("Nina New", shared.getString("USERNAME", null));
        assertEquals("Registered User", shared.getString("LOGINTYPE", null));
    }

    @Test
    public void aPhoneCanRegisterOnlyOnce() throws Exception {
        RegisterActivity activity = fill("5550200001");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This phone is already registered", ShadowToast.getTextOfLatestToast());
        // A refused registration adds no row, so the phone still appears exactly once.
        assertEquals(1, server.findAll("registered_users", "phone", "5550200001").size());
        assertTrue(!activity.isFinishing());
    }
}
