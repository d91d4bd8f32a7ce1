/*
 * Fetches notifications from the server and lists them with NotificationAdapter. The request is
 * the NotificationOperation AsyncTask, started once in onCreate and again on each swipe-to-refresh
 * pull. Unlike the other screens, it sends no user id. Each successful result replaces
 * notificationList and sets a new adapter; a failure shows the server's message and leaves the
 * list as it was. onResume sets the shared Utils.checkFullscreen flag and onDestroy clears it.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recruit_lifestyle.widget.WaveSwipeRefreshLayout;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.adapter.NotificationAdapter;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class NotificationFragment extends Fragment
{
    private ListView lvNotification;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    private ArrayList<JSONObject> notificationList;

    public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle SavedInstanceState)
    {
        View view = Inflater.inflate(R.layout.fragment_notification, Container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(getActivity(), true))
        {
            // This runs before onCreateView, so onPreExecute sees a null swipe layout and shows
            // the dialog.
            new NotificationOperation().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews(View rootView)
    {
        // The list starts empty so the field is never null before the first result. onPostExecute
        // replaces it.
        notificationList = new ArrayList<>();
        lvNotification = (ListView) rootView.findViewById(R.id.lvNotification);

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
                    new NotificationOperation().execute();
                } else {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private class NotificationOperation extends AsyncTask<Void, Void, String>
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
            KeyParams.put("", "");
            return Utils.ResponsePostMethod(Constants.userNotification, KeyParams);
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
                    // A new list is built on each result, so rows never carry over from an earlier
                    // response.
                    notificationList = new ArrayList<>();
                    JSONObject Response = new JSONObject(result);
                    // Compares the flag's string form. A JSON boolean true reads as "true", but a
                    // value such as "1" goes to the else branch.
                    if (Response.getString(Constants.flag).equals("true"))
                    {
                        JSONArray jNotiArr = Response.getJSONArray(Constants.data);
                        // Rows keep the server's order. An empty data array gives an empty list,
                        // not the message toast.
                        for (int i = 0; i < jNotiArr.length(); i++)
                        {
                            JSONObject jObject = jNotiArr.getJSONObject(i);
                            notificationList.add(jObject);
                        }

                        NotificationAdapter adapter = new NotificationAdapter(getActivity(), notificationList);
                        // A new adapter replaces the old one instead of updating it in place.
                        lvNotification.setAdapter(adapter);
                    }
                    else
                    {
                        // The adapter is not replaced here, so the rows from the last successful
                        // load stay visible.
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                // Also catches errors outside JSON parsing, such as Toast or view calls failing
                // after the fragment is detached.
                e.printStackTrace();
            }
        }
    }
}
