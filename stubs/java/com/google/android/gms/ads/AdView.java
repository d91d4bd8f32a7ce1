// Stand-in for the Google Mobile Ads (AdMob) banner view, which no package registry serves; see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
