/*
 * Builds and posts a high-importance notification that opens MainActivity when tapped, with an
 * optional data URI.
 */
package com.welsalin.merge2048;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.teltano.sugar.AppUtils;

import sudoku.merge.block.number.math.game.R;

public class NotificationHelper {
    static void showNotification(Context context, CharSequence title, CharSequence content, Uri url) {
        Intent intent = new Intent(context, MainActivity.class);
        // A non-null URI reaches MainActivity as the intent data and also makes this PendingIntent
        // distinct from one without data.
        if (url != null) intent.setData(url);
        // Finishes any activities above an existing MainActivity in the task instead of stacking a
        // new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE: PendingIntent.FLAG_UPDATE_CURRENT);
        //Need to define a channel_id after Android 8.0
        String channel_id = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id)
                .setSmallIcon(R.drawable.ic_notify)
                .setNumber(1)
                .setColor(0xff2f86fd)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is posted.
        if (nm == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the app label; creating it again with the same id on
            // later calls is allowed.
            NotificationChannel channel = new NotificationChannel(channel_id, AppUtils.getAppLabel(context), NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(channel);
        }
        // GameService also uses id 0, so any new notification from either replaces the previous
        // one.
        nm.notify(0, builder.build());
    }
}
