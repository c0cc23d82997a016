/*
 * Contract shared by AdSdk and the MAX and AdMob platform singletons; AdSdk forwards each call to
 * the platform it chose.
 */
package ads.sdk.event;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.sdk.InitListener;
import app.consent.ConsentStore;

public interface AdPlatform {

    /**
     * The listener, when given, is called once initialization has completed.
     */
    void initialize(@NonNull Context context, @Nullable InitListener listener);

    boolean isInitialized();

    void setUserConsent(boolean consent, Context appContext);

    void setMuted(Context context, boolean isMuted);

    void showDebugger(Activity activity);

    ConsentStore getConsentState();

    String getSdkVersion();
}
