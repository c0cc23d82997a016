// Stand-in for Firebase (app, remote config, analytics, messaging) (see README).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase Cloud Messaging's service: turns a MESSAGING_EVENT intent into a
 * RemoteMessage and hands it to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            RemoteMessage.Notification notification = message.getNotification();
            Log.i(TAG, "message received: " + (notification == null ? "data only"
                    : "title=" + notification.getTitle() + ", body=" + notification.getBody()));
            onMessageReceived(message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * This stub never calls onNewToken, unlike the SDK, which calls it when a registration token
     * is issued.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
