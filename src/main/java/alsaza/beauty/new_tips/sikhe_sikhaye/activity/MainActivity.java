/*
 * Redirects to LoginActivity when no user id is stored, finishing before any layout is set.
 * Otherwise it builds eight tabs, shows the fragment that matches the selected tab's position in
 * R.id.container, and picks the starting tab from the "isFromNotification" extra. It also fetches
 * ad unit ids into Preferences in the background. That fetch runs only while a network is
 * connected, and when it fails the stored ids stay as they were.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.BalanceFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.GroupFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.HelpFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.HomeFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.MoreAppFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.NotificationFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.TaskFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.fragment.WalletFragment;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

/**
 * The main screen: one tab a fragment. With no stored user it sends the user to log in.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These are positions in TITLES, and the cases of showFragment use the same positions.
     * Reordering the tabs means changing TITLES, these constants and the switch together.
     */
    private static final int HOME = 0, WALLET = 3, NOTIFICATIONS = 5;
    private static final int[] TITLES = {R.string.Home, R.string.Tasks, R.string.Balance, R.string.Wallet,
            R.string.Group, R.string.Notifications, R.string.Help, R.string.MoreApps};
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips the layout and the ad id request for an activity that is already
        // finishing.
        if (Preferences.getUserId().isEmpty()) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        findViews();
        if (Utils.isNetworkAvailable(this, false)) {
            new AdUnitOperation().execute();
        }
    }

    private void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        for (int title : TITLES) {
            // Tabs are added unselected, so the select() further down is a real change of
            // selection and reaches onTabSelected.
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        // The listener is registered before the starting tab is selected. In the other order that
        // first selection would go unheard and the container would stay empty.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // "notification" opens the Notifications tab. "PaytmCode" opens the Wallet tab with
        // WebPageActivity on top. Any other value, or none, opens Home.
        String from = getIntent().getStringExtra("isFromNotification");
        if ("notification".equals(from)) {
            tabLayout.getTabAt(NOTIFICATIONS).select();
        } else if ("PaytmCode".equals(from)) {
            tabLayout.getTabAt(WALLET).select();
            startActivity(new Intent(getApplicationContext(), WebPageActivity.class));
        } else {
            tabLayout.getTabAt(HOME).select();
        }
    }

    /**
     * Example: position 3 gives WalletFragment. Position 0, or any value outside 1 to 7, gives
     * HomeFragment. A new fragment is created on every selection and replaces the one shown, so a
     * tab keeps no state across switches.
     */
    private void showFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1: fragment = new TaskFragment(); break;
            case 2: fragment = new BalanceFragment(); break;
            case WALLET: fragment = new WalletFragment(); break;
            case 4: fragment = new GroupFragment(); break;
            case NOTIFICATIONS: fragment = new NotificationFragment(); break;
            case 6: fragment = new HelpFragment(); break;
            case 7: fragment = new MoreAppFragment(); break;
            default: fragment = new HomeFragment(); break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Fetches the ad unit ids that every ad loader reads from Preferences.
     */
    private class AdUnitOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // A blocking POST, which is allowed here because doInBackground runs off the main
            // thread. It returns "" on any failure.
            return Utils.ResponsePostMethod(Constants.AndroidData, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty result from a failed request throws JSONException here, which is caught
                // and logged. As a result, a failed fetch changes no stored id.
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    JSONObject ids = Response.getJSONObject(Constants.data);
                    // Only keys present in data overwrite their stored id. Absent keys keep
                    // whatever value was stored before.
                    if (ids.has("bb")) Preferences.setBB(ids.getString("bb"));
                    if (ids.has("bb1")) Preferences.setBB1(ids.getString("bb1"));
                    if (ids.has("ff")) Preferences.setFF(ids.getString("ff"));
                    if (ids.has("ff1")) Preferences.setFF1(ids.getString("ff1"));
                    if (ids.has("nn")) Preferences.setNN(ids.getString("nn"));
                    if (ids.has("fp")) Preferences.setFP(ids.getString("fp"));
                    if (ids.has("fpff")) Preferences.setFPFF(ids.getString("fpff"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
