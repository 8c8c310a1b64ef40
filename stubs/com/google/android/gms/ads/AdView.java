/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner view that measures to its AdSize. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final AdLoad load = new AdLoad();
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    // No ad server is reached, so the unit id goes nowhere.
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The SDK throws if the size is set twice; this overwrites it.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load.start(getContext());
    }

    // The stand-in does not refresh its banner, so there is nothing to stop or restart.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        load.cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density + 0.5f), (int) (adSize.height * density + 0.5f));
    }
}
