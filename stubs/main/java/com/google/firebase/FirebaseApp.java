// Stand-in for Firebase (app, remote config, analytics, messaging) (see README).
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase core SDK's FirebaseApp: keeps the apps that were initialised, one per
 * application context.
 */
public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns the app of this context's application, creating it on the first call.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        for (FirebaseApp app : apps) {
            if (app.applicationContext == appContext) return app;
        }
        // This always creates an app, unlike Firebase, which returns null when the resources hold
        // no Firebase options.
        FirebaseApp app = new FirebaseApp(appContext);
        apps.add(app);
        Log.i(TAG, "initializeApp: " + appContext.getPackageName());
        return app;
    }

    /**
     * Lists the apps initialised for this context's application.
     */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        List<FirebaseApp> result = new ArrayList<>();
        for (FirebaseApp app : apps) {
            if (app.applicationContext == appContext) result.add(app);
        }
        return result;
    }

    /**
     * Returns the app initialised last; throws IllegalStateException when there is none.
     */
    public static synchronized FirebaseApp getInstance() {
        if (apps.isEmpty()) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return apps.get(apps.size() - 1);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
