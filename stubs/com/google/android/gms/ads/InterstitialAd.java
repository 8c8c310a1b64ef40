/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a full-screen ad, opened and closed at once by show(). */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private final AdLoad load = new AdLoad();

    public InterstitialAd(Context context) {
        this.context = context;
    }

    // No ad server is reached, so the unit id goes nowhere.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load.start(context);
    }

    public boolean isLoaded() {
        return load.loaded;
    }

    /**
     * No main-thread check, unlike the SDK's show().
     */
    public void show() {
        if (load.loaded) {
            load.loaded = false;
            load.listener.onAdOpened();
            load.listener.onAdClosed();
        }
    }
}
