// Stand-in for the ad request of the Google Mobile Ads SDK, old API (not served by any registry):
// it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
