// Stand-in for the game's native engine on Robolectric (see README).
package host;

import com.teltano.sugar.Sugar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the game's native answers behind Sugar (a Robolectric shadow): ads not removed by
 * purchase, music on, open ads allowed, on the loading screen at start, until a test says otherwise.
 */
@Implements(Sugar.class)
public class ShadowSugar {
    private static boolean adEnabled = true;
    private static boolean inLoadingScreen = true;

    /**
     * Only a test's own call may record that the player bought ad removal.
     */
    public static void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public static void setInLoadingScreen(boolean loadingScreen) {
        inLoadingScreen = loadingScreen;
    }

    @Resetter
    public static void reset() {
        adEnabled = true;
        inLoadingScreen = true;
    }

    @Implementation
    protected static boolean isAdEnabled() {
        return adEnabled;
    }

    @Implementation
    protected static boolean isMusicOn() {
        return true;
    }

    @Implementation
    protected static boolean canShowOpenAd() {
        return true;
    }

    @Implementation
    protected static boolean isInLoadingScreen() {
        return inLoadingScreen;
    }
}
