// Stand-in for the device: the start, which boots the app on Robolectric (see README).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.teltano.sugar.SugarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.sdk.AdSdk;

/**
 * The start: boots the app on Robolectric as Android would (the manifest's application, its
 * lifecycle provider, then the launcher activity) and prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike a device, Robolectric starts no content providers, so the lifecycle one is set up
        // first.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Mediation: " + (AdSdk.getInstance().detectPlatform(app) == 0 ? "MAX (0)" : "AdMob (1)"));
        System.out.println("Ad provider: " + ((SugarActivity) activity).getAdProvider().getClass().getName());
    }
}
