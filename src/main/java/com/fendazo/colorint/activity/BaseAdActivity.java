/*
 * Shared base for screens that show ads. loadAds does nothing unless ads are enabled app-wide;
 * otherwise it starts the ads SDK, requests a banner for the layout's R.id.ad view and, given a
 * unit id with interstitials enabled, preloads an interstitial. showInterstitial later shows that
 * preloaded ad and reports through AdCallback whether it was shown, so loadAds must run after
 * setContentView and before showInterstitial can succeed.
 */
package com.fendazo.colorint.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fendazo.colorint.App;
import com.fendazo.colorint.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public abstract class BaseAdActivity extends AppCompatActivity {

    private AdView bannerView;
    private InterstitialAd interstitialAd;

    protected void loadAds(String interstitialId) {
        if (!App.isAdsEnabled()) {
            return;
        }

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        bannerView = findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner stays as the layout declares it until an ad actually arrives, then it
                // is made visible.
                bannerView.setVisibility(View.VISIBLE);
            }
        });
        bannerView.loadAd(adRequest);

        if (interstitialId != null && App.isInterstitialEnabled()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    protected void loadBanner() {
        loadAds(null);
    }

    protected void showInterstitial(final AdCallback callback, final Bundle params) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Dropping the reference after closing means later calls report the ad as
                    // unavailable until loadAds preloads another one.
                    interstitialAd = null;
                    callback.onFinished(true, params);
                }

                @Override
                public void onAdOpened() {
                    App.onInterstitialOpened();
                }
            });

            interstitialAd.show();
        } else {
            // With no loaded ad (never requested, still loading or already used) the callback
            // still runs, with false, so callers carry on either way.
            callback.onFinished(false, params);
        }
    }

    public interface AdCallback {
        /**
         * available is true only after an interstitial was shown and closed; params is the same
         * Bundle that was passed to showInterstitial.
         */
        void onFinished(boolean available, Bundle params);
    }
}
