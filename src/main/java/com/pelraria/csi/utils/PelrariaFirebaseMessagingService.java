/*
 * Receives Firebase Cloud Messaging callbacks. It stores each refreshed token through Preferences
 * and turns a message that carries a notification payload into a system notification. That
 * notification opens SplashActivity when tapped. On Android O and later, the notification channel
 * is created just before posting, so a notification never goes to a missing channel.
 */
package com.pelraria.csi.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PelrariaFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * This is set only in onNewToken; onMessageReceived and sendNotification do not read it.
     */
    private Preferences pref;

    /**
     * A new Preferences is made here because this callback can run before anything else in the
     * service. The token is saved under the device_token key.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        pref = new Preferences(this);
        pref.setPushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A message with only a data payload has no notification part, so it is dropped here and
        // nothing is shown.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }


    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP removes any activities above an existing SplashActivity in the task, so
        // tapping brings the user back to that screen instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the PendingIntent can be used only once; after
        // that first tap it cannot be sent again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_academic_capped_graduate_student)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not add a second channel, so calling this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, "Campus",
                            NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The id is always 0, so each new notification replaces the one before; at most one of
        // these notifications is shown at a time.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
