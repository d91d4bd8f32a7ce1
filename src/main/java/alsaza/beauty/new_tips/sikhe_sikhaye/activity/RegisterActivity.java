/*
 * Runs a two-step phone-number sign-up. The first press of Next checks the form and posts it to
 * the number-check endpoint. A positive reply swaps the form for an OTP box, and submitting that
 * posts everything again to the register endpoint. Both posts go through RegisterOperation, which
 * reads the shared fields filled by the click handler and branches on FileName to decide what a
 * reply means. Each resume refreshes the cached push id and the device ids, asking for the
 * phone-state permission until the user refuses. A successful register reply signs into Firebase,
 * stores the returned account data and opens MainActivity.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etMobileNo, etReferralCode, etOtp, etName, etPassword, etConfirmPassword;
    private LinearLayout llyMobileNo, llytNativeAd, llytOtpBox, llytMain;
    private Button btnNext;
    /**
     * These are filled by the first-stage click and sent again unchanged with every later post, so
     * the OTP stage relies on them keeping the values they had when the number was checked.
     */
    private String Name = "", MobileNo = "", ReferralCode = "", Password = "", ConfirmPassword = "";
    /**
     * otp, the two device ids and gcm_id go out with every post, as empty strings when a value was
     * never obtained. FileName names the endpoint of the pending post and is read again when its
     * reply arrives.
     */
    private String otp = "", imei1 = "", imei2 = "", gcm_id = "", FileName = "";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private GoogleCloudMessaging gcm;
    private ImageButton ibtnCode;
    /**
     * Points at the RegisterActivity that most recently started, so code outside it can reach the
     * live screen, for example to pass in an SMS text through otpAutomaticPut.
     */
    private static RegisterActivity inst;
    private FirebaseAuth firebaseAuth;
    /**
     * This boxed flag stays null until imeiNumberGetMethod first runs, and it is false whenever
     * reading the device id threw.
     */
    private Boolean isPermission;
    /**
     * Set once the user refuses the phone-state request and never cleared, so later resumes of
     * this same instance stop asking.
     */
    private boolean isPermissionDenied = false;

    /**
     * Returns null before any onStart and after the referenced screen is destroyed, so callers
     * must check for null.
     */
    public static RegisterActivity instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points at this screen, so a newer instance that
        // has already started is not lost.
        if (inst == this) {
            inst = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Utils.AudienceBannerLoad((LinearLayout) findViewById(R.id.banner), getApplicationContext());

        firebaseAuth = FirebaseAuth.getInstance();

        findViews();
        setTitle(getString(R.string.Register));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the one after the permission dialog closes, so a push id
        // or device id that was missing earlier is tried again.
        getGcmId();
        imeiNumberGetMethod();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        BackCode();
    }

    /*
     Override this method for ToolBar Back Code
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                BackCode();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    private void BackCode() {
        finish();
    }

    private void findViews() {
        llyMobileNo = (LinearLayout) findViewById(R.id.llyMobileNo);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etReferralCode = (EditText) findViewById(R.id.etReferralCode);
        llytOtpBox = (LinearLayout) findViewById(R.id.llytOtpBox);
        llytNativeAd = (LinearLayout) findViewById(R.id.llytNativeAd);
        llytMain = (LinearLayout) findViewById(R.id.llytMain);

        etOtp = (EditText) findViewById(R.id.etOtp);
        etName = (EditText) findViewById(R.id.etName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnNext = (Button) findViewById(R.id.btnNext);
        ibtnCode = (ImageButton) findViewById(R.id.ibtnCode);
        ibtnCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        Utils.setFontStyles(llytMain);

        nativeAd();
    }

    /**
     * Example: with the app name A, the text "Your A Verification Code is 4821." splits into two
     * parts, and the second part with its dots removed gives "4821". If the phrase is missing,
     * reading index 1 throws and the catch logs it, so the box and otp keep their old values.
     */
    public void otpAutomaticPut(String smsMessage) {
        Utils.keyBoardHide(btnNext, this);
        try {
            String otpCode = smsMessage.split("Your " + getString(R.string.app_name) + " Verification Code is ")[1].replace(".", "");
            etOtp.setText(otpCode);
            otp = otpCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when Play Services is unavailable. Otherwise it reuses the id saved in
     * Preferences and contacts the server only when that id is empty.
     */
    public void getGcmId() {
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            gcm_id = Preferences.getGCMID();
            if (gcm_id.isEmpty()) {
                registerInBackground();
            }
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. The resolution dialog is shown only for
        // errors the user can fix, and PLAY_SERVICES_RESOLUTION_REQUEST is the request code it
        // reports back with.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p/>
     */
    private void registerInBackground() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    // Creates the client here if getGcmId has not already set it.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(RegisterActivity.this);
                    }
                    gcm_id = gcm.register(Utils.GOOGLE_SENDER_ID);
                    // The new id is written to the field straight away but saved only when it is
                    // neither empty nor the literal text "null". An id that is not saved leaves
                    // Preferences empty, so the next resume tries registration again.
                    if (!gcm_id.isEmpty()) {
                        if (!gcm_id.equals("null")) {
                            Preferences.setGCMID(gcm_id);
                        }
                    }
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
            }
        }.execute(null, null, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
        /**
         * For Marshmallow Version code
         */
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws without the phone-state permission, which is what sets
            // isPermission to false and leads to the request below.
            imei1 = telephonyManager.getDeviceId();
            isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPermission = false;
        }

        try {
            // A single-SIM phone keeps imei2 empty, so this block runs on every call. If imei1 is
            // null, the isEmpty call throws and the outer catch sets isPermission to false.
            if (imei1.isEmpty() || imei2.isEmpty()) {
                try {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    Log.e("Mobile", "Single or Dula Sim " + manager.getPhoneCount());
                    try {
                        // getPhoneCount and the slot-indexed getDeviceId exist only from API 23.
                        // On older systems the missing method shows up as NoSuchMethodError and is
                        // caught below, which leaves the single id from the first read.
                        if (manager.getPhoneCount() == 2) {
                            imei1 = manager.getDeviceId(0);
                            imei2 = manager.getDeviceId(1);
                        } else {
                            imei1 = manager.getDeviceId(0);
                        }

                        Log.e("Mobile imei", "Single 1 " + imei1);
                        Log.e("Mobile imei", "Single 2 " + imei2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            isPermission = false;
            e.printStackTrace();
        }
        // Asked for only while it is missing and not refused on this screen: a device id that reads
        // null or fails with the permission granted is left empty.
        if (!isPermission && !isPermissionDenied && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            marshmallowPermission();
        }
    }

    public void marshmallowPermission() {
        // Request code 100 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 100);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // An empty result array, which the platform delivers when the request is
                // interrupted, takes the refusal branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                    // Reads the ids again at once rather than waiting for the next resume.
                    imeiNumberGetMethod();
                } else {
                    // permission denied: not asked for again on this screen
                    isPermission = false;
                    isPermissionDenied = true;
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnNext) {
            // The visible layout tells which stage the button is in: first the number form, then
            // the OTP box once the number check succeeds.
            if (llyMobileNo.getVisibility() == View.VISIBLE) {
                MobileNo = etMobileNo.getText().toString().trim();
                ReferralCode = etReferralCode.getText().toString().trim();
                Name = etName.getText().toString().trim();
                Password = etPassword.getText().toString();
                ConfirmPassword = etConfirmPassword.getText().toString();

                // The checks run in this order and stop at the first failure, which gets a toast
                // and focus on that field. The number must be exactly 10 characters after
                // trimming, so "98765 43210" (11 characters) fails. Passwords are not trimmed, so
                // a trailing space makes the two differ.
                if (MobileNo.isEmpty()) {
                    Utils.ShowToast(getString(R.string.enter_mobileno));
                    requestFocus(etMobileNo);
                } else if (MobileNo.length() != 10) {
                    Utils.ShowToast(getString(R.string.enter_mobileno10));
                    requestFocus(etMobileNo);
                } else if (ReferralCode.isEmpty()) {
                    Utils.ShowToast(getString(R.string.enter_referralcode));
                    requestFocus(etReferralCode);
                } else if (Name.isEmpty()) {
                    Utils.ShowToast(getString(R.string.enter_name));
                    requestFocus(etName);
                } else if (Password.isEmpty()) {
                    Utils.ShowToast(getString(R.string.enter_password));
                    requestFocus(etPassword);
                } else if (ConfirmPassword.isEmpty()) {
                    Utils.ShowToast(getString(R.string.enter_confirm_password));
                    requestFocus(etConfirmPassword);
                } else if (!Password.equals(ConfirmPassword)) {
                    Utils.ShowToast(getString(R.string.pass_match));
                    requestFocus(etConfirmPassword);
                } else {
                    Utils.keyBoardHide(btnNext, this);
                    // The full-screen ad is requested before the network check, so it is triggered
                    // even when no request goes out.
                    Utils.FullScreenAdLoad(this);
                    if (Utils.isNetworkAvailable(this, true)) {
                        // FileName must be set before execute because both the background post and
                        // the reply handling read it.
                        FileName = Constants.CheckNumber;
                        new RegisterOperation().execute();
                    }
                }
            } else if (llytOtpBox.getVisibility() == View.VISIBLE) {
                // Taken untrimmed, unlike the first-stage fields.
                otp = etOtp.getText().toString();
                if (otp.isEmpty()) {
                    Utils.ShowToast(getString(R.string.enter_otp));
                } else {
                    Utils.keyBoardHide(btnNext, this);
                    if (Utils.isNetworkAvailable(this, true)) {
                        FileName = Constants.register;
                        new RegisterOperation().execute();
                    }
                }
            }
        } else if (view == ibtnCode) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the referral-code text held in resources, with the app name as the clip
            // label.
            ClipData clip = ClipData.newPlainText(getString(R.string.app_name), getString(R.string.RefrellCode));
            clipboard.setPrimaryClip(clip);
            Utils.ShowToast("Copy To Clipboard");
        }
    }

    /**
     * SetFocus only EditText When error show on Button Click
     */
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows a progress dialog, posts the form to the endpoint in FileName off the main thread, and
     * interprets the JSON reply back on the main thread.
     */
    private class RegisterOperation extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(RegisterActivity.this);
        }

        protected String doInBackground(Void... arg0) {
            // Every field is sent at both stages, and values not yet gathered go out as empty
            // strings.
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.otp, otp);
            KeyParams.put(Constants.mob_imei, imei1);
            KeyParams.put(Constants.mob_imei2, imei2);
            KeyParams.put(Constants.user_name, Name);
            KeyParams.put(Constants.user_password, Password);
            KeyParams.put(Constants.referral, ReferralCode);
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.gcm_id, gcm_id);

            return Utils.ResponsePostMethod(FileName, KeyParams);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();

            try {
                // A reply that is not valid JSON, or that lacks flag or message, throws
                // JSONException and is only logged. The screen then stays unchanged apart from the
                // dismissed dialog.
                JSONObject Response = new JSONObject(result);
                // flag is compared as text, so only the exact string "true" counts as success.
                if (Response.getString(Constants.flag).equals("true")) {
                    Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    if (FileName.equals(Constants.register)) {
                        loginAuth(Response);
                    }
                    if (FileName.equals(Constants.CheckNumber)) {
                        // A successful number check hides the form and shows the OTP box, so the
                        // next press of Next takes the OTP branch.
                        llytOtpBox.setVisibility(View.VISIBLE);
                        llyMobileNo.setVisibility(View.GONE);
                        btnNext.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    if (FileName.equals(Constants.register)) {
                        // Code "3" on a failed register clears the entered OTP and keeps the box
                        // shown for another try.
                        if (Response.getString(Constants.code).equals("3")) {
                            etOtp.setText("");
                            llytOtpBox.setVisibility(View.VISIBLE);
                            btnNext.setVisibility(View.VISIBLE);
                        }
                    }
                    if (FileName.equals(Constants.register)) {
                        // Code "10" on a failed register calls getGcmId, which contacts the push
                        // server only if no id is stored.
                        if (Response.getString(Constants.code).equals("10")) {
                            getGcmId();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Signs out any current Firebase user first, then signs in with credentials taken from the
     * reply. Only after that succeeds are the account values stored and MainActivity opened.
     */
    private void loginAuth(final JSONObject Response) {
        try {
            firebaseAuth.signOut();
            firebaseAuth.signInWithEmailAndPassword(Response.getString(Constants.applicationgmail), Response.getString(Constants.applicationgmail))
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            // A failed sign-in only shows the exception text: nothing is stored
                            // and the screen stays open.
                            if (!task.isSuccessful()) {
                                Utils.ShowToast("" + task.getException());
                            } else {
                                try {
                                    FirebaseUser user = firebaseAuth.getCurrentUser();
                                    Log.e("FirebaseLogin", "onAuthStateChanged:signed_in:" + user.getUid());
                                    // Stores the whole data object, the optional block status and
                                    // click limit, the user id from data, and the push id the
                                    // server returned, which replaces any cached id.
                                    Preferences.setDataStore(Response.getJSONObject(Constants.data).toString());
                                    if (Response.has(Constants.block_status)) {
                                        Utils.blockUser = Response.getBoolean(Constants.block_status);
                                    }
                                    if (Response.has(Constants.max_click)) {
                                        Preferences.setMaxAdClick(Integer.valueOf(Response.getString(Constants.max_click)));
                                    }

                                    Preferences.setUserId(Response.getJSONObject(Constants.data).getString(Constants.unique_id));
                                    Preferences.setGCMID(Response.getString(Constants.gcm_id));
                                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                                    // MainActivity, and finishing this screen keeps Back from
                                    // returning to registration.
                                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("isFromNotification", "");
                                    startActivity(i);
                                    finish();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void nativeAd() {
        // The native ad is built only when an ad unit id is stored.
        if (!Preferences.getNN().isEmpty()) {
            // Clearing the container first keeps repeated calls from stacking ad views.
            llytNativeAd.removeAllViews();
            NativeExpressAdView mAdmobAdView = new NativeExpressAdView(RegisterActivity.this);
            // The size is given in dp: 280 wide by 150 high.
            mAdmobAdView.setAdSize(new AdSize(280, 150));
            llytNativeAd.addView(mAdmobAdView);
            // The ad unit id has to be set before loadAd is called.
            mAdmobAdView.setAdUnitId(Preferences.getNN());
            AdRequest mAdmobAdRequest = new AdRequest.Builder().build();
            mAdmobAdView.loadAd(mAdmobAdRequest);
        }
    }
}
