/*
 * Lets the user ask for wallet balance to be withdrawn against a code image stored on the server.
 * On creation, GetCurrentCode fetches the user's stored code path. If one exists, it is shown in
 * ivPaytmCode and kept in WalletUploadUrl; otherwise the upload button is shown instead. The OK
 * button starts WalletOperation only once that path is known and an amount has been typed.
 * WalletOperation posts the user id, the path and the amount to the withdrawal endpoint. Tapping
 * the code image opens a zoomable dialog, and the other buttons open the report screen or hand the
 * user to MainActivity to upload a code.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.TechnologiesTips;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.MainActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.activity.WalletReportActivity;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.TouchImageView;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class WalletFragment extends Fragment implements View.OnClickListener{


    private LinearLayout llytMain;
    private EditText etAmount;
    private Button btnOk, btnUploadPaytmCode;
    private FloatingActionButton fabReport;
    /**
     * WalletUploadUrl holds the path returned by GetCurrentCode, and WalletImageUrl holds that
     * path prefixed with Constants.MainUrl. Both stay empty until a code is found, and the empty
     * WalletUploadUrl is what makes btnOk refuse.
     */
    private String WalletUploadUrl = "", WalletImageUrl = "",Amount="";
    /**
     * This single-slot array is written by the background download in TouchImageDialog and read
     * back in that task's onPostExecute.
     */
    Bitmap[] bmp = { null };
    private Dialog pDialog;
    private ImageView ivPaytmCode;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private TechnologiesTips application;

    public WalletFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        imageLoader = ImageLoader.getInstance();
        application = (TechnologiesTips) getActivity().getApplicationContext();
        options = application.getAdapterImageOptions(R.mipmap.loading_large);
        llytMain = rootView.findViewById(R.id.llytMain);
        etAmount = rootView.findViewById(R.id.etAmount);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnUploadPaytmCode = rootView.findViewById(R.id.btnUploadPaytmCode);
        ivPaytmCode = rootView.findViewById(R.id.ivPaytmCode);

        fabReport = rootView.findViewById(R.id.fabReport);
        fabReport.setOnClickListener(this);
        ivPaytmCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnUploadPaytmCode.setOnClickListener(this);
        Utils.setFontStyles(llytMain);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without network nothing is fetched, so WalletUploadUrl stays empty and btnOk only shows
        // the upload toast.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new GetCurrentCode().execute();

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
    @Override
    public void onClick(View v) {

        // The keyboard is hidden for every click, before the code checks which view was tapped.
        Utils.keyBoardHide(btnOk, getActivity());

        if (v == btnOk) {

            Amount = etAmount.getText().toString();

            // The code check comes before the amount check, so with no stored code the request is
            // refused even if an amount is entered. Only emptiness is checked; the amount text is
            // sent exactly as typed.
            if (WalletUploadUrl.isEmpty()) {
                Utils.ShowToast(getString(R.string.UploadPaytmCode));
            } else if (Amount.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_amount));
                requestFocus(etAmount);
            }  else {
                Utils.keyBoardHide(btnOk, getActivity());
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new WalletOperation().execute();
                }
            }
        }
        else if (v == ivPaytmCode){
            TouchImageDialog(WalletImageUrl);
        }
        else if (v == fabReport){
            Intent i = new Intent(getActivity(), WalletReportActivity.class);
            // With clear-top, if the target activity is already in the task, the activities above
            // it are closed rather than a copy being stacked on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else if (v == btnUploadPaytmCode){
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The value "PaytmCode" is passed under the isFromNotification key for MainActivity to
            // read. This activity is then finished, so pressing back does not return to it.
            i.putExtra("isFromNotification", "PaytmCode");
            startActivity(i);
            getActivity().finish();

        }
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when focus actually moved to the view.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void TouchImageDialog(final String url) {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The dialog is 99% of the screen width, truncated to an int; for example, 1080 px gives
        // 1069.2, which becomes 1069.
        int screenWidth = (int) (metrics.widthPixels * 0.99);

        pDialog = new Dialog(getActivity());
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_full_touch_image);
        pDialog.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // The dialog appears before its image loads. The TouchImageView stays empty until the
        // download below finishes, and stays empty if it fails.
        pDialog.show();

        final TouchImageView touchImage = pDialog.findViewById(R.id.touchImage);


        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                Utils.pdialog(getActivity());

                super.onPreExecute();
            }

            protected Void doInBackground(Void... params) {
                try {

                    // The slot is reset first so that a failed download cannot show the previous
                    // bitmap. A failure before decoding leaves it null, and the exception is
                    // ignored.
                    bmp[0] = null;
                    InputStream in = new URL(url).openStream();
                    bmp[0] = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                Utils.pdialog_dismiss();
                if (bmp[0] != null) {
                    touchImage.setImageBitmap(bmp[0]);
                }
            }

        }.execute();

        // The close button only dismisses the dialog; a download already running still completes.
        ImageButton ibtnClose = (ImageButton) pDialog.findViewById(R.id.ibtnClose);
        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });
    }

    private class GetCurrentCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.unique_id, Preferences.getUserId());

            return Utils.ResponsePostMethod(Constants.GetPaytmCode, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // Unlike the other replies, this flag is read with getBoolean, which accepts
                    // either a JSON boolean or the text "true" or "false".
                    if (Response.getBoolean(Constants.flag)) {
                        // For a data value p, MainUrl + p is used for display, while p alone is
                        // kept and later sent as wallet_name.
                        WalletImageUrl = Constants.MainUrl + Response.getString(Constants.data);
                        WalletUploadUrl = Response.getString(Constants.data);
                        imageLoader.displayImage(WalletImageUrl, ivPaytmCode, options);
                        btnUploadPaytmCode.setVisibility(View.GONE);
                        ivPaytmCode.setVisibility(View.VISIBLE);
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                        // The two views are toggled so that only one of the upload button and the
                        // code image is visible.
                        btnUploadPaytmCode.setVisibility(View.VISIBLE);
                        ivPaytmCode.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class WalletOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // The stored path, not the full image URL, is what gets sent.
            KeyParams.put(Constants.wallet_name, WalletUploadUrl);
            KeyParams.put(Constants.amount, Amount);

            return Utils.ResponsePostMethod(Constants.withdrawalBalance, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // The flag is compared as text. The amount field is cleared only on success,
                    // but the server's message is shown as a toast either way.
                    if (Response.getString(Constants.flag).equals("true")) {

                        etAmount.setText("");

                    }
                    Utils.ShowToast(Response.getString(Constants.message));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
