/*
 * Returns one fixed version string, whatever platform is passed in.
 */
package ads.sdk.event;

public final class VersionInfo {
    public static String getVersionName(AdPlatform platform) {
        return "ACMESDK-Game-Android V1.0.1";
    }
}
