/*
 * Lists the logged-in user's help answers. onCreate loads the ads and, when the network is
 * available, starts HelpHistoryOperation. That task posts the stored user id to the ReplayHelp
 * endpoint off the main thread. If the response flag is "true", every object in the data array is
 * put into a ListView through HelpHistoryAdapter; otherwise the server's message is toasted.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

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

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.adapter.HelpHistoryAdapter;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

@SuppressWarnings("deprecation")
public class HelpAnswerActivity extends AppCompatActivity
{
	private ListView lvAnswerHistory;
	private ArrayList<JSONObject> helpAnswerList = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_lanswer);
        Utils.FullScreenAdLoad(getApplicationContext());
        Utils.BannerAdLoad((LinearLayout) findViewById(R.id.banner), (LinearLayout) findViewById(R.id.banner1), getApplicationContext());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.HelpAnswer));
		if (Utils.isNetworkAvailable(HelpAnswerActivity.this,true)) {
		// No request is made when the network is down, so the list stays empty.
		new HelpHistoryOperation().execute();
		}
		// This runs after the task starts, but onPostExecute is posted to the main thread and
		// cannot run until onCreate returns, so lvAnswerHistory is assigned before the adapter is
		// set.
		findViews();
	}

    @Override
    public void onPause() {
        super.onPause();
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	@Override
	protected void onResume() {
        Utils.onDismiss();
        // checkFullscreen stays true while this screen is active, and onDestroy sets it back to
        // false.
        Utils.checkFullscreen = true;
		super.onResume();
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }
	private void findViews(){
		helpAnswerList = new ArrayList<JSONObject>();
		lvAnswerHistory = (ListView)findViewById(R.id.lvAnswerHistory);
	}

	private class HelpHistoryOperation extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed first thing in onPostExecute, whatever the
			// response turns out to be.
			Utils.pdialog(HelpAnswerActivity.this);
		}

		@Override
		protected String doInBackground(Void... Params) {

			HashMap<String, String> KeyParams = new HashMap<String, String>();
			KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
			return Utils.ResponsePostMethod(Constants.ReplayHelp, KeyParams);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Utils.pdialog_dismiss();
				try {
					// The list is rebuilt from scratch so that repeated results are not appended
					// to old entries.
					helpAnswerList = new ArrayList<JSONObject>();
					JSONObject Response = new JSONObject(result);
					// The flag is compared as the text "true", not parsed as a boolean.
					if(Response.getString(Constants.flag).equals("true"))
					{
						JSONArray jObj = Response.getJSONArray(Constants.data);
						for (int i = 0; i < jObj.length(); i++) {
							JSONObject json_data = jObj.getJSONObject(i);
							helpAnswerList.add(json_data);
						}
						HelpHistoryAdapter adapter = new HelpHistoryAdapter(HelpAnswerActivity.this, helpAnswerList);
						lvAnswerHistory.setAdapter(adapter);
					}
					else
					{
						// On a failure flag the list keeps its previous adapter.
						Utils.ShowToast(Response.getString(Constants.message));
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
