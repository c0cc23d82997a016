package com.teltano.sugar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Questions to the game, answered by its native library, and the game's attribution settings.
 */
public class Sugar {
    /**
     * Loaded on the first lookup and kept for the life of the process.
     */
    private static Properties adjustTokens;

    /**
     * False once the player bought ad removal.
     */
    public static native boolean isAdEnabled();

    public static native boolean isMusicOn();

    public static native boolean canShowOpenAd();

    public static native boolean isInLoadingScreen();

    /**
     * The attribution token of an event, from adjust_tokens.properties; null for an unknown event.
     */
    public static synchronized String getAdjustEventToken(String eventName) {
        // A missing resource or a read error leaves the table empty or partial, and it is not
        // loaded again. Unknown events then return null.
        if (adjustTokens == null) {
            adjustTokens = new Properties();
            try (InputStream in = Sugar.class.getResourceAsStream("/adjust_tokens.properties")) {
                if (in != null) adjustTokens.load(in);
            } catch (IOException ignored) {
            }
        }
        return adjustTokens.getProperty(eventName);
    }
}
