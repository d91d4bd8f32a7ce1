/*
 * Base class for the Robolectric tests. Before each test it starts an ApiServer on port 0, points
 * Constants.MainUrl at it and resets the static Utils flags, and after each test it stops the
 * server again. The ApiServer writes every SMS it would send into smsOut. That lets lastSms and
 * register read an OTP back and finish a sign-up through the same HTTP calls the app makes. The
 * static helpers drive the main looper and read toasts, list rows, started intents and broadcast
 * receivers, so subclasses can check screens with no device or network.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.AbsListView;

import apistub.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

/** Starts the API stand-in on a free loopback port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Built anew in startApi for every test; a subclass may call stop on it early to make the
     * server unreachable.
     */
    protected ApiServer api;
    /**
     * Collects the lines the ApiServer prints for each SMS it sends. JUnit creates a new test
     * instance per test, so this buffer starts empty every time.
     */
    private final ByteArrayOutputStream smsOut = new ByteArrayOutputStream();

    @Before
    public void startApi() throws Exception {
        // Port 0 lets the server take any free port, so tests never clash with another process.
        // The PrintStream flushes on each println, so lastSms sees a line as soon as it is
        // written.
        api = new ApiServer(0, Paths.get("stubs/api/apistub/api-data.properties"), new PrintStream(smsOut, true, "UTF-8"));
        Constants.MainUrl = api.url();
        // Utils keeps these flags and the fullscreen ad state in static fields that outlive a
        // test, so they are reset here; otherwise one test's state would leak into the next.
        Utils.blockUser = false;
        Utils.checkFullscreen = false;
        Utils.isTaskInstall = false;
        Utils.unloadFullScreenAd();
        Utils.onDismiss();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** The text of the last SMS the stand-in sent. */
    protected String lastSms() throws Exception {
        // trim drops the trailing newline, so the last element is the newest SMS line. If no SMS
        // was sent yet, the only line is empty, indexOf gives -1, and substring(1) throws; callers
        // must trigger an SMS first.
        String[] lines = smsOut.toString("UTF-8").trim().split("\n");
        String last = lines[lines.length - 1];
        // The message starts after the first ': ' on the line, so a line "x: Code 1234" gives
        // "Code 1234".
        return last.substring(last.indexOf(": ") + 2);
    }

    /**
     * Arguments alternate key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key. The reply string of Utils.ResponsePostMethod
     * is parsed as a JSON object.
     */
    protected static JSONObject post(String path, String... keyValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject(Utils.ResponsePostMethod(path, params));
    }

    /** Registers a user on the stand-in and returns its unique id. */
    protected String register(String mobile, String name, String referral) throws Exception {
        // Asking CheckNumber makes the server send the OTP by SMS. Removing every non-digit leaves
        // the code: "Your OTP is 4821." gives "4821", but any other digits in the text would be
        // joined onto it.
        post(Constants.CheckNumber, Constants.mobile_no, mobile);
        String otp = lastSms().replaceAll("\\D", "");
        JSONObject answer = post(Constants.register, Constants.mobile_no, mobile, Constants.otp, otp,
                Constants.user_name, name, Constants.user_password, "secret", Constants.referral, referral);
        // The new id sits under data.unique_id in the reply; a refused registration makes
        // getJSONObject or getString throw JSONException.
        return answer.getJSONObject(Constants.data).getString(Constants.unique_id);
    }

    /** Registers a user and stores it as the app's signed-in user. */
    protected String signIn() throws Exception {
        String id = register("9876543210", "Asha", getString(R.string.RefrellCode));
        // Storing the id in Preferences is what makes MainActivity treat the user as signed in, as
        // StartTest checks.
        Preferences.setUserId(id);
        return id;
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and the stand-in work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10 seconds of wall-clock time. Each round drains the main looper so
        // posted results and callbacks run, then sleeps 10 ms so background threads and the server
        // can progress. A condition that throws fails the test at once instead of being retried.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    protected static void waitForToast(final String text) throws Exception {
        // Only the newest toast counts; text.equals also handles the case where no toast exists
        // yet, because it returns false for null.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitForRows(final AbsListView list, final int rows) throws Exception {
        // The count must match exactly, so a list that passes the expected number keeps waiting
        // until the timeout fails the test.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    protected static View row(AbsListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Asks the adapter for a new row with no recycled view, so the row shows the adapter's
        // data at call time, whether or not the list has laid it out.
        return adapter.getView(position, null, list);
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call consumes the recorded intent, so a second call returns the next one, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Hands the broadcast at once to each receiver registered for it, as the system does. */
    protected static void deliver(Intent intent) {
        // Calls onReceive directly on the caller's thread instead of queueing, so its effects are
        // visible as soon as deliver returns.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    protected static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens the main screen on the given tab. */
    protected static MainActivity openTab(int title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tabs are matched by their visible text against the string resource; if none matches, the
        // tab MainActivity selected at start stays selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (getString(title).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        // Idling lets the work started by the tab selection run before the caller looks up views
        // in it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Pulls the view down by the given distance and lets go. */
    protected static void pull(View view, float distance) {
        long now = android.os.SystemClock.uptimeMillis();
        // Four touch points at x 100: down at y 10, two moves to 10 + distance/2 and 10 +
        // distance, then up at the last spot. For distance 300 that is 10, 160, 310, 310.
        float[] ys = {10, 10 + distance / 2, 10 + distance, 10 + distance};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All events share the same down time, and their event times step by 10 ms; recycle
            // returns each event to the pool after it has been dispatched.
            MotionEvent event = MotionEvent.obtain(now, now + i * 10, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    protected static void assertShown(View view) {
        assertTrue(view.getVisibility() == View.VISIBLE);
    }

    /**
     * The screen asks for the phone state permission once: not again after a refusal, when the
     * permission dialog closes, and not at all once granted, though the device id reads null.
     */
    protected static void phonePermissionIsAskedForOnce(Class<? extends Activity> screen) {
        // setup runs the screen's start-up, which must make the request; the first permission
        // asked for must be the phone state one.
        ActivityController<? extends Activity> open = Robolectric.buildActivity(screen).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(open.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // The refusal is reported and the screen paused and resumed; the last request must still
        // be the same object, so no new request was made.
        open.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        open.pause().resume();
        assertSame(asked, shadowOf(open.get()).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted before start-up, a freshly built screen must make no request
        // at all.
        assertNull(shadowOf(Robolectric.buildActivity(screen).setup().get()).getLastRequestedPermission());
    }
}
