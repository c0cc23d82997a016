package com.teltano.sugar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.teltano.ad.AdProvider;

import java.util.ArrayList;

/**
 * Game framework activity: its content is the game frame, it queues game callbacks until it is
 * resumed, and it hands its lifecycle to the ad provider.
 */
public abstract class SugarActivity extends Activity {
    /**
     * This activity while it exists, so the ad code can reach the running game.
     */
    public static SugarActivity instance;
    /**
     * Work queued by runWhenReady while not resumed. It is emptied and run in onResume.
     */
    private final ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    private FrameLayout frameLayout;
    private AdProvider adProvider;
    /**
     * True only between onResume and onPause.
     */
    private boolean inForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create. onDestroy clears it only if it still points here, so a newer
        // activity is not cleared by an older one.
        instance = this;
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The provider may not be set yet, in which case every lifecycle hook skips it.
        if (adProvider != null) adProvider.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        if (adProvider != null) {
            adProvider.onResume(this);
            adProvider.onForeground(this);
        }
        // Runs what was queued while paused, in the order it was queued.
        ArrayList<Runnable> runnables = new ArrayList<>(pendingRunnables);
        pendingRunnables.clear();
        for (Runnable runnable : runnables) runnable.run();
    }

    @Override
    protected void onPause() {
        // Cleared before the provider hears of the pause, so anything it queues waits for the next
        // resume.
        inForeground = false;
        if (adProvider != null) {
            adProvider.onPause();
            adProvider.onBackground(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (adProvider != null) adProvider.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adProvider != null) adProvider.onDestroy(this);
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Runs on the game's thread; without the engine that is the main thread.
     */
    public void runOnGLThread(Runnable runnable) {
        // All game work is posted to the UI thread, in the order it is posted.
        runOnUiThread(runnable);
    }

    /**
     * Runs at once while resumed; otherwise queues the runnable for the next resume.
     */
    public void runWhenReady(Runnable runnable) {
        if (inForeground) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    /**
     * The provider arrives after this activity is created, so it gets onCreate here.
     */
    public void setAdProvider(AdProvider adProvider) {
        // A null provider throws here. The provider gets onCreate at once, since this activity
        // already exists.
        this.adProvider = adProvider;
        adProvider.onCreate(this);
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public abstract int lookupId(String name);

    public abstract String lookupName(String name);

    public abstract String getAppKey();

    public abstract String getChannelId();

    public abstract void onPurchaseUpdate(int type, int secs, String title, String body, boolean recurring);

    public abstract void onSdkStatus(int type);
}
