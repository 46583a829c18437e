/*
 * Runs a web game inside a WebView, shows the signed-in user's coin balance, and every ten minutes
 * tries to show a rewarded ad that adds 2 coins. onViewCreated does all the setup in order: it
 * resolves the user's node under Users, attaches a live listener that copies the coins field into
 * the TextView, loads one AdMob and one Audience Network rewarded ad, and then schedules a
 * repeating Handler task. That task tries the AdMob ad first, falls back to the Audience Network
 * ad, and otherwise shows an info toast. Both reward callbacks lead to updateDataFirebase.
 * onDestroyView cancels the Handler task and detaches the database listener, so both must already
 * have been set up.
 */
package com.dorberix.pocketreward.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.dorberix.pocketreward.R;
import com.dorberix.pocketreward.model.ProfileModel;

import java.util.HashMap;

import www.sanju.motiontoast.MotionToast;

public class Game4Fragment extends Fragment {

    private WebView gameView4;
    private TextView coinsGm4;
    /**
     * Points at Users/<uid> for the signed-in user. loadData reads it and updateDataFirebase
     * increments it, so it must be assigned before either runs.
     */
    DatabaseReference reference;
    /**
     * Created in onViewCreated. onDestroyView clears its queue, which is the only thing that stops
     * the ten-minute loop.
     */
    private Handler handler;
    /**
     * Kept so onDestroyView can detach the same listener instance that loadData registered.
     */
    private ValueEventListener valueEventListener;
    /**
     * Replaced on every loadRewardedAds call; the timer task always reads whichever instance is
     * current.
     */
    private RewardedAd rewardedAd2;
    private RewardedVideoAd rewardedVideoAd2;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_game4, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // getCurrentUser returns null when nobody is signed in, so an authenticated user is a
        // precondition for this view.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        reference = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid());
        gameView4 = view.findViewById(R.id.gameView4);
        coinsGm4 = view.findViewById(R.id.coinsGm4);
        // JavaScript and DOM storage are enabled for the game page. LOAD_CACHE_ELSE_NETWORK uses
        // cached resources when they exist and goes to the network only when they don't.
        gameView4.getSettings().setJavaScriptEnabled(true);
        gameView4.loadUrl("https://games.example/game4/");
        gameView4.setWebChromeClient(new WebChromeClient());
        gameView4.getSettings().setLoadWithOverviewMode(true);
        gameView4.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        gameView4.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        gameView4.getSettings().setAppCacheEnabled(true);
        gameView4.getSettings().setDomStorageEnabled(true);
        gameView4.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings ws = gameView4.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSaveFormData(true);
        ws.setEnableSmoothTransition(true);
        // loadData must follow the assignment of reference. loadRewardedAds must run before the
        // first tick, because the task dereferences both ad fields directly.
        loadData();
        handler = new Handler();
        loadRewardedAds();

        final long delay = 600000L; //10 minutes in milliseconds

       // The first run fires 600000 ms after the view is created and then re-posts itself, so
       // ticks fall at 10, 20, 30 minutes and so on while the view lives.
       handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only when the AdMob ad is not ready does the Audience Network ad get a chance on
                // this tick.
                if (rewardedAd2.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Ad closed.
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            // Coins are granted only when AdMob reports that the reward was
                            // earned, not when the ad opens or closes.
                            updateDataFirebase();
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            MotionToast.Companion.createToast(getActivity(), "Play More", "Play minimum 10 minutes to get Reward", "INFO",
                                    Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
                        }
                    };
                    // After showing, a fresh pair of ads is requested so the next tick has
                    // something ready; this also replaces rewardedVideoAd2.
                    rewardedAd2.show(getActivity(), adCallback);
                    loadRewardedAds();
                } else {
                    if (rewardedVideoAd2.isAdLoaded()) {
                        // The shown ad is reloaded with the same listener, so its completion and
                        // error callbacks keep reaching this fragment.
                        rewardedVideoAd2.show();
                        rewardedVideoAd2.loadAd(rewardedVideoAd2.buildLoadAdConfig().withAdListener(listener).build());
                        rewardedVideoAd2.loadAd();
                    } else {
                        // Neither network had an ad ready, so no reward can be granted on this
                        // tick.
                        MotionToast.Companion.createToast(getActivity(), "Play More", "Play minimum 10 minutes to get Reward", "INFO",
                                Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
                    }
                }
                // Re-posting runs on every branch, so a tick with no ad still keeps the loop
                // alive.
                handler.postDelayed(this, delay);
            }
        }, delay);


    }

    /**
     * One listener is shared by every Audience Network ad this fragment creates. Only onError and
     * onRewardedVideoCompleted act; the other callbacks are no-ops.
     */
    private final RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            // A load or show error here gives the same info toast as the no-ad case.
            MotionToast.Companion.createToast(getActivity(), "Play More", "Play minimum 10 minutes to get Reward", "INFO",
                    Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
        }

        @Override
        public void onRewardedVideoCompleted() {
            // A completed video grants the same 2 coins as the AdMob reward path.
            updateDataFirebase();
        }

        @Override
        public void onRewardedVideoClosed() {

        }
    };

    /**
     * Builds new ad objects on each call instead of reloading the old ones. The AdMob load
     * callbacks do nothing, so readiness is only checked through isLoaded or isAdLoaded at the
     * next tick.
     */
    private void loadRewardedAds() {
        rewardedAd2 = new RewardedAd(getContext(),
                getString(R.string.admob_rewarded_id2));
        RewardedAdLoadCallback adLoadCallback2 = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
            }
        };

        rewardedAd2.loadAd(new AdRequest.Builder().build(), adLoadCallback2);

        rewardedVideoAd2 = new RewardedVideoAd(getContext(), getString(R.string.fb_rewarded_id_2));
        rewardedVideoAd2.loadAd(rewardedVideoAd2.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * The listener stays attached, so onDataChange fires once with the current value and again
     * after each change, including this fragment's own increments.
     */
    private void loadData() {
        valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Maps the whole user node onto ProfileModel and displays only its coin count.
                final ProfileModel model = snapshot.getValue(ProfileModel.class);
                coinsGm4.setText(String.valueOf(model.getCoins()));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                MotionToast.Companion.createToast(getActivity(), "UNKNOWN ERROR",
                        "Please check your internet connection and try again", "FAILED",
                        Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending Runnable, which ends the reward loop.
        handler.removeCallbacksAndMessages(null);
        // Without this, the listener would keep writing into coinsGm4 after the view is gone.
        reference.removeEventListener(valueEventListener);
    }

    private void updateDataFirebase() {
        // ServerValue.increment(2) adds 2 on the server, so a balance of 10 becomes 12 even when
        // another write lands at the same time. updateChildren changes only coins and leaves the
        // user's other fields untouched.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("coins", ServerValue.increment(2));
        reference.updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The toast appears only on a successful write; failures produce no message.
                if (task.isSuccessful()) {
                    MotionToast.Companion.createToast(getActivity(), "Congratulation", "You got 2 Coins Successfully", "SUCCESS",
                            Gravity.BOTTOM, 5000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
                }
            }
        });
    }


}
