/*
 * Checks that the intro screen fetches system info on start and saves its links and school year
 * into preferences, and that Next starts the login screen. A second test checks that an empty
 * reply handed straight to the screen's callback leaves the stored values untouched.
 */
package com.pelraria.csi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pelraria.csi.AppTest;
import com.pelraria.csi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourseDisplayActivityTest extends AppTest {
    @Test
    public void introStoresTheSystemLinksAndNextOpensLogin() throws Exception {
        CourseDisplayActivity activity = Robolectric.buildActivity(CourseDisplayActivity.class).setup().get();
        // "default" is what the getter returns before anything is stored, so the wait ends when
        // the reply has been saved.
        waitUntil(() -> !preferences.getAboutUrl().equals("default"));
        assertEquals("https://portal.example/about", preferences.getAboutUrl());
        assertEquals("https://portal.example/", preferences.getWebsiteUrl());
        assertEquals("https://portal.example/app/guide/teacher", preferences.getTeacherGuide());
        assertEquals("2026-2027", preferences.getSystemInfoYear());
        assertEquals("https://portal.example/app/uploads/", preferences.getSystemResourceUrl());

        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyReplyStoresNothing() {
        // Without this, the screen's own request could store the links and hide whether the empty
        // reply did.
        server.failing.add("get_system_info"); // keeps the screen's own request from storing the links
        CourseDisplayActivity activity = Robolectric.buildActivity(CourseDisplayActivity.class).setup().get();
        // Calls the callback directly with an empty body, skipping the network.
        activity.requestFinished("", 1002);
        assertEquals("default", preferences.getAboutUrl());
    }
}
