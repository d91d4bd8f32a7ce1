/*
 * Sends a push broadcast through the app's manifest receiver and follows it into GCMIntentService.
 * It then finds the posted notification by its text and returns the intent that the notification's
 * PendingIntent would start. The test uses this to check how the code extra and the signed-in
 * state pick the target screen.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.HelpAnswerActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.LoginActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.WalletReportActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;

public class PushTest extends AppTest {

    /** GCM's broadcast goes through the manifest's receiver to GCMIntentService; returns what the notification opens. */
    private Intent push(String message, String code) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("message", message).putExtra("code", code));
        // Idling lets the receiver run and start the service. Robolectric only records that start,
        // so the service is built and the intent is handled by hand.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // Notifications are matched by content text, so each push in a test uses a distinct
            // message; a repeated text could match an earlier notification.
            if (message.equals(String.valueOf(shadowOf(shown).getContentText()))) {
                return shadowOf(shown.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + message);
    }

    @Test
    public void aPushMessageOpensTheScreenItsCodeNames() throws Exception {
        // With no user id stored, code 1 leads to the login screen.
        assertEquals(LoginActivity.class.getName(), push("Hello", "1").getComponent().getClassName());
        Preferences.setUserId("TT1001");
        Intent opens = push("New notification", "1");
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("notification", opens.getStringExtra("isFromNotification"));
        assertEquals(HelpAnswerActivity.class.getName(), push("Your question is answered", "2").getComponent().getClassName());
        assertEquals(WalletReportActivity.class.getName(), push("Your withdrawal is paid", "3").getComponent().getClassName());
        // A code the app does not handle falls back to the main screen.
        assertEquals(MainActivity.class.getName(), push("A code this app does not know", "9").getComponent().getClassName());
    }
}
