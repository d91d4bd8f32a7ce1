/*
 * Shows the current user's task list from the server. The list loads once when the fragment is
 * created and again on every pull-to-refresh. Both paths run GetTask, which posts the stored user
 * id to the TodayTask endpoint off the main thread. Back on the main thread it parses the JSON
 * reply and binds a fresh TaskAdapter to lvTask. While the fragment is resumed, the shared
 * Utils.checkFullscreen flag is set.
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
import alsaza.beauty.new_tips.sikhe_sikhaye.adapter.TaskAdapter;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class TaskFragment extends Fragment implements WaveSwipeRefreshLayout.OnRefreshListener {


    private ArrayList<JSONObject> TaskList;
    private ListView lvTask;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    public TaskFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_task, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a shared static flag: it is set every time this fragment resumes and is cleared
        // only on destroy, not on pause.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onCreateView, so on the first load the swipe layout is still null and
        // GetTask's onPreExecute falls back to Utils.pdialog.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new GetTask().execute();

        }
    }

    private void findViews(View rootView) {

        TaskList = new ArrayList<JSONObject>();
        lvTask = rootView.findViewById(R.id.lvTask);

        mWaveSwipeRefreshLayout = rootView.findViewById(R.id.main_swipe);
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setOnRefreshListener(this);
        mWaveSwipeRefreshLayout.setWaveColor(getResources().getColor(R.color.colorAccent));
        mWaveSwipeRefreshLayout.setMaxDropHeight(800);
        // Refresh work happens in this listener, registered after the fragment itself. With no
        // network, the wave is stopped at once so it does not keep spinning.
        mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(getActivity(),true)){
                    new GetTask().execute();
                } else {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The interface requires this method, but refreshes are handled by the anonymous listener set
     * in findViews.
     */
    @Override
    public void onRefresh() {

    }

    private class GetTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layout is null only for the load started from onCreate. A swipe refresh already
            // shows its own wave, so no extra indicator is needed.
            if(mWaveSwipeRefreshLayout == null)
                Utils.pdialog(getActivity());

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());

            return Utils.ResponsePostMethod(Constants.TodayTask, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Both indicators are cleared before parsing, so neither stays up when the reply
                // is malformed.
                mWaveSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try {
                    // A new list is made on every reply, so a refresh replaces the rows instead of
                    // appending to them.
                    TaskList = new ArrayList<JSONObject>();
                    JSONObject Response = new JSONObject(result);

                    // The flag is compared as text, so only the exact string "true" loads rows.
                    // Any other value shows the server's message as a toast.
                    if (Response.getString(Constants.flag).equals("true")) {

                        JSONArray jObj = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jObj.length();i++){
                            TaskList.add(jObj.getJSONObject(i));
                        }
                        // A new adapter is built for every successful load rather than updating
                        // the old one.
                        TaskAdapter tAdapter = new TaskAdapter(getActivity(),TaskList);
                        lvTask.setAdapter(tAdapter);

                    } else {
                        Toast.makeText(getActivity(),Response.getString(Constants.message),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
