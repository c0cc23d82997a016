/*
 * Base class for the Robolectric tests. Before each test it resets the ad layer's static
 * singletons by reflection, fixes a US locale and registers the lifecycle provider, so each test
 * starts as a fresh process. startGame builds MainActivity and runs it through setup. The helpers
 * advance the paused main looper, switch connectivity and read Android log lines back by tag.
 * After a test the activity is torn down.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.adsdk.android.ads.consent.ConsentPreferences;
import com.teltano.sugar.SugarActivity;
import com.welsalin.merge2048.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.sdk.AdSdk;
import ads.sdk.platform.AdMobPlatform;
import ads.sdk.platform.MaxPlatform;
import ox.ad.reporting.ApsAdLoader;

/**
 * Each test is a new process: the ad layer's singletons start empty, the launcher activity is
 * started as Android would, and what the stand-ins log is read back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Set by startGame or directly by a test. endProcess destroys it while it is non-null, so a
     * test that destroys it itself must set it to null.
     */
    protected ActivityController<MainActivity> game;

    @Before
    public void newProcess() throws Exception {
        // Static fields outlive a test within one JVM; if they were not cleared, a later test
        // would reuse the previous test's SDK state.
        setStatic(AdSdk.class, "instance", null);
        setStatic(MaxPlatform.class, "instance", null);
        setStatic(AdMobPlatform.class, "instance", null);
        setStatic(ApsAdLoader.class, "initialized", false);
        setStatic(ConsentPreferences.class, "instance", null);
        SugarActivity.instance = null;
        // Fixed so that any locale-dependent formatting is the same on every machine.
        Locale.setDefault(Locale.US);
        // Registers ProcessLifecycleOwnerInitializer under the package name plus
        // ".lifecycle-process", so the process lifecycle owner is set up before the activity
        // starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app().getPackageName() + ".lifecycle-process");
    }

    @After
    public void endProcess() {
        if (game != null) {
            game.pause().stop().destroy();
            // Lets tasks posted during teardown run inside this test rather than spill into the
            // next one.
            idle(1000);
        }
    }

    protected MainActivity startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        // 3 s of simulated time lets delayed startup work, such as the first ad loads, run before
        // the test acts.
        idle(3000);
        return game.get();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle(long millis) {
        // The paused looper runs only tasks that fall due within this span and moves the fake
        // clock forward by it. Nothing that is delayed runs otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * What a stand-in logged under its tag, in order.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /**
     * Matches part anywhere in a message, so one assertion can match a fragment of a longer line.
     */
    protected static long count(String tag, String part) {
        return logs(tag).stream().filter(message -> message.contains(part)).count();
    }

    /**
     * What the game was told, in order.
     */
    protected static List<String> gameCallbacks() {
        return logs(ShadowAdProvider.TAG);
    }

    /**
     * Takes the network away or brings it back, telling receivers as the system does.
     */
    protected static void setNetwork(boolean connected) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // A null active network means offline. The connected case is a Wi-Fi network in state
        // CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Changing the shadow alone notifies nobody. This broadcast, with EXTRA_NO_CONNECTIVITY
        // set to the opposite of connected, reaches every registered receiver.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField looks only at owner itself, and setAccessible allows a private static
        // field to be written. A renamed field throws NoSuchFieldException.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
