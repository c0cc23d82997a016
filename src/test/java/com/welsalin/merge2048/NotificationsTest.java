/*
 * Checks reminders and push notifications. onPurchaseUpdate schedules one alarm per call and
 * onSdkStatus cancels by type; each alarm fires a PendingIntent at GameService. GameService posts
 * a notification from its extras and stops itself for any action. MessageService posts only pushes
 * that carry a notification title and body. Robolectric's shadow managers expose what was
 * scheduled or posted.
 */
package com.welsalin.merge2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

import host.GameTest;
import sudoku.merge.block.number.math.game.R;

public class NotificationsTest extends GameTest {
    /**
     * The application's NotificationManager is shared by every service started in a test, so one
     * shadow sees all their posts.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class));
    }

    @Test
    public void purchaseUpdateSchedulesAlarmsAndSdkStatusCancelsItsType() {
        MainActivity activity = startGame();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Taken before scheduling, so trigger times can be checked as lower bounds.
        long before = ShadowSystem.currentTimeMillis();
        // The assertions below treat the second argument as seconds: 3,000,000 gives a trigger at
        // least 3,000,000,000 ms after before. They also tie a final true to a repeat of
        // INTERVAL_DAY.
        activity.onPurchaseUpdate(2, 3_000_000, "Daily", "Come back", true);
        activity.onPurchaseUpdate(5, 60, "Energy", "Full", false);
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Removes only the alarm scheduled with type 5 and leaves the type 2 one in place.
        activity.onSdkStatus(5);
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        assertTrue(daily.getTriggerAtMs() >= before + 3_000_000_000L);
        // The remaining alarm's PendingIntent must start GameService and carry its content under
        // extra_content.
        Intent fired = shadowOf(daily.operation).getSavedIntent();
        assertEquals(GameService.class.getName(), fired.getComponent().getClassName());
        assertEquals("Come back", fired.getStringExtra("extra_content"));
    }

    @Test
    public void gameServiceShowsItsNotificationAndAlwaysStops() {
        // ACTION_NOTIFICATION with title and content extras matches what the scheduled alarms
        // deliver.
        Intent intent = new Intent(app(), GameService.class).setAction("ACTION_NOTIFICATION")
                .putExtra("extra_title", "Daily").putExtra("extra_content", "Come back");
        ServiceController<GameService> shown = Robolectric.buildService(GameService.class, intent).create().startCommand(0, 1);
        // An unknown action posts nothing, but the service must still stop itself so that no
        // started service lingers.
        ServiceController<GameService> other = Robolectric.buildService(GameService.class, new Intent("OTHER")).create().startCommand(0, 2);

        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Daily", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel and small icon come from app resources, and the content intent opens
        // MainActivity when tapped.
        assertEquals(app().getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(R.drawable.ic_notify, notification.getSmallIcon().getResId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(shown.get()).isStoppedBySelf());
        assertTrue(shadowOf(other.get()).isStoppedBySelf());
    }

    @Test
    public void pushShowsNotificationPayloadOnly() {
        // A data-only message has no gcm.notification keys, so nothing may be posted.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("level", "12");
        Robolectric.buildService(MessageService.class, dataOnly).create().startCommand(0, 1);
        assertEquals(0, notifications().size());

        // The Firebase Messaging library reads a notification payload from intent keys with the
        // gcm.notification. prefix; here title and body become the notification's title and text.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New levels").putExtra("gcm.notification.body", "Ten more");
        Robolectric.buildService(MessageService.class, push).create().startCommand(0, 2);
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("New levels", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten more", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
