/*
 * Hosts a browser game in a WebView and gives the signed-in user 2 coins for watching a rewarded
 * ad offered every ten minutes of play. onViewCreated binds the user's Users/<uid> database node,
 * attaches a live listener that mirrors its coins into the counter text, preloads one AdMob and
 * one com.facebook.ads rewarded ad, and schedules a repeating Handler task. Each tick shows
 * whichever ad is ready, AdMob first. A completed reward runs updateDataFirebase, whose
 * server-side increment reaches the counter through the same listener. onDestroyView cancels the
 * ticks and detaches the listener.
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

public class Game6Fragment extends Fragment {

    private WebView gameView6;
    /**
     * Replaced by a new instance on every loadRewardedAds call. The tick reads the field when it
     * runs, so it checks the newest instance.
     */
    private RewardedAd rewardedAd3;
    private TextView coinsGm6;
    /**
     * Points at Users/<uid> for the user signed in when the view was created. loadData,
     * updateDataFirebase and onDestroyView all use it, so it must be set before loadData runs.
     */
    DatabaseReference reference;
    /**
     * Created on the main thread in onViewCreated, so the ad ticks run on the UI thread and can
     * show ads and toasts directly.
     */
    private Handler handler;
    /**
     * Kept so onDestroyView can detach exactly the listener that loadData attached.
     */
    private ValueEventListener valueEventListener;
    /**
     * Like rewardedAd3, replaced on every loadRewardedAds call and read fresh by each tick.
     */
    private RewardedVideoAd rewardedVideoAd2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game6, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // getCurrentUser is dereferenced at once, so this fragment expects a signed-in user before
        // its view is created.
        reference = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUser.getUid());

        gameView6 = view.findViewById(R.id.gameView6);
        coinsGm6 = view.findViewById(R.id.coinsGm6);
        gameView6.getSettings().setJavaScriptEnabled(true);
        gameView6.loadUrl("https://arcade.example/game6/");
        gameView6.setWebChromeClient(new WebChromeClient());
        gameView6.getSettings().setLoadWithOverviewMode(true);
        gameView6.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Uses cached page resources whenever present, even stale ones, and goes to the network
        // only otherwise, so a revisited game loads without refetching.
        gameView6.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        gameView6.getSettings().setAppCacheEnabled(true);
        gameView6.getSettings().setDomStorageEnabled(true);
        gameView6.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings webSettings = gameView6.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);
        // Needs reference set above. The listener fires once with the current value and again on
        // each change, so the counter fills in straight away.
        loadData();
        handler = new Handler();
        // Must run before the task below is posted, because every tick dereferences both ad
        // fields.
        loadRewardedAds();

        // After 10 minutes of play, show a rewarded ad and credit coins on completion
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // AdMob takes priority. The com.facebook.ads ad is tried only when no AdMob ad is
                // loaded.
                if (rewardedAd3.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                        }

                        @Override
                        public void onRewardedAdClosed() {

                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            // The only AdMob path that grants coins. Closing the ad before the
                            // reward is earned gives nothing.
                            updateDataFirebase();
                            // User earned reward.
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            MotionToast.Companion.createToast(getActivity(), "Play More", "Play minimum 10 minutes to get Reward", "INFO", Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));


                        }
                    };
                    rewardedAd3.show(getActivity(), adCallback);
                    // Starts fresh loads of both ads right after showing, so the next tick ten
                    // minutes later can find one ready.
                    loadRewardedAds();
                } else {
                    // Fallback when AdMob has nothing ready. If neither ad is loaded, the user
                    // gets only an info toast and no coins.
                    if (rewardedVideoAd2.isAdLoaded()) {
                        rewardedVideoAd2.show();
                        // Reloads the same instance with rewardedVideoAdListener attached, so a
                        // later completion still credits coins.
                        rewardedVideoAd2.loadAd(
                                rewardedVideoAd2.buildLoadAdConfig()
                                        .withAdListener(rewardedVideoAdListener)
                                        .build());
                        rewardedVideoAd2.loadAd();
                    } else {
                        MotionToast.Companion.createToast(getActivity(), "Play More", "Play minimum 5 minutes to get Reward", "INFO", Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));

                    }
                }

                // Re-arms this same Runnable. Without it, only one offer would ever be made.
                handler.postDelayed(this, 600000);
            }
        }, 600000);


    }

    /**
     * Shared by every com.facebook.ads load in this fragment. Only onRewardedVideoCompleted
     * credits coins, and a load error shows the info toast.
     */
    private final RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            MotionToast.Companion.createToast(getActivity(), "Play More", "Play minimum 10 minutes to get Reward", "INFO", Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));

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
        public void onRewardedVideoCompleted() {
            // The com.facebook.ads counterpart of onUserEarnedReward; it fires when the video has
            // played to the end.
            updateDataFirebase();
        }

        @Override
        public void onRewardedVideoClosed() {

        }
    };

    /**
     * Builds new AdMob and com.facebook.ads rewarded ads from string-resource unit ids and starts
     * loading both. The AdMob load callbacks do nothing, so readiness is known only by polling
     * isLoaded and isAdLoaded at the next tick.
     */
    private void loadRewardedAds() {
        rewardedAd3 = new RewardedAd(getContext(), getString(R.string.admob_rewarded_id3));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
            }
        };
        rewardedAd3.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        rewardedVideoAd2 = new RewardedVideoAd(getContext(),
                getString(R.string.fb_rewarded_id_2));
        rewardedVideoAd2.loadAd(
                rewardedVideoAd2.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
    }

    private void loadData() {
        valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProfileModel user = snapshot.getValue(ProfileModel.class);
                // Runs for the initial value and after every change, including increments made by
                // updateDataFirebase, so the counter never needs a manual refresh.
                coinsGm6.setText(String.valueOf(user.getCoins()));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Called when the read is rejected. The Firebase listener then receives no further
                // updates until the view is recreated.
                MotionToast.Companion.createToast(getActivity(), "UNKNOWN ERROR", "Please check your internet connection and try again", "FAILED", Gravity.BOTTOM, 2000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending Runnable and message on this Handler, which stops the
        // ten-minute ticks once the view is gone.
        handler.removeCallbacksAndMessages(null);
        // Detaches the live listener so it stops writing into the destroyed view's counter.
        reference.removeEventListener(valueEventListener);
    }

    /**
     * Adds 2 coins to the user's node and shows a success toast only when the write succeeds. A
     * failed write shows nothing.
     */
    private void updateDataFirebase() {
        HashMap<String, Object> userHashMap = new HashMap<>();

        // The increment is applied on the server, so two credits racing from different devices
        // both count: a balance of 10 becomes 14, not 12.
        userHashMap.put("coins", ServerValue.increment(2));
        // updateChildren writes only the coins key and leaves the user's other fields untouched.
        reference.updateChildren(userHashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    MotionToast.Companion.createToast(getActivity(), "Congratulation", "You got 2 Coins Successfully", "SUCCESS", Gravity.BOTTOM, 5000L, ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));

                }
            }
        });

    }

}
