package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recruit_lifestyle.widget.WaveSwipeRefreshLayout;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.adapter.WalletHistoryAdapter;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class WalletReportActivity extends AppCompatActivity {

    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    private ArrayList<JSONObject> walletHistoryList;
    private ListView lvWalletHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.FullScreenAdLoad(this);
        setContentView(R.layout.activity_wallet_report);
        Utils.BannerAdLoad((LinearLayout) findViewById(R.id.banner), (LinearLayout) findViewById(R.id.banner1), getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.app_name));
        findViews();
        if (Utils.isNetworkAvailable(WalletReportActivity.this, true)) {
            new WalletHistory().execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        Utils.checkFullscreen = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(getResources().getColor(R.color.colorAccent));
        mWaveSwipeRefreshLayout.setMaxDropHeight(800);
        walletHistoryList = new ArrayList<>();
        lvWalletHistory = (ListView) findViewById(R.id.lvWalletHistory);
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(WalletReportActivity.this, true)) {
                    new WalletHistory().execute();
                } else {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private class WalletHistory extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mWaveSwipeRefreshLayout.isRefreshing()) {
                Utils.pdialog(WalletReportActivity.this);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.withdrawalData, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                mWaveSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try {
                    walletHistoryList = new ArrayList<JSONObject>();
                    JSONObject Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jObj = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jObj.length(); i++) {
                            walletHistoryList.add(jObj.getJSONObject(i));
                        }
                        WalletHistoryAdapter adapter = new WalletHistoryAdapter(WalletReportActivity.this, walletHistoryList);
                        lvWalletHistory.setAdapter(adapter);
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
