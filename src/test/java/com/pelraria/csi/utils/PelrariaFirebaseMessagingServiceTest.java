/*
 * Drives PelrariaFirebaseMessagingService under Robolectric with raw Firebase intents and checks
 * two effects. A push message must become a posted notification, and a new token must reach the
 * user's record on the test server once someone logs in. Each test delivers an intent and waits
 * until the service has stopped itself. It then inspects the result through Robolectric shadows or
 * through the server helper inherited from AppTest.
 */
package com.pelraria.csi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelraria.csi.AppTest;
import com.pelraria.csi.activities.LoginActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PelrariaFirebaseMessagingServiceTest extends AppTest {

    /**
     * Creates the service with the intent and runs one start command. It then polls until the
     * service stops itself, which is taken as the sign that the intent has been handled.
     */
    private void deliver(Intent intent) throws Exception {
        ServiceController<PelrariaFirebaseMessagingService> controller =
                Robolectric.buildService(PelrariaFirebaseMessagingService.class, intent).create();
        controller.startCommand(0, 1);
        waitUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aPushMessageBecomesANotification() throws Exception {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.notification.title", "Holiday")
                .putExtra("gcm.notification.body", "School is closed on Friday"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        // The expected title is "Campus", not the "Holiday" sent in the message, so the service's
        // own title must win over the pushed one.
        assertEquals("Campus", shadowOf(notification).getContentTitle().toString());
        assertEquals("School is closed on Friday", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void aNewTokenIsSentAtTheNextLogin() throws Exception {
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fresh-token-7"));
        // The teacher account is expected to be user id 2 on the test server, as the following
        // lines assume.
        LoginActivityTest.signIn(LoginActivityTest.open(false), "teacher@school.example", "teach123");
        // The token is sent some time after sign-in, so the test polls until that user's record
        // gains a device field.
        waitUntil(() -> server.find("users", "id", "2").has("device"));
        assertEquals("fresh-token-7", server.find("users", "id", "2").get("device").getAsString());
    }
}
