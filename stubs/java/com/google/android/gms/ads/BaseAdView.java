// Stand-in for Google Mobile Ads (AdMob) ad views, which no package registry serves. No ad network is
// reached: the view is a plain grey placeholder. loadAd reports onAdLoaded on the main thread; a tap reports
// onAdOpened and onAdLeftApplication, then onAdClosed once a screen of the app is resumed again.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseAdView extends TextView {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                opened();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(adSize.getWidthInPixels(density), adSize.getHeightInPixels(density)));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and onAdLoaded always follows, unlike the real SDK, which fetches an
     * ad and may report onAdFailedToLoad instead.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private void opened() {
        if (adListener == null) {
            return;
        }
        final AdListener listener = adListener;
        final Application application = (Application) getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new ResumeWatcher() {
            @Override
            public void onActivityResumed(Activity activity) {
                application.unregisterActivityLifecycleCallbacks(this);
                listener.onAdClosed();
            }
        });
        // Every tap reports both callbacks at once, whereas the real SDK reports
        // onAdLeftApplication only when the click opens another app.
        listener.onAdOpened();
        listener.onAdLeftApplication();
    }

    abstract static class ResumeWatcher implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
