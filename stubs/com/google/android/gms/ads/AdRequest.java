/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad request, which carries nothing here. */
package com.google.android.gms.ads;

public final class AdRequest {
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
