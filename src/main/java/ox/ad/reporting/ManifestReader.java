package ox.ad.reporting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data entries from AndroidManifest.xml.
 */
public class ManifestReader {

    /**
     * Returns null for a missing key, a missing meta-data bundle or an unknown package. The caller
     * must cast to the type the manifest entry holds.
     */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An application without any meta-data has no bundle at all, which reads as a missing
            // key.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
