/*
 * Runs a web game inside a WebView and, on a repeating ten-minute timer, tries to show a rewarded
 * ad, adding two coins to the signed-in user's Firebase Realtime Database record when a reward is
 * earned. onViewCreated loads the banner, binds the reference to Users/<uid>, configures the
 * WebView, attaches the live coin listener and starts loading ads, then posts the timer Runnable.
 * Each tick prefers the com.google.android.gms RewardedAd, falls back to the com.facebook.ads
 * RewardedVideoAd, and otherwise shows an info toast. Both ad paths end in updateDataFirebase,
 * whose server-side increment the live listener then shows in coinsGm2. onDestroyView stops the
 * timer and detaches that listener.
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

public class Game2Fragment extends Fragment {

    /**
     * Displays the user's coin total and is written only by the database listener in loadData.
     */
    private TextView coinsGm2;
    private WebView gameView2;
    /**
     * Replaced by a new instance on every loadRewardedAds call, so the timer always checks the
     * latest request.
     */
    private RewardedAd rewardedAd2;
    /**
     * Replaced together with rewardedAd2 in loadRewardedAds; it is the fallback when the Google ad
     * is not loaded.
     */
    private RewardedVideoAd rewardedVideoAd2;

    /**
     * Points at Users/<uid> and is shared by loadData, updateDataFirebase and onDestroyView.
     */
    DatabaseReference reference;
    /**
     * Drives the repeating ad timer and is cleared in onDestroyView.
     */
    private Handler handler;
    /**
     * Keeps the registered listener so onDestroyView can remove exactly this one.
     */
    private ValueEventListener valueEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_game2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // getCurrentUser returns null when nobody is signed in, and getUid would then throw, so a
        // signed-in user is a precondition for showing this fragment.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        reference = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid());
        gameView2 = view.findViewById(R.id.gameView2);
        coinsGm2 = view.findViewById(R.id.coinsGm2);
        gameView2.getSettings().setJavaScriptEnabled(true);
        gameView2.loadUrl("https://games.example/game2/");
        gameView2.setWebChromeClient(new WebChromeClient());
        gameView2.getSettings().setLoadWithOverviewMode(true);
        gameView2.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when stale and goes to the network
        // only for missing ones, so the game can start from cache after the first visit.
        gameView2.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        gameView2.getSettings().setAppCacheEnabled(true);
        // DOM storage lets the game page keep its local and session storage between loads.
        gameView2.getSettings().setDomStorageEnabled(true);
        gameView2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings webSettings = gameView2.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);

        // Attaching the listener before the timer means the coin count is shown right away instead
        // of after the first reward.
        loadData();

        // A Handler built without a Looper binds to the current thread's Looper; onViewCreated
        // runs on the main thread, so the timer and the ad show calls run there too.
        handler=new Handler();
        // Ads are requested now, giving them the full ten minutes to load before the first check.
        loadRewardedAds();
        // After 10 minutes of play, show a rewarded ad that grants coins
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Google ad wins whenever it is loaded; the Facebook video is tried only
                // otherwise, and the toast only when neither is ready.
                if (rewardedAd2.isLoaded()){
                    RewardedAdCallback adCallback2 = new RewardedAdCallback() {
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
                            // The reward callback is the only point on this path that credits
                            // coins, so closing the ad early grants nothing.
                            updateDataFirebase();
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            // A show failure shows the same info toast as having no ad ready.
                            MotionToast.Companion.createToast(getActivity(), "Play More",
                                    "Play minimum 10 minutes to get Reward",
                                    "INFO",
                                    Gravity.BOTTOM,
                                    2000L,
                                    ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
                        }
                    };

                    rewardedAd2.show(getActivity(), adCallback2);
                    // Both networks are re-requested right after showing, so the next tick ten
                    // minutes later has fresh ads.
                    loadRewardedAds();
                }else if (rewardedVideoAd2.isAdLoaded()){
                    rewardedVideoAd2.show();
                    // The next video is requested on the same object with videoAdListener
                    // attached, so its completion also credits coins.
                    rewardedVideoAd2.loadAd(
                            rewardedVideoAd2.buildLoadAdConfig()
                                    .withAdListener(videoAdListener)
                                    .build());
                    rewardedVideoAd2.loadAd();
                } else {
                    MotionToast.Companion.createToast(getActivity(), "Play More",
                            "Play minimum 10 minutes to get Reward",
                            "INFO",
                            Gravity.BOTTOM,
                            2000L,
                            ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
                }
                // Reposting this Runnable makes the check repeat every 600000 ms until
                // onDestroyView removes it; a view created at minute 0 is checked at minutes 10,
                // 20, 30 and so on.
                handler.postDelayed(this,600000);
            }
        }, 600000);

    }

    /**
     * Shared by every RewardedVideoAd this fragment creates; only onError and
     * onRewardedVideoCompleted act, and the other callbacks do nothing.
     */
    private final RewardedVideoAdListener videoAdListener=new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            // Load errors and playback errors both end in this info toast.
            MotionToast.Companion.createToast(getActivity(), "Play More",
                    "Play minimum 10 minutes to get Reward",
                    "INFO",
                    Gravity.BOTTOM,
                    2000L,
                    ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
        }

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
        public void onRewardedVideoClosed() {

        }

        @Override
        public void onRewardedVideoCompleted() {
            // Coins are added on completion rather than on close, so a video closed before it ends
            // adds nothing.
            updateDataFirebase();
        }
    };

    /**
     * Each call creates and starts loading one ad per network; the load callbacks are empty, so
     * readiness is known only by polling isLoaded and isAdLoaded in the timer.
     */
    private void loadRewardedAds() {
        rewardedAd2 = new RewardedAd(getContext(), getString(R.string.admob_rewarded_id2));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
            }
        };
        rewardedAd2.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        rewardedVideoAd2 = new RewardedVideoAd(getContext(), getString(R.string.fb_rewarded_id_2));
        rewardedVideoAd2.loadAd(rewardedVideoAd2.buildLoadAdConfig().withAdListener(videoAdListener).build());
    }

    /**
     * The listener fires once with the current node and then on every change, including the
     * increments made by updateDataFirebase.
     */
    private void loadData() {
        valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // getValue returns null when the node does not exist, so the user record must
                // already hold a profile with coins.
                ProfileModel profileModel=snapshot.getValue(ProfileModel.class);
                coinsGm2.setText(String.valueOf(profileModel.getCoins()));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Reached when the read is cancelled, for example when the database rejects it.
                MotionToast.Companion.createToast(getActivity(), "UNKNOWN ERROR",
                        "Please check your internet connection and try again",
                        "FAILED",
                        Gravity.BOTTOM,
                        2000L,
                        ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null drops every pending post on this Handler, so the ten-minute timer cannot
        // fire after the view is gone.
        handler.removeCallbacksAndMessages(null);
        // Detaching stops database updates from reaching coinsGm2 once the view is destroyed.
        reference.removeEventListener(valueEventListener);
    }

    private void updateDataFirebase() {
        HashMap<String,Object> hashMap=new HashMap<>();
        // increment is applied atomically on the server, so two rewards close together both count;
        // for example 10 coins become 12, then 14.
        hashMap.put("coins",ServerValue.increment(2));
        reference.updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The success toast appears only after the write completes; a failed write shows
                // nothing.
                if (task.isSuccessful()){
                    MotionToast.Companion.createToast(getActivity(), "Congratulation",
                            "You got 2 Coins Successfully",
                            "SUCCESS",
                            Gravity.BOTTOM,
                            5000L,
                            ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
                }
            }
        });
    }
}
