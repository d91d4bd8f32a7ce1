/*
 * Drives LoginActivity against the ApiServer. A registered user logs in with mobile number and
 * password, and the id and returned user data are stored in Preferences before MainActivity opens.
 * Local field checks, a refusal from the server and an unreachable server must all leave the
 * screen open with no user stored. Two tests cover push registration at start-up. Without Play
 * services an error dialog shows and no id is kept. With a shadow that reports Play services
 * present, an id is stored and must still be there after login.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.LoginActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class LoginTest extends AppTest {

    private LoginActivity login;

    /**
     * Fills both fields and clicks login. Callers then check a toast at once or wait, because the
     * server request completes only after further looper rounds.
     */
    private void logIn(String mobile, String password) {
        ((EditText) login.findViewById(R.id.etMobileNo)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void logInStoresTheUserAndOpensTheMainScreen() throws Exception {
        String id = register("9876543210", "Asha", "1122ZZ");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn("9876543210", "secret");
        waitFor(() -> login.isFinishing());
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A login opens the main screen with an empty isFromNotification extra, unlike a push
        // message, which sets it to "notification".
        assertEquals("", next.getStringExtra("isFromNotification"));
        assertEquals(id, Preferences.getUserId());
        // The user data is kept as a JSON string, so the check looks for the serialized name pair.
        assertTrue(Preferences.getDataStore().contains("\"user_name\":\"Asha\""));
    }

    @Test
    public void logInChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        register("9876543210", "Asha", "1122ZZ");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each bad field is reported by its own toast before any request. The checks run in this
        // order: empty mobile, mobile shorter than 10 digits, then empty password.
        logIn("", "secret");
        assertEquals(getString(R.string.enter_mobileno), ShadowToast.getTextOfLatestToast());
        logIn("98765", "secret");
        assertEquals(getString(R.string.enter_mobileno10), ShadowToast.getTextOfLatestToast());
        logIn("9876543210", "");
        assertEquals(getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        logIn("9876543210", "wrong");
        waitForToast("Wrong mobile number or password");
        assertFalse(login.isFinishing());
        // An empty user id means nobody is signed in.
        assertEquals("", Preferences.getUserId());
    }

    @Test
    public void unreachableServerLeavesTheLoginScreenAsItWas() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        api.stop();
        // With the server stopped, ResponsePostMethod returns an empty string instead of throwing;
        // that is the answer the login screen must survive.
        assertEquals("", Utils.ResponsePostMethod(Constants.authentication, new HashMap<String, String>()));
        logIn("9876543210", "secret");
        // The latest dialog is the one shown while the request runs; only after it closes is it
        // certain the activity chose not to finish.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", Preferences.getUserId());
    }

    @Test
    public void pushRegistrationWaitsForPlayServices() {
        // Under Robolectric Play services are missing: the app offers its error dialog and registers nothing.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", Preferences.getGCMID());
    }

    /** Stands in for a device's Play services, which Robolectric lacks. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void pushRegistrationStoresAnIdThatTheLoginSends() throws Exception {
        register("9876543210", "Asha", "1122ZZ");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The push id arrives only after some looper rounds, so the test waits for a non-empty
        // value before logging in.
        waitFor(() -> !Preferences.getGCMID().isEmpty());
        String gcmId = Preferences.getGCMID();
        logIn("9876543210", "secret");
        waitFor(() -> login.isFinishing());
        // The stand-in answers with the gcm_id the login sent, and the app keeps that answer.
        assertEquals(gcmId, Preferences.getGCMID());
    }

    @Test
    public void thePhonePermissionIsAskedForOnce() {
        phonePermissionIsAskedForOnce(LoginActivity.class);
    }
}
