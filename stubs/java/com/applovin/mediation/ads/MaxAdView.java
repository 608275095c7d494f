/*
 * Stand-in for AppLovin MAX's banner view. No ad network can be reached here: loadAd() answers,
 * on the main thread, with onAdLoadFailed, or with onAdLoaded when a test served an ad.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {

    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAd ad = MaxAd.served();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdLoadFailed("banner", new MaxError("No ad network can be reached here"));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
