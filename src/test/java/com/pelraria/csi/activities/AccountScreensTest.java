/*
 * Covers the account and settings screens against the in-JVM backend. Each test builds an
 * activity, types into its fields and clicks, then uses waitUntil to let the reply arrive. It then
 * checks the server's rows, the shared preferences, the latest toast or an adapter. The password
 * tests share one helper, and the profile test opens its screen twice to show that a save is read
 * back from the server.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.settings.ChangeLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTest {

    /**
     * Types the same new password into both new and confirm fields, so only the old password can
     * make the change fail. It returns without waiting, and each caller waits on its own outcome.
     */
    private EditPasswordActivity changePassword(String oldPassword, String newPassword) {
        EditPasswordActivity activity = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.et_old_password, oldPassword);
        type(activity.getWindow().getDecorView(), R.id.et_new_password, newPassword);
        type(activity.getWindow().getDecorView(), R.id.et_confirm_password, newPassword);
        activity.findViewById(R.id.btn_save_password).performClick();
        return activity;
    }

    @Test
    public void passwordChangeThenSignInWithTheNewPassword() throws Exception {
        session("Registered User", "1", "Rita Registered");
        EditPasswordActivity activity = changePassword("reg123", "newreg9");
        // Finishing marks success; the server row is checked only after that.
        waitUntil(activity::isFinishing);
        assertEquals("newreg9", server.find("registered_users", "id", "1").get("password").getAsString());

        // Dropping every stored key removes the session, so the login that follows is a full
        // sign-in with the new password.
        shared.edit().clear().apply();
        LoginActivityTest.signIn(LoginActivityTest.open(true), "5550200001", "newreg9");
        // USERID is only present again once the login has stored a session.
        waitUntil(() -> shared.getString("USERID", null) != null);
        assertEquals("1", shared.getString("USERID", null));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        session("teacher", "2", "Tomas Teacher");
        changePassword("nope", "teach999");
        // The latest toast stays null until the app shows one, so this waits for the refusal
        // message.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        // The stored password for user 2 is unchanged, so the refused request wrote nothing.
        assertEquals("teach123", server.find("users", "id", "2").get("password").getAsString());
    }

    @Test
    public void ownProfileIsSavedAndReadBack() throws Exception {
        session("Registered User", "1", "Rita Registered");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        // The phone field starts empty and fills only when the fetched profile arrives.
        waitUntil(() -> phone.getText().length() > 0);
        assertEquals("5550200001", phone.getText().toString());
        type(activity.getWindow().getDecorView(), R.id.et_name, "Rita Rao");
        type(activity.getWindow().getDecorView(), R.id.et_address, "9 River Road");
        activity.findViewById(R.id.btn_save_profile).performClick();
        waitUntil(activity::isFinishing);
        // A successful save also updates the name kept in shared preferences.
        assertEquals("Rita Rao", shared.getString("USERNAME", null));

        // A new instance with fresh fields, so the values shown can only come from what was saved.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText address = again.findViewById(R.id.et_address);
        waitUntil(() -> address.getText().length() > 0);
        assertEquals("9 River Road", address.getText().toString());
        assertEquals("Rita Rao", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void webViewShowsItsUrl() {
        ShowWebViewActivity activity = Robolectric.buildActivity(ShowWebViewActivity.class,
                new Intent().putExtra("url", "https://portal.example/about")).setup().get();
        assertEquals("https://portal.example/about",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void languageChoiceIsStoredAndApplied() {
        // Starting in French means that ending with "en" shows the choice changed the locale.
        RuntimeEnvironment.setQualifiers("fr");
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView languages = activity.findViewById(R.id.lv_languages);
        assertEquals(1, languages.getCount());
        shadowOf(languages).performItemClick(0);
        assertEquals("en", preferences.getLanguage());
        // The locale is applied to the application's resources, not only stored in preferences.
        assertEquals("en", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void changeLogIsListed() throws Exception {
        ChangeLogActivity activity = Robolectric.buildActivity(ChangeLogActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_change_log);
        // The adapter is set only after the change log has loaded, so null means still waiting.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Each item joins a heading and its description with a newline.
        assertEquals("1.2 (2026-09-01)\nOffline attendance and faster sign-in", list.getAdapter().getItem(0));
    }
}
