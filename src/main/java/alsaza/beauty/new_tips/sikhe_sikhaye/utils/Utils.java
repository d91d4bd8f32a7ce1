package alsaza.beauty.new_tips.sikhe_sikhaye.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import alsaza.beauty.new_tips.sikhe_sikhaye.TechnologiesTips;

/**
 * Static helpers shared by the screens. They cover a blocking form POST to the server, network and
 * keyboard helpers, one shared progress dialog, fonts, date formatting, ad loading gated by the
 * stored ad ids and a daily click cap, and background task reports. The ad methods share
 * blockUser, the stored date and the click count. CurrentDateCheck resets the count on a new day,
 * FinishCurrentClickCheck sets blockUser once the cap is reached, and nothing in this class sets
 * it back. The full-screen ad state lives in fullScreenAd and fullScreenShown, which only
 * FullScreenAdLoad, unloadFullScreenAd and onDismiss change.
 */
public class Utils {

    public static String GOOGLE_SENDER_ID = "123456789012";  // GCM sender id (Google project number)

    /**
     * Once true, every ad loader in this class hides its layout or returns without loading.
     */
    public static boolean blockUser = false;
    /**
     * Read when a full-screen ad finishes loading. The ad shows only if this is true at that
     * moment.
     */
    public static boolean checkFullscreen = false;
    public static boolean useFirstBannerId = false;
    public static boolean useFirstInterstitialId = false;
    /**
     * PackageAddedReceiver reports an install only while this is true, clears it, and sends
     * installTaskNumber with the report.
     */
    public static boolean isTaskInstall = false;
    public static String installTaskNumber = "";

    /**
     * The one shared dialog. pdialog replaces it and pdialog_dismiss closes it.
     */
    private static ProgressDialog progressDialog;
    private static InterstitialAd fullScreenAd;
    private static boolean fullScreenShown = false;

    /**
     * POSTs params form-encoded to Constants.MainUrl + path and returns the body, or "" on any
     * failure.
     */
    public static String ResponsePostMethod(String path, HashMap<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Entries are joined with '&' in HashMap order, with each key and value
                // URL-encoded and a null value sent as empty. For example, {"a": "x y", "b": null}
                // gives "a=x+y&b=" or "b=&a=x+y".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            // Blocks on network I/O, so callers must run it off the main thread, where Android
            // forbids network access.
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.MainUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws IOException for error status codes, so a 4xx or 5xx reply also
            // ends in "".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole body in 4 KB chunks until the end of the stream, then decodes it as
            // UTF-8.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        if (showMessage) {
            ShowToast("No internet connection");
        }
        return false;
    }

    public static void pdialog(Context context) {
        // Closes any dialog still showing first, so at most one is on screen and the static field
        // always refers to the visible one.
        pdialog_dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void pdialog_dismiss() {
        // dismiss can throw once the dialog's window is gone, so such errors are logged and
        // ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowToast(String message) {
        // Uses the application context, so it works from any screen, but only after
        // TechnologiesTips.onCreate has run.
        Toast.makeText(TechnologiesTips.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void keyBoardHide(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Walks the tree depth-first. Button and EditText are TextViews too, so they also become
     * sans-serif.
     */
    public static void setFontStyles(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.SANS_SERIF);
            } else if (child instanceof ViewGroup) {
                setFontStyles((ViewGroup) child);
            }
        }
    }

    public static Typeface boldFontStyle() {
        return Typeface.create(Typeface.SERIF, Typeface.BOLD);
    }

    public static String getMilliSecondsToDate(String milliSeconds, String dateFormat) {
        // milliSeconds must be a whole number of epoch milliseconds, or Long.parseLong throws
        // NumberFormatException. The result is formatted in the default time zone and locale.
        return new SimpleDateFormat(dateFormat).format(new Date(Long.parseLong(milliSeconds)));
    }

    /**
     * An AdMob banner (Preferences BB) into first and an Audience Network banner (FP) into second;
     * AudienceBannerLoad starts a new day's count for both.
     */
    public static void BannerAdLoad(LinearLayout first, LinearLayout second, Context context) {
        if (!Preferences.getBB().isEmpty() && !blockUser) {
            // Clearing the layout first keeps repeated calls from stacking banners.
            first.removeAllViews();
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Preferences.getBB());
            first.setVisibility(View.VISIBLE);
            first.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            // The first layout is hidden when no BB id is stored or ads are blocked. The second
            // layout is decided on its own in AudienceBannerLoad.
            first.setVisibility(View.GONE);
        }
        AudienceBannerLoad(second, context);
    }

    /**
     * The Audience Network banner (Preferences FP) alone.
     */
    public static void AudienceBannerLoad(LinearLayout layout, Context context) {
        // Runs before the blockUser check, so the day's count is reset even when no banner loads.
        CurrentDateCheck();
        if (!Preferences.getFP().isEmpty() && !blockUser) {
            layout.removeAllViews();
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, Preferences.getFP(), com.facebook.ads.AdSize.BANNER_320_50);
            layout.setVisibility(View.VISIBLE);
            layout.addView(adView);
            adView.loadAd();
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * An AdMob full-screen ad (Preferences FF), shown when it has loaded while a screen of the app
     * is in front. One is held at a time, until unloadFullScreenAd drops it or onDismiss after it
     * showed.
     */
    public static void FullScreenAdLoad(Context context) {
        CurrentDateCheck();
        // One ad at a time: while one is held, loaded or not, further calls do nothing. An empty
        // FF id, or blocked ads, load nothing.
        if (fullScreenAd != null || Preferences.getFF().isEmpty() || blockUser) {
            return;
        }
        final InterstitialAd ad = new InterstitialAd(context);
        // Stored before loading so the listener can tell whether this ad is still the current one.
        fullScreenAd = ad;
        fullScreenShown = false;
        ad.setAdUnitId(Preferences.getFF());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A callback for an ad that unloadFullScreenAd dropped, or that a newer load
                // replaced, is ignored.
                if (fullScreenAd != ad) {
                    return;
                }
                if (checkFullscreen && ad.isLoaded()) {
                    ad.show();
                } else {
                    // If the ad loads while checkFullscreen is false, it is dropped, so the next
                    // FullScreenAdLoad requests a fresh one.
                    fullScreenAd = null;
                }
            }

            @Override
            public void onAdOpened() {
                // After the ad opens, unloadFullScreenAd no longer drops it; only onDismiss clears
                // it.
                fullScreenShown = true;
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Drops a full-screen ad that has not shown yet, so none shows over another app.
     */
    public static void unloadFullScreenAd() {
        // Example: once an ad has shown, fullScreenShown is true, so this does nothing and
        // onDismiss frees the slot instead.
        if (!fullScreenShown) {
            fullScreenAd = null;
        }
    }

    /**
     * Forgets a full-screen ad that has shown, so the next FullScreenAdLoad starts afresh.
     */
    public static void onDismiss() {
        if (fullScreenShown) {
            fullScreenAd = null;
            fullScreenShown = false;
        }
    }

    /**
     * Starts a new day's ad-click count when the date has changed.
     */
    public static void CurrentDateCheck() {
        // Compares local calendar dates as strings, so the count resets at the first check after
        // local midnight, not 24 hours after the last reset.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(Preferences.getDate())) {
            Preferences.setDate(today);
            Preferences.setCurrentClick(0);
        }
    }

    /**
     * Blocks the ads once the day's clicks reach the cap.
     */
    public static void FinishCurrentClickCheck() {
        // Example: with a cap of 5 and 5 clicks counted, blockUser becomes true for the rest of
        // the process. CurrentDateCheck resets the count but not this flag.
        if (Preferences.getCurrentClick() >= Preferences.getMaxAdClick()) {
            blockUser = true;
        }
    }

    /**
     * Reports a task step to the server off the main thread: kind "2" impression, "0" click, "1"
     * download.
     */
    public static void pushData(final String kind, final String packageName, final String extra, final String taskNumber) {
        // Starts a new thread on every call. The reply is ignored and a failed POST is only
        // logged, so nothing retries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> KeyParams = new HashMap<>();
                // The user id is read when the thread runs, not when pushData is called.
                KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
                KeyParams.put(Constants.get, kind);
                KeyParams.put(Constants.package_name, packageName);
                KeyParams.put(Constants.your, extra);
                KeyParams.put(Constants.task, taskNumber);
                ResponsePostMethod(Constants.NiceWork, KeyParams);
            }
        }).start();
    }
}
