/*
 * Turns GCM push messages into system notifications. Tapping one opens a screen chosen by the
 * message's "code" extra and by whether a user id is stored. onMessage and onDeletedMessages both
 * go through generateNotification; registration and error callbacks only log. With no stored user
 * id, every notification opens the login screen whatever the code is. Each notification gets a
 * random id, used both as the PendingIntent request code and as the notify id, so notifications do
 * not overwrite each other.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.HelpAnswerActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.LoginActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.WalletReportActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

@SuppressWarnings("deprecation")
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";

    /**
     * Constructor of GCM Service
     */
    public GCMIntentService() {
        // LoginActivity passes this same Utils.GOOGLE_SENDER_ID to gcm.register, so the ids it
        // stores belong to the sender this service receives for.
        super(Utils.GOOGLE_SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.e(TAG, "Device registered: regId = " + registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.e(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.e(TAG, "Received message");
        String message = "";
        // Both extras must be present; a message lacking either one is only logged and shows
        // nothing.
        if(intent.getExtras().containsKey("message") && intent.getExtras().containsKey("code")) {
            message = intent.getExtras().getString("message");
            generateNotification(context, message, intent.getExtras().getString("code"));
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.e(TAG, "Received deleted messages notification");
        String message = context.getString(R.string.app_name);
        // Only a count of dropped messages arrives here, so the notification text is the app name
        // and total is not shown. Code "1" sends a logged-in user to MainActivity with the
        // notification extra.
        generateNotification(context, message, "1");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.e(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.e(TAG, "Received Recoverable Error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void generateNotification(Context context, String message, String code) {
        Intent notificationIntent = null;
        // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. Two notifications that
        // draw the same id share one slot in the notification tray.
        int notificationId = new Random().nextInt(8999) + 1000;
        try {
            // An empty user id means nobody is logged in, so this check comes before any code. For
            // example, code "3" with no user opens LoginActivity, not the wallet report.
            if (Preferences.getUserId().isEmpty()) {
                notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
            } else if (code.equals("1")) {
                notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                // Only code "1" carries this extra; the fallback branch below opens MainActivity
                // without it.
                notificationIntent.putExtra("isFromNotification", "notification");
            }else if (code.equals("2")) {
                notificationIntent = new Intent(getApplicationContext(), HelpAnswerActivity.class);
            } else if (code.equals("3")) {
                notificationIntent = new Intent(getApplicationContext(), WalletReportActivity.class);
            } else {
                // Any code other than "1", "2" or "3" lands here.
                notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            }

            // CLEAR_TOP finishes any activities sitting above an existing instance of the target
            // in the task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }catch (Exception e) {
			e.printStackTrace();
		}
        // Set the notification intent, under the notification's own id so that earlier
        // notifications keep theirs. FLAG_CANCEL_CURRENT cancels any previous PendingIntent
        // with that id before the new one is created.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                notificationIntent,//intent
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Get the notification manager.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // Get the Resources object.
        Resources res = context.getResources();

        Notification.Builder builder = new Notification.Builder(context);

        // Set the notification content.
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setTicker(getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message);

        Notification notification = builder.build();

        // The sound and vibration defaults are ORed into the built notification rather than set on
        // the builder.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Issue the notification with the manager.
        notificationManager.notify(notificationId, notification);
    }
}
