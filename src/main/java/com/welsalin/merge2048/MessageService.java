/*
 * Receives Firebase Cloud Messaging messages and posts the notification part, if any, through
 * NotificationHelper with no link; messages without a notification part are ignored.
 */
package com.welsalin.merge2048;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            NotificationHelper.showNotification(this, notification.getTitle(), notification.getBody(), null);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
    }
}
