/*
 * Turns connectivity-change broadcasts into callback calls that pass on the first broadcast and
 * afterwards only changes in state.
 */
package ox.ad.reporting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Each startListening call registers a new receiver on the stored context; stopListening
 * unregisters the one registered last.
 */
public class ConnectivityListener {
    private final Context appContext;
    /**
     * Replaced by each startListening call.
     */
    private ConnectivityReceiver receiver;

    public ConnectivityListener(Context context) {
        appContext = context;
    }

    public void startListening(ConnectivityCallback callback) {
        receiver = new ConnectivityReceiver(callback);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(receiver, intentFilter);
    }

    public void stopListening() {
        if (receiver != null) appContext.unregisterReceiver(receiver);
        // Cleared so that a second stopListening does nothing.
        receiver = null;
    }

    public interface ConnectivityCallback {
        void onConnectivityChanged(boolean isConnected);
    }

    public static class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityCallback callback;
        /**
         * Holds the last noConnectivity value, which is the inverse of the connected flag passed
         * to the callback.
         */
        private boolean lastState = false;
        private boolean firstEvent = true;

        public ConnectivityReceiver(ConnectivityCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as connected.
            boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);

            // The first broadcast always reaches the callback; after that, repeats are dropped.
            // For example, false, false, true calls back with connected true, then skips the
            // repeat, then calls back with false.
            if (firstEvent) {
                lastState = noConnectivity;
                firstEvent = false;
            } else if (lastState == noConnectivity) {
                return;
            }

            lastState = noConnectivity;
            callback.onConnectivityChanged(!noConnectivity);
        }
    }
}
