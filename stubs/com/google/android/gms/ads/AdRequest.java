/*
 * Stand-in for Google's ad SDK (an ad service, not served here): it serves no ad. Every load
 * ends in onAdFailedToLoad with the no-fill code, and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
