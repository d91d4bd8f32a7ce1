// Stand-in for the old GCM client helper's receiver (com.google.android.gcm, gcm.jar), which no package
// registry serves: it hands GCM's RECEIVE and REGISTRATION broadcasts to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // Unlike the GCM helper, this holds no wake lock.
        context.startService(intent);
    }
}
