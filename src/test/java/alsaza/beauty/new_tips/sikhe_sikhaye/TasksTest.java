package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.TechnologieCategoryActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.TechnologieDetailActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.adapter.TaskAdapter;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class TasksTest extends AppTest {

    private String userId;

    @Before
    public void user() throws Exception {
        userId = signIn();
        Preferences.setBB("banner-1");
        Preferences.setBB1("banner-2");
        Preferences.setFF("full-1");
        Preferences.setFF1("full-2");
    }

    /** The stand-in's count of one step of a task: work_impression, work_click or work_download. */
    private int done(String task, String step) throws Exception {
        JSONArray tasks = post(Constants.TodayTask, Constants.user_unique_id, userId).getJSONArray(Constants.data);
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject row = tasks.getJSONObject(i);
            if (row.getString(Constants.task_number).equals(task)) {
                return row.getInt(step);
            }
        }
        throw new AssertionError("no task " + task);
    }

    private ActivityController<TechnologieDetailActivity> tipPage(String task, int step) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TechnologieDetailActivity.class)
                .putExtra("url", "file:///android_asset/www/battery.html")
                .putExtra("task", task).putExtra("type_task", getString(step));
        return Robolectric.buildActivity(TechnologieDetailActivity.class, open).setup();
    }

    private static View bannerAd(TechnologieDetailActivity page) {
        return ((LinearLayout) page.findViewById(R.id.banner)).getChildAt(0);
    }

    @Test
    public void todaysTasksShowCountsIconsAndWaitForImpressions() throws Exception {
        post(Constants.NiceWork, Constants.user_unique_id, userId, Constants.get, "2", Constants.task, "1");
        post(Constants.NiceWork, Constants.user_unique_id, userId, Constants.get, "2", Constants.task, "3");
        ListView tasks = openTab(R.string.Tasks).findViewById(R.id.lvTask);
        waitForRows(tasks, 3);
        View first = row(tasks, 0);
        assertEquals("Task 1", ((TextView) first.findViewById(R.id.tvTask)).getText().toString());
        assertEquals("1/3", ((TextView) first.findViewById(R.id.tvImpCount)).getText().toString());
        assertEquals(R.mipmap.ic_selected_watch, icon(first, R.id.ivWatchc));
        assertEquals(R.mipmap.ic_unselected_hand, icon(first, R.id.ivClilk));
        assertEquals(R.mipmap.ic_success_download, icon(first, R.id.ivDwonlis));
        assertEquals(R.mipmap.ic_success_watch, icon(row(tasks, 2), R.id.ivWatchc));

        first.findViewById(R.id.llytCli).performClick();
        assertEquals("Please first complete impression", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.llytImp).performClick();
        Intent opened = nextStarted((android.app.Activity) tasks.getContext());
        assertEquals(TechnologieCategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("task"));
        assertEquals(getString(R.string.Impression), opened.getStringExtra("type_task"));
    }

    @Test
    public void rowsPastTheLastRowColourTakeTheColoursAgain() throws Exception {
        int[] rainbow = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.rainbow);
        ArrayList<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i <= rainbow.length; i++) {
            rows.add(post(Constants.TodayTask, Constants.user_unique_id, userId).getJSONArray(Constants.data).getJSONObject(0));
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView tasks = new ListView(screen);
        tasks.setAdapter(new TaskAdapter(screen, rows));
        View last = row(tasks, rainbow.length);
        assertEquals(rainbow[0], ((ColorDrawable) last.findViewById(R.id.tvTask).getBackground()).getColor());
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTipFromTheTaskScreenOpensTheTipPageAndCountsAnImpression() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TechnologieCategoryActivity.class)
                .putExtra("task", "1").putExtra("type_task", getString(R.string.Impression));
        TechnologieCategoryActivity tips = Robolectric.buildActivity(TechnologieCategoryActivity.class, open).setup().get();
        WebView web = tips.findViewById(R.id.wvTechno);
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/www/battery.html");
        Intent tip = nextStarted(tips);
        assertEquals(TechnologieDetailActivity.class.getName(), tip.getComponent().getClassName());

        TechnologieDetailActivity page = Robolectric.buildActivity(TechnologieDetailActivity.class, tip).setup().get();
        assertEquals("file:///android_asset/www/battery.html", shadowOf((WebView) page.findViewById(R.id.wvTechno)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitFor(() -> done("1", Constants.work_impression) == 1);
    }

    @Test
    public void aClickCountsOnlyAfterThirtySecondsOnTheAd() throws Exception {
        ActivityController<TechnologieDetailActivity> page = tipPage("1", R.string.Click);
        bannerAd(page.get()).performClick();
        page.pause().resume();
        waitForToast("Opps! Your Task Fail Please Try Again");

        bannerAd(page.get()).performClick();
        Preferences.setTimer(Preferences.getTimer() - 31000);
        page.pause().resume();
        waitFor(() -> done("1", Constants.work_click) == 1);
        assertEquals(2, Preferences.getCurrentClick());
    }

    @Test
    public void anAppInstalledAfterADownloadAdCountsTheDownload() throws Exception {
        ActivityController<TechnologieDetailActivity> page = tipPage("2", R.string.Download);
        bannerAd(page.get()).performClick();
        assertTrue(Utils.isTaskInstall);
        // Robolectric drops the manifest filter's <data> scheme, so sendBroadcast would match no receiver.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        waitFor(() -> done("2", Constants.work_download) == 1);
        assertFalse(Utils.isTaskInstall);
    }

    @Test
    public void adsStopAtTheDailyClickCapUntilANewDay() throws Exception {
        Preferences.setMaxAdClick(2);
        TechnologieDetailActivity page = tipPage("1", R.string.Click).get();
        bannerAd(page).performClick();
        assertFalse(Utils.blockUser);
        bannerAd(page).performClick();
        assertTrue(Utils.blockUser);
        assertEquals(View.GONE, tipPage("1", R.string.Click).get().findViewById(R.id.banner).getVisibility());

        Preferences.setDate("2000-01-01");
        Utils.CurrentDateCheck();
        assertEquals(0, Preferences.getCurrentClick());
    }

    private boolean fullScreenAdShown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.type == Log.INFO && item.msg.contains("full-1")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void leavingTheTipPageDropsAFullScreenAdNotShownYet() throws Exception {
        Preferences.setBB("");
        tipPage("1", R.string.Impression);
        Context app = RuntimeEnvironment.getApplication();
        Utils.FullScreenAdLoad(app);
        deliver(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fullScreenAdShown());

        ActivityController<TechnologieDetailActivity> page = tipPage("1", R.string.Impression);
        Utils.FullScreenAdLoad(app);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        page.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fullScreenAdShown());

        Utils.FullScreenAdLoad(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fullScreenAdShown());
    }

    @Test
    public void aClosedTipPageNoLongerWatchesTheHomeKey() {
        tipPage("1", R.string.Impression).pause().stop().destroy();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(home).isEmpty());
    }
}
