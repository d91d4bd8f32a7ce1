/*
 * Login screen. Every onResume fetches a GCM registration id (cached or newly registered) and
 * reads the device ids, asking for READ_PHONE_STATE when that read fails. A login click validates
 * the inputs, and then LoginOperation posts the mobile number, password, both device ids and the
 * GCM id to the authentication endpoint. On a "true" flag, loginAuth signs in to Firebase with the
 * response's applicationgmail value. Only after Firebase succeeds are the user data, user id and
 * GCM id saved to Preferences and MainActivity opened. The fields imei1, imei2 and gcm_id are
 * written by the onResume path and read when the request is built.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Constants;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

@SuppressWarnings("deprecation")
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Request code for the Play Services error dialog shown by checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private EditText etMobileNo, etPassword;
	private Button btnLogin,btnSignUp;
	private LinearLayout llytMain;
	private String MobileNo = "";
	private String Password = "";
	private GoogleCloudMessaging gcm;
	private String imei1 = "";
	private String imei2 = "";
	private String gcm_id = "";
	/**
	 * Starts as null, but imeiNumberGetMethod always assigns it in its first try block before the
	 * permission check reads it.
	 */
	private Boolean isPermission;
	/**
	 * Showing the permission dialog pauses and resumes the activity, which re-runs onResume.
	 * Without this flag, each refusal would bring the request straight back.
	 */
	private boolean isPermissionDenied = false;
	private FirebaseAuth firebaseAuth;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Utils.AudienceBannerLoad((LinearLayout) findViewById(R.id.banner), getApplicationContext());
		firebaseAuth = FirebaseAuth.getInstance();
		findViews();
		setTitle(getString(R.string.Login));
		getSupportActionBar().hide();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	protected void onResume() {
		// Runs every time the screen returns, including after the permission dialog closes, so the
		// ids are read again.
		getGcmId();
		imeiNumberGetMethod();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		BackCode();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			BackCode();
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	private void BackCode() {
		finish();
	}

	private void findViews() {
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSignUp = (Button)findViewById(R.id.btnSignUp);
		llytMain = (LinearLayout) findViewById(R.id.llytMain);
		btnLogin.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		Utils.setFontStyles(llytMain);
	}

	public void getGcmId() {

		// Registration happens only when Play Services is usable and no id is cached yet.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			gcm_id = Preferences.getGCMID();
			if (gcm_id.isEmpty()) {
				registerInBackground();
			}
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			// A recoverable error gets a resolution dialog; either way the method returns false
			// and registration is skipped.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

	private void registerInBackground() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				String message;
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(LoginActivity.this);
					}
					// register is a blocking network call, which is why it runs in doInBackground.
					// A login sent before it finishes carries whatever gcm_id held at that time.
					gcm_id = gcm.register(Utils.GOOGLE_SENDER_ID);
					// An empty id or the text "null" is not cached. It, like an IOException,
					// leaves Preferences empty, so the next onResume tries again.
					if (!gcm_id.isEmpty() && !gcm_id.equals("null")) {
						Preferences.setGCMID(gcm_id);
					}
				} catch (IOException ex) {
					message = "Error :" + ex.getMessage();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object msg) {
			}
		}.execute(null, null, null);
	}

	@TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE this throws, and isPermission becomes false. That later
			// triggers the permission request.
			imei1 = tm.getDeviceId();//Device Id is another name for imei number
			isPermission = true;
		} catch (Exception e) {
			e.printStackTrace();
			isPermission = false;
		}
		try {
			// If getDeviceId returned null, imei1.isEmpty() throws and the outer catch sets
			// isPermission to false.
			if (imei1.isEmpty() || imei2.isEmpty())
			{
				try {
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					Log.e("Mobile","Single or Dula Sim "+telephonyManager.getPhoneCount());
					try {
						// With two slots both ids are read; otherwise only slot 0 is read and
						// imei2 stays "".
						if (telephonyManager.getPhoneCount() == 2) {
							//for dual sim device
							imei1 = telephonyManager.getDeviceId(0);
							imei2 = telephonyManager.getDeviceId(1);
						} else {
							//for single sim device
							imei1 = telephonyManager.getDeviceId(0);
						}
						Log.e("Mobile imei","Single 1 "+imei1);
						Log.e("Mobile imei","Single 2 "+imei2);
					}catch(Exception e){
						e.printStackTrace();
					}

				}catch (NoClassDefFoundError e){
					// getPhoneCount and the slot-indexed getDeviceId are missing on older
					// platforms; these catches keep that from crashing the screen.
					e.printStackTrace();

				}catch (NoSuchMethodError e){
					e.printStackTrace();

				}
			}
		}catch (Exception e)
		{
			isPermission = false;
			e.printStackTrace();
		}
		// Asked for only while it is missing and not refused on this screen: a device id that reads
		// null or fails with the permission granted is left empty.
		if (!isPermission && !isPermissionDenied && ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
		{
			marshmallowPermission();
		}

	}

	/*
	 *  Marshmallow Permission require
	 * */
	public void marshmallowPermission() {
		// Request code 100 is the case handled in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {

			case 100: {
				// An empty grantResults, as from an interrupted request, counts as a denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					isPermission = true;
					// After a grant the ids are read again at once, without waiting for the next
					// onResume.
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
    public void onClick(View v) {
		if (v == btnLogin) {
            // The number is trimmed but the password is not, so spaces count toward the password.
            MobileNo = etMobileNo.getText().toString().trim();
			Password = etPassword.getText().toString();
			if (MobileNo.isEmpty()) {
				Utils.ShowToast(getString(R.string.enter_mobileno));
			} else if (MobileNo.length() < 10) {
				Utils.ShowToast(getString(R.string.enter_mobileno10));
			} else if (Password.isEmpty()) {
				Utils.ShowToast(getString(R.string.enter_password));
			} else if (Utils.isNetworkAvailable(LoginActivity.this,true)) {
				new LoginOperation().execute();
			}
		} else if (v == btnSignUp) {
			// Going to sign up finishes this screen rather than keeping it on the back stack.
			Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	private void loginAuth(final JSONObject Response){
		try {
			// Signing out first keeps an earlier Firebase session from carrying over to this
			// login.
			firebaseAuth.signOut();
			// The same applicationgmail value is passed as both the email and the password.
			firebaseAuth.signInWithEmailAndPassword(Response.getString(Constants.applicationgmail),Response.getString(Constants.applicationgmail))
					.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
						@Override
						public void onComplete(@NonNull Task<AuthResult> task) {
							if (!task.isSuccessful()) {
								Utils.ShowToast(task.getException() + "");
							}
							else{
								try {
									// Values are saved in order: data, block flag, max clicks,
									// user id, GCM id. An exception partway through keeps the
									// earlier writes and skips navigation.
									Preferences.setDataStore(Response.getJSONObject(Constants.data).toString());
									if (Response.has(Constants.block_status))
										Utils.blockUser = Response.getBoolean(Constants.block_status);
									if (Response.has(Constants.max_click))
										Preferences.setMaxAdClick(Integer.valueOf(Response.getString(Constants.max_click)));
									// Once a user id is stored, GCMIntentService routes
									// notifications by code instead of to this screen.
									Preferences.setUserId(Response.getJSONObject(Constants.data).getString(Constants.unique_id));
									// The cached GCM id is replaced with the one the server
									// returns.
									Preferences.setGCMID(Response.getString(Constants.gcm_id));
									Intent i = new Intent(getApplicationContext(), MainActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("isFromNotification","");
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

	private class LoginOperation extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.pdialog(LoginActivity.this);
		}

		@Override
		protected String doInBackground(Void... Params) {
			HashMap<String, String> KeyParams = new HashMap<String, String>();
			KeyParams.put(Constants.mob_imei, imei1);
			KeyParams.put(Constants.mob_imei2, imei2);
			KeyParams.put(Constants.user_password, Password);
			KeyParams.put(Constants.mobile_no, MobileNo);
			KeyParams.put(Constants.gcm_id, gcm_id);
			return Utils.ResponsePostMethod(Constants.authentication, KeyParams);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
				// The dialog closes before parsing, so it goes away even when the reply is not
				// JSON.
				Utils.pdialog_dismiss();
				JSONObject Response = null;
				try {
					Response = new JSONObject(result);
					if (Response.getString(Constants.flag).equals("true")) {
						loginAuth(Response);
					} else {
						Utils.ShowToast(Response.getString(Constants.message));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

}
