/*
 * Stand-in for AppLovin MAX's interstitial. No ad network can be reached here: loadAd() answers,
 * on the main thread, with onAdLoadFailed, or with onAdLoaded when a test served an ad. showAd()
 * reports the display; click() is a test's own call for a person's tap on the shown ad.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private static MaxInterstitialAd shown;

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ad = MaxAd.served();
                if (ad != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdLoadFailed(adUnitId, new MaxError("No ad network can be reached here"));
                }
            }
        });
    }

    /** Called once the ad has loaded. */
    public void showAd() {
        shown = this;
        listener.onAdDisplayed(ad);
    }

    /** The interstitial shown last, for a test to click. */
    public static MaxInterstitialAd shown() {
        return shown;
    }

    public void click() {
        listener.onAdClicked(ad);
    }
}
