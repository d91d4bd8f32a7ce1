// Stand-in for the Google Mobile Ads (AdMob) native express view, which no package registry serves; see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
