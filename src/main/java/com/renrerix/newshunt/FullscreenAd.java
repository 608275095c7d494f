/*
 * Loads an AppLovin MAX interstitial for an activity and, when show is true, shows it as soon as
 * it has loaded. Each impression and each click writes a row through DatabaseHandler.saveAction
 * with the ad network, the revenue and the device locale's country. Load and display failures are
 * only logged. Each call to load builds its own ad object and its own DatabaseHandler, so calls
 * share nothing.
 */
package com.renrerix.newshunt;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.renrerix.newshunt.Utils.DatabaseHandler;

import java.util.Locale;

/**
 * The interstitial ad. Each display and click is recorded with DatabaseHandler.saveAction for the
 * ad report.
 */
public class FullscreenAd {

    private static final String AD_UNIT_ID = "newshunt_interstitial";

    /**
     * Loads an interstitial for the activity and, once it has loaded, shows it when show is true.
     */
    public static void load(final Activity activity, final boolean show) {
        // Created before the listener so the callbacks, which fire later, can write through it.
        final DatabaseHandler databaseHandler = new DatabaseHandler(activity);
        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(AD_UNIT_ID, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (show) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The country comes from the default locale at display time, not from the ad.
                databaseHandler.saveAction(ad.getNetworkName(), "Impression", ad.getRevenue(), Locale.getDefault().getCountry());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("FullscreenAd", "onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                databaseHandler.saveAction(ad.getNetworkName(), "Click", ad.getRevenue(), Locale.getDefault().getCountry());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("FullscreenAd", error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("FullscreenAd", error.getMessage());
            }
        });
        interstitialAd.loadAd();
    }
}
