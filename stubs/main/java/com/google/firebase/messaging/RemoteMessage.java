// Stand-in for Firebase (app, remote config, analytics, messaging) (see README).
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: built from the message intent's extras.
 */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = extras != null ? extras.getString("gcm.notification.title") : null;
        String body = extras != null ? extras.getString("gcm.notification.body") : null;
        // A message with neither title nor body carries no notification (data-only).
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    /**
     * Null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }
    }
}
