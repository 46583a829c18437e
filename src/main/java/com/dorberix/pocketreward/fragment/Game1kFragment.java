/*
 * Runs a web-based game inside a WebView and shows the signed-in user's live coin balance from
 * Users/<uid>. Every ten minutes on screen it offers a rewarded ad that adds 2 coins when watched.
 * onViewCreated loads a banner ad, binds the database reference, configures and loads the game
 * page, starts the balance listener, requests an AdMob and an Audience Network rewarded ad, and
 * schedules a repeating timer. Each timer tick shows whichever rewarded ad is loaded, AdMob first,
 * and both ad paths end in updateDataFirebase. onDestroyView cancels the timer and removes the
 * balance listener.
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

public class Game1kFragment extends Fragment {

    private WebView gameView;
    private TextView coinsGm1;
    /**
     * Replaced with a new instance on every loadRewardedAds call, so the timer always tests the
     * most recently requested ad.
     */
    private RewardedAd rewardedAd;
    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    /**
     * Created on the main thread, so the posted reward check runs there and may touch views and
     * show ads.
     */
    private Handler handler;
    private ValueEventListener valueEventListener;

    /**
     * Points at the current user's node; set in onViewCreated and used by loadData,
     * updateDataFirebase and onDestroyView.
     */
    DatabaseReference reference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_game1k, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //load by ads

        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest =new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //firebase user auth & database
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Needs a signed-in user: getCurrentUser returns null when no one is signed in, and the
        // chained getUid would then throw.
        reference = FirebaseDatabase.getInstance().getReference().child("Users").child(user.getUid());

        //webview
        gameView = view.findViewById(R.id.gameView);
        //coins
        coinsGm1 = view.findViewById(R.id.coinsGm1);

        // JavaScript and DOM storage are enabled because the game page runs as script and may keep
        // its state in local storage.
        gameView.getSettings().setJavaScriptEnabled(true);
        gameView.loadUrl("https://games.example/game1/");//string url 2048
        gameView.setWebChromeClient(new WebChromeClient());
        gameView.getSettings().setLoadWithOverviewMode(true);
        gameView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached resources are used even when stale, with the network used only for what is
        // missing, so a revisit can start from cache.
        gameView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        gameView.getSettings().setAppCacheEnabled(true);
        gameView.getSettings().setDomStorageEnabled(true);
        gameView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        WebSettings webSettings =  gameView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);

        //Call Data Method
        loadData();

        //ads operation
        handler = new Handler();
        //ready ads
        loadRewardedAds();
        // after 10 minutes of play, show a rewarded ad
        handler.postDelayed(new Runnable() {
            // Runs 600000 ms, ten minutes, after setup and then reschedules itself with the same
            // delay at the end of each run. Ticks therefore come at 10, 20, 30 minutes and so on,
            // until onDestroyView clears the handler.
            @Override
            public void run() {
                //ads show
                if (rewardedAd.isLoaded()){
                    // AdMob is tried first. Its callback credits coins only in onUserEarnedReward,
                    // which the SDK calls once the user has watched enough of the ad.
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                            // Credit happens once per earned reward: 2 coins added on the server.
                            updateDataFirebase();
                        }

                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Ad closed.
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            // Ad failed to display.
                            MotionToast.Companion.createToast(getActivity(),
                                    "Play More",
                                    "Play minimum 10 minutes to get Reward",
                                    "INFO",
                                    Gravity.BOTTOM,
                                    2000L,
                                    ResourcesCompat.getFont(getContext(),R.font.helvetica_regular));
                        }
                    };
                    // show needs a host activity; getActivity is the one this fragment is attached
                    // to at that tick.
                    rewardedAd.show(getActivity(), adCallback);
                    // Requests fresh ads right after showing, since a shown rewarded ad cannot be
                    // shown again; this also rebuilds the Audience Network ad object.
                    loadRewardedAds();
                }else if (rewardedVideoAd.isAdLoaded()){
                    // Fallback to Audience Network. Coins are credited through videoAdListener's
                    // onRewardedVideoCompleted rather than through a callback passed here.
                    rewardedVideoAd.show();

                    com.facebook.ads.RewardedVideoAd.RewardedVideoLoadAdConfig adRequest = rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(videoAdListener).build();
                    // Requests the next video on the same object so a later tick has one ready.
                    rewardedVideoAd.loadAd(adRequest);
                    rewardedVideoAd.loadAd();
                }else {
                    // Neither ad is ready, so no coins are given at this tick and the user only
                    // sees the info toast.
                    MotionToast.Companion.createToast(getActivity(),
                            "Play More",
                            "Play minimum 10 minutes to get Reward",
                            "INFO",
                            Gravity.BOTTOM,
                            2000L,
                            ResourcesCompat.getFont(getContext(),R.font.helvetica_regular));
                }

                //handler
                handler.postDelayed(this,600000);
            }
        },600000);
    }

    /**
     * Shared by the first load and every reload of the Audience Network rewarded video. Completion
     * credits coins, and an error shows the same hint toast as a missing ad.
     */
    private final com.facebook.ads.RewardedVideoAdListener videoAdListener = new com.facebook.ads.RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            // Called when the video has played to the end, the point at which this ad counts as
            // earned.
            updateDataFirebase();
        }

        @Override
        public void onRewardedVideoClosed() {

        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            // Load and playback errors both arrive here and are only reported as a toast; this
            // listener makes no retry.
            MotionToast.Companion.createToast(getActivity(),
                    "Play More",
                    "Play minimum 10 minutes to get Reward",
                    "INFO",
                    Gravity.BOTTOM,
                    2000L,
                    ResourcesCompat.getFont(getContext(),R.font.helvetica_regular));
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
    };

    private void loadRewardedAds() {
        // Each call creates both ad objects anew and starts their loads. Results arrive
        // asynchronously, so isLoaded stays false until loading finishes.
        rewardedAd =  new RewardedAd(getContext(), getString(R.string.admob_rewarded_id));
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
        // Load outcomes are ignored; the timer simply checks isLoaded when it fires.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);


        //facebook
        rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(getContext(), getString(R.string.fb_rewarded_id));
        // The listener is attached through the load configuration, which is how completion is
        // reported for crediting.
        com.facebook.ads.RewardedVideoAd.RewardedVideoLoadAdConfig adRequest = rewardedVideoAd.buildLoadAdConfig().withAdListener(videoAdListener).build();
        rewardedVideoAd.loadAd(adRequest);
    }


    private void loadData() {
        // Persistent listener on the whole user node. It fires with the current balance and again
        // after every change, including the increments made by updateDataFirebase, so the shown
        // total updates without a manual refresh.
        valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Maps the node onto ProfileModel. The user node is expected to exist, since
                // getValue yields null for a missing one.
                ProfileModel user  =  dataSnapshot.getValue(ProfileModel.class);
                coinsGm1.setText(String.valueOf(user.getCoins()));

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                MotionToast.Companion.createToast(getActivity(),
                        "UNKNOWN ERROR",
                        "Please check your internet connection and try again",
                        "FAILED",
                        Gravity.BOTTOM,
                        2000L,
                        ResourcesCompat.getFont(getContext(),R.font.helvetica_regular));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message, which stops the repeating
        // ten-minute timer.
        handler.removeCallbacksAndMessages(null);
        // Uses the stored instance, because removal only works with the exact listener that was
        // added.
        reference.removeEventListener(valueEventListener);
    }


    private void updateDataFirebase(){
        //Hash Map
        HashMap<String,Object> map = new HashMap<>();
        // ServerValue.increment adds on the server atomically, so two rewards arriving close
        // together both count: a balance of 10 becomes 14, not 12.
        map.put("coins",ServerValue.increment(2));

        reference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Only success is reported; a failed write leaves the balance unchanged and shows
                // nothing.
                if (task.isSuccessful()){
                    MotionToast.Companion.createToast(getActivity(),
                            "Congratulation",
                            "You got 2 Coins Successfully",
                            "SUCCESS",
                            Gravity.BOTTOM,
                            5000L,
                            ResourcesCompat.getFont(getContext(),R.font.helvetica_regular));
                }
            }
        });
    }


}
