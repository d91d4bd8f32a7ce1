package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.WebPageActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class TabsTest extends AppTest {

    private String userId;

    @Before
    public void user() throws Exception {
        userId = signIn();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheInstructionsAndReloadsThemOnAPull() throws Exception {
        MainActivity main = openTab(R.string.Home);
        final WebView web = main.findViewById(R.id.wvHtml);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Instructions and rules"));

        web.loadDataWithBaseURL("", "old", "text/html", "UTF-8", "");
        pull(main.findViewById(R.id.main_swipe), 600);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Instructions and rules"));
    }

    @Test
    public void balanceShowsTheEarningsAndStoresTheCap() throws Exception {
        post(Constants.NiceWork, Constants.user_unique_id, userId, Constants.get, "2", Constants.task, "2");
        Preferences.setMaxAdClick(3);
        Utils.blockUser = true;
        final TextView total = openTab(R.string.Balance).findViewById(R.id.tvTotalEarning);
        waitFor(() -> total.getText().length() > 0);
        assertEquals("Rs 1.00", total.getText().toString());
        assertFalse(Utils.blockUser);
        assertEquals(7, Preferences.getMaxAdClick());
    }

    @Test
    public void groupListsTheMembersWhoJoinedUnderTheUser() throws Exception {
        register("9123456780", "Ravi", userId);
        register("9123456781", "Meena", "1122ZZ");
        GridView group = openTab(R.string.Group).findViewById(R.id.gvGroup);
        waitForRows(group, 1);
        assertEquals("Ravi", text(row(group, 0), R.id.tvTitle));
        assertEquals("9123456780", text(row(group, 0), R.id.tvDetail));
    }

    @Test
    public void notificationsListNewestFirstWithTheirDatesAndReloadOnAPull() throws Exception {
        MainActivity main = openTab(R.string.Notifications);
        final ListView list = main.findViewById(R.id.lvNotification);
        waitForRows(list, 2);
        assertEquals("New tasks are online every morning.", text(row(list, 0), R.id.tvTitle));
        assertEquals(Utils.getMilliSecondsToDate("1765929600000", "dd MMM yyyy"), text(row(list, 0), R.id.tvDetail));

        list.setAdapter(null);
        pull(main.findViewById(R.id.main_swipe), 100);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, list.getAdapter());
        pull(main.findViewById(R.id.main_swipe), 600);
        waitForRows(list, 2);
    }

    @Test
    public void notificationFromAPushOpensTheNotificationsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new android.content.Intent().putExtra("isFromNotification", "notification")).setup().get();
        assertEquals(5, ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void moreAppsShowEachAppsIconAndCopyItsCode() {
        ListView apps = openTab(R.string.MoreApps).findViewById(R.id.lvMoreApp);
        assertEquals(3, apps.getAdapter().getCount());
        android.view.View first = row(apps, 0);
        assertEquals("Technologies Tips", text(first, R.id.tvAppName));
        assertEquals(R.mipmap.technologiestips, shadowOf(((ImageView) first.findViewById(R.id.ivAppName)).getDrawable()).getCreatedFromResId());
        row(apps, 2).findViewById(R.id.ibtnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) apps.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("99A99B", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void adUnitsFromTheServerFeedTheAdsOnEveryScreen() throws Exception {
        openTab(R.string.Home);
        waitFor(() -> !Preferences.getBB().isEmpty());
        assertEquals("stand-in/banner-1", Preferences.getBB());
        assertEquals("stand-in/full-screen-2", Preferences.getFF1());
        assertEquals("stand-in/native-1", Preferences.getNN());

        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        assertTrue(((LinearLayout) page.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
        assertTrue(((LinearLayout) page.findViewById(R.id.banner1)).getChildAt(0) instanceof com.facebook.ads.AdView);
        LinearLayout nativeAd = openTab(R.string.Balance).findViewById(R.id.llytNativeAd);
        assertTrue(nativeAd.getChildAt(0) instanceof NativeExpressAdView);

        Utils.blockUser = true;
        page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        assertEquals(android.view.View.GONE, page.findViewById(R.id.banner).getVisibility());
    }
}
