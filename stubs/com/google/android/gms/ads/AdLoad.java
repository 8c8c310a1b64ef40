/*
 * Part of the stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the load state
 * that AdView and InterstitialAd share. No ad server is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class AdLoad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    AdListener listener = new AdListener() {
    };
    boolean loaded;

    /**
     * Ends later on the main looper, as the SDK's callbacks do: loaded when the device had an
     * active network at the request, else failed with a network error.
     */
    void start(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Unlike the SDK, any connected network gives a loaded ad; no server can refuse one.
        final boolean online = info != null && info.isConnected();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = online;
                if (online) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
