/*
 * Shows a live list of notices read from the database under the Notification node, ordered by
 * title, with a banner ad at the bottom of the screen and an interstitial ad offered on leaving.
 * onCreate sets up the list view, starts a value listener whose every callback rebuilds the list
 * and a new NotificationAdapter, and loads both ads. The listener stays registered until onDestroy
 * removes it. onBackPressed finishes the screen either directly or once the interstitial has been
 * closed.
 */
package com.dorberix.pocketreward;

import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorberix.pocketreward.model.NotificationModel;

import java.util.ArrayList;
import java.util.Objects;

import www.sanju.motiontoast.MotionToast;

public class NotificationActivity extends AppCompatActivity {

    // variable assaign
    RecyclerView recyclerView;
    /**
     * Backing list for the adapter. ClearAll replaces it with a new empty list, which is why
     * onDataChange builds a fresh adapter around the current instance each time.
     */
    private ArrayList<NotificationModel> notificationModelArrayList;
    NotificationAdapter notificationAdapter;
    private DatabaseReference reference;
    /**
     * Loaded in onCreate and checked in onBackPressed, so it exists before the first back press.
     */
    public InterstitialAd interstitialAd;
    /**
     * Kept so onDestroy can unregister the same listener instance that GetData added.
     */
    private ValueEventListener valueEventListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        //toolbar
        Toolbar toolbar = findViewById(R.id.notification);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("Notification");
        }

        recyclerView = findViewById(R.id.recyclerViewNE);
        // give more Performance
        recyclerView.setHasFixedSize(true);

        // using this we can chose if want linear list or grid List; this is for linearlist
        LinearLayoutManager linearManage = new LinearLayoutManager(this);
        // show reverse order in recycler view
        linearManage.setReverseLayout(true);
        // With reverse layout the list is drawn from its last element to its first, so the notice
        // whose title sorts last in the query appears at the top.
        linearManage.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearManage);

        // Starts empty; ClearAll below and every data callback replace it with a new list anyway.
        notificationModelArrayList = new ArrayList<>();
        // touch the database to set data in adapter
        reference = FirebaseDatabase.getInstance().getReference();

        //load by ads
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Load user data method
        GetData();

        // Resets the list to a new empty one; until the first snapshot builds an adapter there is
        // nothing to notify.
        ClearAll();

        //ad
        loadInterstitialAd();
    }

    private void GetData() {

        // Registers a persistent listener on the Notification children ordered by title. It fires
        // once with the current data and again on every change, and each call rebuilds the whole
        // list from the snapshot rather than applying differences.
        valueEventListener = reference.child("Notification").orderByChild("title").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                //clear before add
                ClearAll();

                // for add data we need for loop method

                for (DataSnapshot snps:snapshot.getChildren()){

                    // touch model class so create this
                    NotificationModel notificationModel = new NotificationModel();

                    // Missing fields become empty strings instead of null: a child with only a
                    // title gives a model with blank text and time.
                    notificationModel.setNotifyTitle(Objects.toString(snps.child("title").getValue(), ""));
                    notificationModel.setNotifyText(Objects.toString(snps.child("text").getValue(), ""));
                    notificationModel.setNotifyTime(Objects.toString(snps.child("time").getValue(), ""));

                    // now add data is here
                    notificationModelArrayList.add(notificationModel);


                }
                //this is recycler view here
                // call adapter now
                notificationAdapter = new NotificationAdapter(getApplicationContext(),notificationModelArrayList);
                // A new adapter is attached on every snapshot because ClearAll replaced the list
                // the previous adapter was holding.
                recyclerView.setAdapter(notificationAdapter);
                notificationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Shown when the read is refused or cancelled; the listener receives no further
                // events after this.
                MotionToast.Companion.createToast(NotificationActivity.this,
                        "UNKNOWN ERROR",
                        "Internet connection hase been lost. please try again",
                        "FAILED",
                        Gravity.BOTTOM,
                        5000L,
                        ResourcesCompat.getFont(NotificationActivity.this,R.font.helvetica_regular));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Builds an equal query on the same path and ordering, which identifies the registration
        // made in GetData. It then detaches the listener so it stops updating this destroyed
        // activity's views.
        reference.child("Notification").orderByChild("title").removeEventListener(valueEventListener);
    }

    /**
     * Empties the current list and refreshes any adapter showing it, then replaces the field with
     * a new list, so later additions go to a different instance than the old adapter holds.
     */
    private void ClearAll() {
        if (notificationModelArrayList!=null) {
            notificationModelArrayList.clear();

            if (notificationAdapter!=null){
                notificationAdapter.notifyDataSetChanged();
            }
        }
        notificationModelArrayList =  new ArrayList<>();
    }

    private void loadInterstitialAd() {
        // Created anew per activity and loaded right away so it may be ready by the time the user
        // presses back.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // If no ad has finished loading yet, or loading failed, the screen closes immediately
        // instead of waiting.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
            // The listener is attached after show and its onAdClosed finishes the activity, so
            // back closes the screen only once the ad is dismissed.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        }else {

            finish();
        }
    }
}
