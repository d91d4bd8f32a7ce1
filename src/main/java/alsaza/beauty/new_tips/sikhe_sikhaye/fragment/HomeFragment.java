/*
 * Fetches instructions-and-rules HTML from the server for the stored user id and renders it in a
 * WebView. The fetch is the InstructionAndRules AsyncTask, started once from onCreate and again on
 * each swipe-to-refresh pull. The first run shows the progress dialog; later runs rely on the
 * swipe spinner. onResume sets the shared Utils.checkFullscreen flag and onDestroy clears it.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import recruit_lifestyle.widget.WaveSwipeRefreshLayout;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class HomeFragment extends Fragment
{
    private WebView wvHtml;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle SavedInstanceState)
    {
        View view = Inflater.inflate(R.layout.fragment_home, Container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // This runs before onCreateView, so onPreExecute sees a null swipe layout and shows
            // the dialog.
            new InstructionAndRules().execute();
        }
    }

    private void findViews(View rootView)
    {
        wvHtml = (WebView) rootView.findViewById(R.id.wvHtml);

        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setWaveColor(getResources().getColor(R.color.colorAccent));
        mWaveSwipeRefreshLayout.setMaxDropHeight(800);
        // Each pull starts a new task. When the network check fails, the spinner is stopped so it
        // does not stay on screen.
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new InstructionAndRules().execute();
                } else {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private class InstructionAndRules extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The swipe layout is null only for the first fetch from onCreate. Pull-triggered runs
            // already show the swipe spinner.
            if (mWaveSwipeRefreshLayout == null) {
                Utils.pdialog(getActivity());
            }
        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Posts the stored user id. The raw response body is passed to onPostExecute.
            return Utils.ResponsePostMethod(Constants.Instruction, KeyParams);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // Both indicators are stopped here, whichever one was shown.
                mWaveSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try
                {
                    JSONObject Response = new JSONObject(result);
                    // getBoolean accepts true or "true". Any other value throws, which is caught
                    // below, and the WebView keeps its earlier content.
                    if (Response.getBoolean(Constants.flag)) {
                        // JavaScript is turned on before loading, so scripts in the returned HTML
                        // can run.
                        wvHtml.getSettings().setJavaScriptEnabled(true);
                        // Renders the instruction string directly as an HTML document in UTF-8,
                        // instead of fetching a page by address.
                        wvHtml.loadDataWithBaseURL("", Response.getString(Constants.instruction), "text/html", "UTF-8", "");
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                // Also catches errors outside JSON parsing, such as the view calls failing after
                // the fragment is gone.
                e.printStackTrace();
            }

        }
    }
}
