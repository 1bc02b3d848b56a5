/*
 * Stand-in for Google's ad SDK (an ad service, not served here): it serves no ad. Every load
 * ends in onAdFailedToLoad with the no-fill code, and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
