/*
 * Game activity built on SugarActivity. When created as task root, it sets up Firebase Remote
 * Config and installs an ad mediation provider configured with its ad unit ids. lookupId and
 * lookupName expose remote config values by key. It also schedules or cancels alarms that start
 * GameService to post local notifications, and it passes every touch event to a SafeDK touch hook
 * before normal dispatch.
 */
package com.welsalin.merge2048;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.teltano.ad.AdMediationProvider;
import com.teltano.ad.AdProvider;
import com.teltano.ad.AdUnitConfig;
import com.teltano.sugar.SugarActivity;

import java.util.HashMap;

import sudoku.merge.block.number.math.game.R;

public class MainActivity extends SugarActivity {
    private boolean isFirebaseInitialized() {
        // Firebase counts as ready when at least one FirebaseApp exists for this context.
        return !FirebaseApp.getApps(this).isEmpty();
    }

    private void initRemoteConfig() {
        if (!isFirebaseInitialized()) return;

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched values are cached for at least 3600 s; defaults from the XML apply until a fetch
        // activates.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L).build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Runs asynchronously, so values from this fetch show up in later lookups, not during this
        // onCreate.
        firebaseRemoteConfig.fetchAndActivate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        DetectTouchUtils.activityOnTouch("org.coco2dx", me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public int lookupId(String name) {
        // getLong is narrowed to int, so values outside the int range wrap; without Firebase the
        // result is 0.
        return isFirebaseInitialized() ? (int) FirebaseRemoteConfig.getInstance().getLong(name) : 0;
    }

    @Override
    public String lookupName(String name) {
        return isFirebaseInitialized() ? FirebaseRemoteConfig.getInstance().getString(name) : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remote config is set up before super.onCreate. An activity started on top of an existing
        // task skips both remote config and the ad provider.
        if (isTaskRoot()) initRemoteConfig();
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) return;
        initAdProvider();
    }

    @Override
    public String getAppKey() {
        return "10";
    }

    @Override
    public String getChannelId() {
        return "1.0.6";
    }

    private void initAdProvider() {
        // Anonymous HashMap subclass filled in its initializer; AdUnitConfig copies each entry
        // into a Bundle of strings.
        final HashMap<String, String> config = new HashMap<String, String>() {
            {
                put("openAd", "YOUR_ADMOB_OPEN_AD_UNIT_ID");
                put("max_open_inter", "YOUR_MAX_OPEN_INTER_AD_UNIT_ID");

                put("max_banner", "YOUR_MAX_BANNER_AD_UNIT_ID");
                put("max_interstitial", "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID");
                put("max_reward", "YOUR_MAX_REWARD_AD_UNIT_ID");

                put("admob_banner", "YOUR_ADMOB_BANNER_AD_UNIT_ID");
                put("admob_interstitial", "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
                put("admob_reward", "YOUR_ADMOB_REWARD_AD_UNIT_ID");
            }
        };
        AdProvider adProvider = new AdMediationProvider(MainActivity.this, new AdUnitConfig(config));
        setAdProvider(adProvider);
    }

    @Override
    public void onPurchaseUpdate(int type, int secs, String title, String body, boolean recurring) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        // secs * 1000L is computed in long so large delays do not overflow int; for example, secs
        // = 3600 fires an hour from now.
        long timeInMillis = System.currentTimeMillis() + secs * 1000L;
        Intent intent = new Intent(this, GameService.class);
        intent.setAction("ACTION_NOTIFICATION");
        // The type in the data URI makes each type's PendingIntent distinct, because extras are
        // ignored when intents are matched; scheduling the same type again replaces its alarm.
        intent.setData(Uri.parse("merge2048://notification/" + type));
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_content", body);
        intent.putExtra("extra_type", type);
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE: PendingIntent.FLAG_UPDATE_CURRENT);
        if (recurring) {
            // Recurring alarms repeat about once a day after the first trigger, inexactly so the
            // system can batch them.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, AlarmManager.INTERVAL_DAY, pIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pIntent);
        }
    }

    @Override
    public void onSdkStatus(int type) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        Intent intent = new Intent(this, GameService.class);
        intent.setAction("ACTION_NOTIFICATION");
        intent.setData(Uri.parse("merge2048://notification/" + type));
        // Built with the same action, data and request code as onPurchaseUpdate, so it matches
        // that type's alarm despite having no extras, and cancel removes it.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE: PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pIntent);
    }
}
