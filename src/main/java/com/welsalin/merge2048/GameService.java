/*
 * Short-lived started service that posts one notification when an alarm starts it with
 * ACTION_NOTIFICATION, reading the title and text from the intent extras, and then stops itself.
 * Tapping the notification opens MainActivity. The builder matches NotificationHelper, and both
 * post under id 0, so each new notification replaces the last.
 */
package com.welsalin.merge2048;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.teltano.sugar.AppUtils;

import sudoku.merge.block.number.math.game.R;

public class GameService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    private void showNotification(CharSequence title, CharSequence content) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is added from API 23; request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and refreshes its extras.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE: PendingIntent.FLAG_UPDATE_CURRENT);
        //Need to define a channel_id after Android 8.0
        String channel_id = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id)
                .setSmallIcon(R.drawable.ic_notify)
                .setNumber(1)
                .setColor(0xff2f86fd)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        // Channels exist only from API 26; on older systems the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channel_id, AppUtils.getAppLabel(this), NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(channel);
        }
        nm.notify(0, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action posts nothing, but the service still stops.
        if (intent != null && "ACTION_NOTIFICATION".equals(intent.getAction())) {
            showNotification(intent.getStringExtra("extra_title"), intent.getStringExtra("extra_content"));
        }
        stopSelf();
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }
}
