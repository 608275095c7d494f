/*
 * Stand-in for AppLovin MAX's ad, which no ad network can serve here. It holds the two values the
 * app records. MaxAdView and MaxInterstitialAd load the ad that a test's own call to serve() gave;
 * with none, every load fails.
 */
package com.applovin.mediation;

public class MaxAd {

    private static MaxAd served;

    private final String networkName;
    private final double revenue;

    public MaxAd(String networkName, double revenue) {
        this.networkName = networkName;
        this.revenue = revenue;
    }

    /** Only a test calls this; null takes the ad back. */
    public static void serve(MaxAd ad) {
        served = ad;
    }

    public static MaxAd served() {
        return served;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }
}
