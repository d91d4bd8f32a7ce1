/*
 * Fetches the user's balance from the server and shows it, and shows a native express ad when a
 * non-empty ad unit id is stored. The fetch is the GetEarning AsyncTask. It starts once from
 * onCreate and again on each swipe-to-refresh pull. Its result sets the balance text and can write
 * the shared Utils.blockUser flag and the stored ad-click limit. onResume sets the shared
 * Utils.checkFullscreen flag and onDestroy clears it.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import recruit_lifestyle.widget.WaveSwipeRefreshLayout;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class BalanceFragment extends Fragment implements View.OnClickListener
{
    private TextView tvTotalEarning;
    private LinearLayout llytNativeAd;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle SavedInstanceState)
    {
        // findViews must run before nativeAd, because nativeAd adds the ad to llytNativeAd, which
        // findViews assigns.
        View view = Inflater.inflate(R.layout.fragment_balance, Container, false);
        findViews(view);
        nativeAd();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This first fetch starts before onCreateView has run, so onPreExecute still sees a null
        // mWaveSwipeRefreshLayout and shows the progress dialog.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new GetEarning().execute();
        }
    }

    private void findViews(View rootView)
    {
        tvTotalEarning = (TextView) rootView.findViewById(R.id.tvTotalEarning);
        llytNativeAd = (LinearLayout) rootView.findViewById(R.id.llytNativeAd);

        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(getResources().getColor(R.color.colorAccent));
        mWaveSwipeRefreshLayout.setMaxDropHeight(800);
        // Each pull starts a new GetEarning task. When the network check fails, the spinner is
        // stopped at once so it does not stay on screen.
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new GetEarning().execute();
                } else {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        tvTotalEarning.setTypeface(Utils.boldFontStyle());
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set whenever this screen resumes and is cleared only in onDestroy, so
        // pausing the screen leaves it true.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void nativeAd() {
        // No ad view is built when the stored ad unit id is empty. removeAllViews stops ads from
        // piling up when the view is created again.
        if (!Preferences.getNN().isEmpty()) {
            llytNativeAd.removeAllViews();
            NativeExpressAdView mAdmobAdView = new NativeExpressAdView(getActivity());
            // A fixed ad size of 280 by 150 density-independent pixels.
            mAdmobAdView.setAdSize(new AdSize(280, 150));
            llytNativeAd.addView(mAdmobAdView);
            mAdmobAdView.setAdUnitId(Preferences.getNN());
            AdRequest mAdmobAdRequest = new AdRequest.Builder().build();
            mAdmobAdView.loadAd(mAdmobAdRequest);
        }
    }

    private class GetEarning extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The swipe layout is null only on the first run from onCreate. Later runs come from a
            // pull, which shows its own spinner, so no dialog is shown then.
            if (mWaveSwipeRefreshLayout == null) {
                Utils.pdialog(getActivity());
            }
        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Posts the stored user id. The raw response body becomes the result passed to
            // onPostExecute.
            return Utils.ResponsePostMethod(Constants.getUserBalance, KeyParams);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try {
                // Both indicators are stopped here, whichever one was shown.
                mWaveSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try
                {
                    JSONObject Response = new JSONObject(result);
                    // org.json getBoolean accepts true or the string "true". Any other value
                    // throws JSONException, which is caught below, and the old balance stays
                    // shown.
                    if (Response.getBoolean(Constants.flag)) {
                        // The rs string is joined directly to the balance text. For example, a
                        // main_balance of "12.50" appears right after that prefix.
                        tvTotalEarning.setText(getString(R.string.rs) + Response.getString(Constants.main_balance));
                        if (Response.has(Constants.block_status))
                        {
                            // The shared flag is overwritten only when the key is present;
                            // otherwise it keeps its earlier value.
                            Utils.blockUser = Response.getBoolean(Constants.block_status);
                        }
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }

                    // This is checked outside the flag branch, so the limit is saved even when the
                    // server reports failure.
                    if (Response.has(Constants.max_click))
                    {
                        Preferences.setMaxAdClick(Response.getInt(Constants.max_click));
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Also catches errors outside JSON parsing, such as getString throwing when the
                // fragment is no longer attached.
                e.printStackTrace();
            }

        }
    }
}
