/*
 * Runs a one-button prize spin that credits the signed-in user's coin balance in the Realtime
 * Database. onViewCreated builds one SpinItem per prize and color, then subscribes to Users/<uid>
 * so the coinsSpin label follows the stored balance. Each tap picks an item at random, shows it,
 * and adds its number to the stored coins with a server-side increment, so the label changes
 * through the listener, not from the spin itself. The reference field is shared by the
 * subscription, the update and the cleanup in onDestroyView, so onViewCreated must run before
 * either of the other two.
 */
package com.dorberix.pocketreward.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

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
import com.dorberix.pocketreward.spin.SpinItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import www.sanju.motiontoast.MotionToast;

public class LuckySpin extends Fragment {

    /**
     * PRIZES and COLORS are paired by index, so both must keep the same length; a shorter COLORS
     * would throw ArrayIndexOutOfBoundsException in onViewCreated.
     */
    private static final int[] PRIZES = {1, 2, 3, 5, 8, 10};
    private static final String[] COLORS = {"#E53935", "#8E24AA", "#1E88E5", "#00897B", "#6D4C41", "#F4511E"};

    /**
     * Filled in onViewCreated and never cleared, so a second view for the same fragment instance
     * appends another six items; each prize then appears twice and the odds stay equal.
     */
    private final ArrayList<SpinItem> spinItems = new ArrayList<>();
    private final Random random = new Random();
    private TextView coinsSpin, prizeText;
    private ValueEventListener valueEventListener;

    DatabaseReference reference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lucky_spin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        for (int i = 0; i < PRIZES.length; i++) {
            SpinItem item = new SpinItem();
            item.text = String.valueOf(PRIZES[i]);
            // parseColor turns each "#RRGGBB" string into an ARGB int and throws
            // IllegalArgumentException on a malformed one.
            item.color = Color.parseColor(COLORS[i]);
            spinItems.add(item);
        }

        coinsSpin = view.findViewById(R.id.coinsSpin);
        prizeText = view.findViewById(R.id.prizeText);

        //firebase user auth & database
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Requires a signed-in user: getCurrentUser is used unchecked, so with nobody signed in
        // getUid throws NullPointerException.
        reference = FirebaseDatabase.getInstance().getReference().child("Users").child(user.getUid());
        // addValueEventListener returns the listener it was given; keeping it lets onDestroyView
        // detach exactly this one.
        valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ProfileModel profile = snapshot.getValue(ProfileModel.class);
                // A user node that does not exist reads back as null and is shown as 0 coins.
                coinsSpin.setText(String.valueOf(profile == null ? 0 : profile.getCoins()));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                MotionToast.Companion.createToast(getActivity(),
                        "UNKNOWN ERROR",
                        "Please check your internet connection and try again",
                        "FAILED",
                        Gravity.BOTTOM,
                        2000L,
                        ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
            }
        });

        view.findViewById(R.id.spinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops later balance changes from writing into the views of a destroyed
        // layout.
        reference.removeEventListener(valueEventListener);
    }

    private void spin() {
        // nextInt(size) returns 0 to size-1, so each of the six prizes comes up with chance 1 in
        // 6.
        SpinItem prize = spinItems.get(random.nextInt(spinItems.size()));
        prizeText.setText(prize.text);
        prizeText.setBackgroundColor(prize.color);

        // The amount is read back from the item's text, e.g. "5" gives 5; won is final so the
        // completion callback can use it.
        final int won = Integer.parseInt(prize.text);
        HashMap<String, Object> map = new HashMap<>();
        // The addition is done on the database server, so it builds on the current stored value:
        // with 10 coins and a prize of 3 the node becomes 13, and the listener above then redraws
        // coinsSpin.
        map.put("coins", ServerValue.increment(won));
        reference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Only a successful write shows the toast; a failed write shows nothing.
                if (task.isSuccessful()) {
                    MotionToast.Companion.createToast(getActivity(),
                            "Congratulation",
                            "You got " + won + " Coins Successfully",
                            "SUCCESS",
                            Gravity.BOTTOM,
                            5000L,
                            ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
                }
            }
        });
    }
}
