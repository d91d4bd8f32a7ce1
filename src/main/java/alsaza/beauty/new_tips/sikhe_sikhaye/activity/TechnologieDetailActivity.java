package alsaza.beauty.new_tips.sikhe_sikhaye.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Random;

import alsaza.beauty.new_tips.sikhe_sikhaye.R;
import alsaza.beauty.new_tips.sikhe_sikhaye.TechnologiesTips;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.HomeWatcher;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Preferences;
import alsaza.beauty.new_tips.sikhe_sikhaye.utils.Utils;

public class TechnologieDetailActivity extends AppCompatActivity {
    private WebView wvTechno;
    private com.facebook.ads.AdView adView;
    private String url = "", task = "", type_task = "";
    private Boolean isAdTouched = false, isBannerClicked = false;
    private int[] randomValue = {10000, 11000, 13000, 12000, 13000, 12000, 14000, 15000, 15000, 14000};
    private HomeWatcher mHomeWatcher;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technologie_detail);
        task = getIntent().getStringExtra("task");
        AudienceBannerLoad((LinearLayout) findViewById(R.id.banner1));
        BannerAdLoad((LinearLayout) findViewById(R.id.banner));
        url = getIntent().getStringExtra("url");
        type_task = getIntent().getStringExtra("type_task");
        setTitle("Tricks");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        homeManage();

    }

    private void findViews() {
        wvTechno = (WebView) findViewById(R.id.wvTechno);
        wvTechno.getSettings().setJavaScriptEnabled(true);
        wvTechno.getSettings().setSupportZoom(true);
        wvTechno.setWebChromeClient(new WebChromeClient());
        wvTechno.getSettings().setBuiltInZoomControls(true);
        wvTechno.loadUrl(url);
        wvTechno.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        Utils.checkFullscreen = true;
        long time = Preferences.getTimer();
        if (isBannerClicked && time != 0) {
            isBannerClicked = false;
            onReturnFromAd();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager pm = (PowerManager)
                getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            Utils.unloadFullScreenAd();
        }
    }

    private void homeManage() {
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.unloadFullScreenAd();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.unloadFullScreenAd();
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
        mHomeWatcher.stopWatch();
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    private void BannerAdLoad(final LinearLayout llytLoadAd) {
        try {
            Utils.CurrentDateCheck();
            if (!Preferences.getBB().isEmpty() && !Utils.blockUser) {
                llytLoadAd.removeAllViews();
                final AdRequest adRequest = new AdRequest.Builder().build();
                final com.google.android.gms.ads.AdView bannerAd = new com.google.android.gms.ads.AdView(getApplicationContext());
                bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                String banner_id;
                if (Utils.useFirstBannerId) {
                    Utils.useFirstBannerId = false;
                    banner_id = Preferences.getBB();
                } else {
                    Utils.useFirstBannerId = true;
                    banner_id = Preferences.getBB1();
                }
                bannerAd.setAdUnitId(banner_id);
                if ((bannerAd.getAdSize() != null) || bannerAd.getAdUnitId() != null) {
                    bannerAd.loadAd(adRequest);
                }
                llytLoadAd.setVisibility(View.VISIBLE);
                llytLoadAd.addView(bannerAd);
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        int value = getRandom(randomValue);
                        handler.postDelayed(
                                new Runnable() {
                                    @SuppressLint("NewApi")
                                    public void run() {
                                        SpecificFullScreenAdLoad();
                                    }
                                },
                                value);
                        super.onAdLoaded();

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        onAdTouched();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        onReturnFromAd();
                    }
                });
            } else {
                llytLoadAd.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    private void SpecificFullScreenAdLoad() {
        try {
            Utils.CurrentDateCheck();
            if (!Preferences.getFF().isEmpty() && !Utils.blockUser) {
                final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
                String interstitial_id;
                if (Utils.useFirstInterstitialId) {
                    Utils.useFirstInterstitialId = false;
                    interstitial_id = Preferences.getFF();
                } else {
                    Utils.useFirstInterstitialId = true;
                    interstitial_id = Preferences.getFF1();
                }
                if (!interstitial_id.isEmpty()) {
                    interstitial.setAdUnitId(interstitial_id);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (type_task.equals(getString(R.string.Impression))) {
                                Utils.pushData("2", "", "", task);
                            }
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            onAdTouched();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            onReturnFromAd();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onAdTouched() {
        if (type_task.equals(getString(R.string.Download))) {
            Utils.isTaskInstall = true;
            Utils.installTaskNumber = task;
        }
        isAdTouched = true;
        int currentClick = Preferences.getCurrentClick();
        Preferences.setCurrentClick((currentClick + 1));
        Utils.FinishCurrentClickCheck();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Preferences.setTimer(currentTime);
    }

    private void onReturnFromAd() {
        Utils.isTaskInstall = false;
        long time = Preferences.getTimer();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (isAdTouched && time != 0) {
            isAdTouched = false;
            Firebase.setAndroidContext(TechnologiesTips.getAppContext());
            if (((currentTime - time) / 1000) > 30 && type_task.equals(getString(R.string.Click))) {
                Utils.pushData("0", "", "", task);
            } else {
                Utils.pushData("0", "", "", "");
                Utils.ShowToast("Opps! Your Task Fail Please Try Again");
            }
        }
    }

    private void AudienceBannerLoad(final LinearLayout llytLoadAd) {
        Utils.CurrentDateCheck();
        try {
            if (!Preferences.getFP().isEmpty() && !Utils.blockUser) {
                llytLoadAd.removeAllViews();
                adView = new com.facebook.ads.AdView(getApplicationContext(), Preferences.getFP(), com.facebook.ads.AdSize.BANNER_320_50);
                llytLoadAd.setVisibility(View.VISIBLE);
                llytLoadAd.addView(adView);
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        isBannerClicked = true;
                        onAdTouched();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                adView.loadAd();
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
