/*
 * Reports Home-key presses to a listener. startWatch registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS, and each broadcast's "reason" extra is forwarded to the listener.
 * The listener is read when each broadcast arrives, so it may be set before or after startWatch.
 * With no listener set, broadcasts are ignored.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key is pressed (reason "homekey") or held for the recent apps
 * (reason "recentapps"), from the system's close-system-dialogs broadcast.
 */
public class HomeWatcher {

    private final Context context;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other reasons, and broadcasts that carry no reason, call nothing.
                String reason = intent.getStringExtra("reason");
                if (listener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    listener.onHomeLongPressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Unregisters the receiver that the last startWatch registered, through the same context, so
     * calls should come in start-then-stop pairs.
     */
    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
