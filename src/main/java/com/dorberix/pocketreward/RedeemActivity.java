/*
 * Presents payout options as four image cards whose pictures are fetched from the network, and
 * opens FragmentReplacerActivity with a position code chosen by the tapped card. onCreate finds
 * the views, starts loading one AdMob and one Audience Network interstitial, loads the card images
 * and a banner ad, then wires the click handlers. On back press one loaded interstitial is shown,
 * the Audience Network one first, and the activity finishes when that ad is dismissed, or at once
 * if neither ad is ready.
 */
package com.dorberix.pocketreward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorberix.pocketreward.fragment.FragmentReplacerActivity;

public class RedeemActivity extends AppCompatActivity {

    // variable assign
    private ImageView paypalImage,phoneImage,rocketImage,loadImage;
    private CardView paypalCard,phoneCard,rocketCard,loadCard;
    /**
     * Audience Network interstitial. Its listener, set in loadInterstitialAd, is what finishes the
     * activity after the ad is dismissed.
     */
    private com.facebook.ads.InterstitialAd mInterstitial;
    /**
     * AdMob interstitial, the fallback used by onBackPressed when the other ad has not loaded.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        // this is for init
        init();

        // Both interstitials are requested on entry so one can be ready by the time the user
        // presses back.
        loadInterstitialAd();
        AudienceNetworkAds.initialize(this);
        //load images
        loadImages();

        //click Action
        clickListener();

        //ads
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void init() {

        //tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar here; no title is set on it, so the
        // activity's default label shows.
        setSupportActionBar(toolbar);

        //assign
        paypalImage = findViewById(R.id.paypalImage);
        paypalCard = findViewById(R.id.paypalCard);
        phoneCard = findViewById(R.id.phoneCard);
        phoneImage = findViewById(R.id.phoneImage);
        rocketImage = findViewById(R.id.rocketImage);
        rocketCard = findViewById(R.id.rocketCard);
        loadImage = findViewById(R.id.loadImage);
        loadCard = findViewById(R.id.loadCard);
    }

    private void loadImages() {
        // Glide fetches each card picture asynchronously and ties the request to this activity, so
        // the request is dropped if the activity is destroyed first.
        Glide.with(this)
                .load("https://i.postimg.cc/YSgTs6b2/paypal.png")
                .into(paypalImage);

        Glide.with(this)
                .load("https://i.postimg.cc/g2xCvFhZ/bKash.png")
                .into(phoneImage);

        Glide.with(this)
                .load("https://i.postimg.cc/x1BW5xGF/rocket.png")
                .into(rocketImage);

        Glide.with(this)
                .load("https://i.postimg.cc/6Q6NszZ0/Mobile-Recharge.png")
                .into(loadImage);
    }

    private void clickListener() {
        paypalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedeemActivity.this, FragmentReplacerActivity.class);
                // Position 1 makes FragmentReplacerActivity show its first payout fragment. The
                // phoneCard, rocketCard and loadCard handlers below use 4, 5 and 6, and these
                // values must stay in step with that activity's checks.
                intent.putExtra("position",1);
                startActivity(intent);

            }
        });

        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedeemActivity.this, FragmentReplacerActivity.class);
                intent.putExtra("position",4);
                startActivity(intent);
            }
        });

        rocketCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedeemActivity.this, FragmentReplacerActivity.class);
                intent.putExtra("position",5);
                startActivity(intent);
            }
        });

        loadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedeemActivity.this, FragmentReplacerActivity.class);
                intent.putExtra("position",6);
                startActivity(intent);
            }
        });
    }
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        //facebook
        mInterstitial = new com.facebook.ads.InterstitialAd(this,  getString(R.string.fb_interstitial_id));
        // Only dismissal matters here. Errors and load events are ignored, so a failed load simply
        // leaves isAdLoaded false, and back falls through to the AdMob ad or to finishing.
        InterstitialAdListener interstitialAdListener =  new InterstitialAdListener() {

            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked. Do nothing
            }

            public void onError(Ad ad, AdError adError) {
                // An error occurred. Do nothing
            }

            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed. Do nothing
            }

            public void onInterstitialDismissed(Ad ad) {
                // Ad Dismissed by user, finish the activity.
                finish();
            }


            public void onAdLoaded(Ad ad) {
                // even if the InterstitialAd has been loaded, do nothing.
            }

            public void onLoggingImpression(Ad ad) {
                // even if the interstitial is shown, do nothing
            }
        };
        // The listener is attached through the load configuration, which is how this ad reports
        // dismissal back to the activity.
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig =  mInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
        mInterstitial.loadAd(loadAdConfig);
    }

    @Override
    public void onBackPressed() {
        // The Audience Network ad is preferred when both are loaded; if it shows, finishing waits
        // for onInterstitialDismissed.
        if (mInterstitial.isAdLoaded()){
            mInterstitial.show();
        }else if (interstitialAd.isLoaded()){
            interstitialAd.show();
            // Attached after show. onAdClosed finishes the activity, so the screen stays open
            // while the ad is visible.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });

        }else {
            // Neither ad is ready, for example still loading or failed, so back closes the screen
            // directly.
            finish();
        }
    }

}
