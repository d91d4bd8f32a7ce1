// Stand-in for the Google Mobile Ads (AdMob) full-screen ad, which no package registry serves. No ad network is
// reached: loadAd marks the ad loaded and reports onAdLoaded on the main thread; show() logs it under the tag "Ads" and
// reports onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && adListener != null) {
            loaded = false;
            Log.i("Ads", "Showing full-screen ad " + adUnitId);
            // No ad screen appears and onAdClosed never follows, unlike the real SDK, which
            // reports it when the full-screen ad is dismissed.
            adListener.onAdOpened();
        }
    }
}
