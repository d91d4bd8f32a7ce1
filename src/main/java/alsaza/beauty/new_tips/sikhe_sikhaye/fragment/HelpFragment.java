/*
 * Lets the user type a help request and send it to the server, and opens the screen of earlier
 * answers from a floating button. Both buttons share onClick. The OK path checks the text, stores
 * it in the Help field, and starts HelpOperation, which posts it with the user id. A native
 * express ad is added when a non-empty ad unit id is stored. onResume sets the shared
 * Utils.checkFullscreen flag and onDestroy clears it.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.HelpAnswerActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class HelpFragment extends Fragment implements View.OnClickListener
{
    private Button btnOk;
    private LinearLayout llytMain, llytNativeAd;
    private EditText etHelp;
    private FloatingActionButton fabReport;
    /**
     * Holds the text read in onClick. doInBackground reads it on the worker thread, so it must be
     * set before the task starts.
     */
    private String Help = "";

    public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle SavedInstanceState)
    {
        View view = Inflater.inflate(R.layout.fragment_help, Container, false);
        findViews(view);
        // Runs after findViews, because the ad is added to llytNativeAd.
        nativeAd();
        return view;
    }

    private void findViews(View rootView)
    {
        etHelp = (EditText) rootView.findViewById(R.id.etHelp);
        btnOk = (Button) rootView.findViewById(R.id.btnOk);

        llytMain = (LinearLayout) rootView.findViewById(R.id.llytMain);
        llytNativeAd = (LinearLayout) rootView.findViewById(R.id.llytNativeAd);
        fabReport = (FloatingActionButton) rootView.findViewById(R.id.fabReport);

        fabReport.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        Utils.setFontStyles(llytMain);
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

    @Override
    public void onClick(View v)
    {
        // The keyboard is hidden for every click, including the report button.
        Utils.keyBoardHide(btnOk, getActivity());
        if (v == btnOk)
        {
            Help = etHelp.getText().toString();
            // Only an exactly empty string is rejected. Text made only of spaces, such as "  ",
            // passes and is sent.
            if (Help.isEmpty())
            {
                Utils.ShowToast(getString(R.string.enter_help));
                // Focuses the empty field and asks for the soft keyboard so the user can type
                // straight away.
                requestFocus(etHelp);
            } else {
                Utils.keyBoardHide(btnOk, getActivity());
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new HelpOperation().execute();
                }
            }
        }
        else if (v == fabReport)
        {
            Intent i = new Intent(getActivity(), HelpAnswerActivity.class);
            // With CLEAR_TOP, if HelpAnswerActivity is already in the task, the activities above
            // it are closed when it is opened.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    private void requestFocus(View view)
    {
        // requestFocus returns false when the view cannot take focus. The keyboard is forced
        // visible only when focus actually landed on the view.
        if (view.requestFocus())
        {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void nativeAd() {
        // No ad view is built when the stored ad unit id is empty. removeAllViews stops ads from
        // piling up when the view is created again.
        if (!Preferences.getNN().isEmpty()) {
            llytNativeAd.removeAllViews();
            NativeExpressAdView mAdmobAdView = new NativeExpressAdView(getActivity());
            mAdmobAdView.setAdSize(new AdSize(280, 150));
            llytNativeAd.addView(mAdmobAdView);
            mAdmobAdView.setAdUnitId(Preferences.getNN());
            AdRequest mAdmobAdRequest = new AdRequest.Builder().build();
            mAdmobAdView.loadAd(mAdmobAdRequest);
        }
    }

    private class HelpOperation extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is shown every time, because this screen has no swipe spinner.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params)
        {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Sends the text that onClick stored in Help just before starting the task.
            KeyParams.put(Constants.description, Help);
            return Utils.ResponsePostMethod(Constants.NeedHelp, KeyParams);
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
                    JSONObject Response = new JSONObject(result);
                    // Both branches show the server's message. Only success clears the input, so
                    // after a failure the text stays for another try.
                    if (Response.getString(Constants.flag).equals("true")) {
                        etHelp.setText("");
                        Utils.ShowToast(Response.getString(Constants.message));
                    } else
                    {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                // Also catches errors outside JSON parsing, such as getString throwing when the
                // fragment is no longer attached.
                e.printStackTrace();
            }
        }
    }
}
