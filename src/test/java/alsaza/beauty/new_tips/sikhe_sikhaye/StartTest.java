/*
 * Checks what MainActivity does at launch. Without a stored user id it starts LoginActivity and
 * finishes itself. After signIn it shows eight tabs with the first one selected and a HomeFragment
 * in the container.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.LoginActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.HomeFragment;

public class StartTest extends AppTest {

    @Test
    public void launcherSendsNewUserToLogin() {
        // No signIn happens in this test, so no user id is stored when the screen starts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void launcherShowsKnownUserTheTabsOnHome() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The count must match the tabs MainActivity adds; openTab finds tabs by title, not by
        // position, so only this check depends on the number.
        assertEquals(8, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // The container must hold the home fragment right after setup, with no looper idling or
        // tab click needed.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(shown);
        assertTrue(shown instanceof HomeFragment);
    }
}
