/*
 * Static Context helpers: the application's label from the package manager, and a dp length
 * converted to pixels with the current display metrics.
 */
package com.teltano.sugar;

import android.content.Context;
import android.util.TypedValue;

public class AppUtils {
    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
