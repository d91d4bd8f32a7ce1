/*
 * Reports the first app install after Utils.isTaskInstall is set, through Utils.pushData, with the
 * installed package name and Utils.installTaskNumber.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

/**
 * Reports a Download step when an app is installed after the user opened an ad on one.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isTaskInstall && intent.getData() != null) {
            // Cleared before reporting, so only one install is reported each time the flag is set.
            Utils.isTaskInstall = false;
            Utils.pushData("1", intent.getData().getSchemeSpecificPart(), "", Utils.installTaskNumber);
        }
    }
}
