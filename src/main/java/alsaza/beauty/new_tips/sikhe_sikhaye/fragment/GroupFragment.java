/*
 * Fetches the groups for the stored user id from the server and shows each one as a cell in a
 * grid. The request is the GroupOperation AsyncTask, started only from onCreate and always shown
 * behind the progress dialog. On success it rebuilds groupList from the response's data array and
 * sets a new GroupAdapter on the grid. There is no refresh gesture, so the grid loads once each
 * time the fragment is created. onResume sets the shared Utils.checkFullscreen flag and onDestroy
 * clears it.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.adapter.GroupAdapter;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class GroupFragment extends Fragment
{
    private ArrayList<JSONObject> groupList;
    private GridView gvGroup;

    public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle SavedInstanceState)
    {
        View view = Inflater.inflate(R.layout.fragment_group, Container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // This starts before the view exists. The grid is touched only in onPostExecute, after
            // the response arrives.
            new GroupOperation().execute();
        }
    }

    private void findViews(View rootView)
    {
        // The list starts empty so the field is never null before the fetch finishes.
        // onPostExecute replaces it.
        groupList = new ArrayList<>();
        gvGroup = (GridView) rootView.findViewById(R.id.gvGroup);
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

    private class GroupOperation extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is shown every time, because this screen has no swipe spinner to show
            // progress instead.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.UnderJoining, KeyParams);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Utils.pdialog_dismiss();
                try
                {
                    // A new list is built on each result, so rows never carry over from an earlier
                    // response.
                    groupList = new ArrayList<>();
                    JSONObject Response = new JSONObject(result);
                    // Compares the flag's string form. A JSON boolean true reads as "true", but a
                    // value such as "1" goes to the else branch.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jObj = Response.getJSONArray(Constants.data);
                        // Rows keep the server's order. An empty data array gives an empty grid,
                        // not the message toast.
                        for (int i = 0; i < jObj.length(); i++) {
                            groupList.add(jObj.getJSONObject(i));
                        }

                        GroupAdapter adapter = new GroupAdapter(getActivity(), groupList);
                        gvGroup.setAdapter(adapter);
                    } else {
                        // On failure the server's message is shown and the grid keeps whatever
                        // adapter it had before.
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
