/*
 * Collects a payout request, an account and a number of coins, checks it against the live balance,
 * then lowers Users/<uid>/coins and records the request as a new child under Redeem. onViewCreated
 * loads the method's image, sets the account hint and subscribes to the user node; that listener
 * keeps the balance field, which redeem() checks against, in step with the database. redeem()
 * validates in order (empty fields, an unparsable or non-positive amount, an amount above the
 * balance) and stops at the first failure with a warning toast. onDestroyView removes the listener
 * through the same reference field, so it relies on onViewCreated having run.
 */
package com.dorberix.pocketreward.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.dorberix.pocketreward.R;
import com.dorberix.pocketreward.model.ProfileModel;
import com.dorberix.pocketreward.model.Veriables;

import java.util.HashMap;

import www.sanju.motiontoast.MotionToast;

/**
 * The payout request form; MobFragment, RocketFragment and LoadFragment give it their own method,
 * image and account hint.
 */
public class PaypalFragment extends Fragment {

    /**
     * Set once per screen; method also goes into the stored request and the toast texts.
     */
    private final String method;
    private final String imageUrl;
    /**
     * A string resource id handed to setHint, not the hint text itself.
     */
    private final int accountHint;

    private TextView coinsRedeem;
    private EditText accountEdit, amountEdit;
    /**
     * Last balance delivered by the listener; it stays 0 until the first onDataChange, so a redeem
     * tapped before that fails the balance check.
     */
    private int balance;
    private String uid;
    private ValueEventListener valueEventListener;

    DatabaseReference reference;

    /**
     * The fragment manager re-creates fragments through a public no-argument constructor, so this
     * one supplies the PayPal settings, and each subclass declares its own for the same reason.
     */
    public PaypalFragment() {
        this("PayPal", Veriables.imagePaypal, R.string.hint_email);
    }

    /**
     * Package-private, so only classes in this package can choose another method, image and hint.
     */
    PaypalFragment(String method, String imageUrl, int accountHint) {
        this.method = method;
        this.imageUrl = imageUrl;
        this.accountHint = accountHint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Glide fetches the image in the background and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(imageUrl).into((ImageView) view.findViewById(R.id.redeemImage));
        coinsRedeem = view.findViewById(R.id.coinsRedeem);
        accountEdit = view.findViewById(R.id.accountEdit);
        accountEdit.setHint(accountHint);
        amountEdit = view.findViewById(R.id.amountEdit);

        //firebase user auth & database
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        uid = user.getUid();
        reference = FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
        valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ProfileModel profile = snapshot.getValue(ProfileModel.class);
                // A missing user node gives a balance of 0, so every redeem then ends at "Not
                // Enough Coins".
                balance = profile == null ? 0 : profile.getCoins();
                coinsRedeem.setText(String.valueOf(balance));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                toast("UNKNOWN ERROR", "Please check your internet connection and try again", "FAILED");
            }
        });

        view.findViewById(R.id.redeemButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeem();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reference.removeEventListener(valueEventListener);
    }

    private void redeem() {
        String account = accountEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        // Both fields were trimmed above, so input made only of spaces counts as empty.
        if (account.isEmpty() || amount.isEmpty()) {
            toast("Empty Field", "Enter your " + method + " account and the coins to redeem", "WARNING");
            return;
        }
        int coins;
        // Non-numeric text and numbers beyond the int range throw NumberFormatException; mapping
        // them to 0 sends "abc" to the same "Wrong Coins" warning as "0" or "-3".
        try {
            coins = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            coins = 0;
        }
        if (coins <= 0) {
            toast("Wrong Coins", "Enter a number of coins above 0", "WARNING");
            return;
        }
        // With a balance of 10, asking for 10 passes and 11 is refused.
        if (coins > balance) {
            toast("Not Enough Coins", "You have only " + balance + " coins", "WARNING");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // The deduction is a server-side increment by -coins: a balance of 10 with 4 redeemed
        // becomes 6, and the listener then updates balance and coinsRedeem.
        map.put("coins", ServerValue.increment(-coins));
        // The deduction and the request record below are two separate writes; neither waits for
        // the other.
        reference.updateChildren(map);

        HashMap<String, Object> request = new HashMap<>();
        request.put("uid", uid);
        request.put("method", method);
        request.put("account", account);
        // Stored as a number; together with uid, method and account this is the whole Redeem
        // record.
        request.put("coins", coins);
        // coins is assigned in both the try and the catch, so it is not effectively final; this
        // copy lets the callback read it.
        final int redeemed = coins;
        // push() adds a child under a newly generated key, so each request becomes its own record
        // instead of replacing the previous one.
        FirebaseDatabase.getInstance().getReference().child("Redeem").push().setValue(request)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only a successful write clears the form and confirms; a failed one
                        // leaves the fields filled and says nothing.
                        if (task.isSuccessful()) {
                            accountEdit.setText("");
                            amountEdit.setText("");
                            toast("Request Sent", redeemed + " coins will be paid by " + method, "SUCCESS");
                        }
                    }
                });
    }

    /**
     * Every toast of this screen shares bottom placement, five seconds and one font; style chooses
     * the MotionToast look, such as "WARNING" or "SUCCESS".
     */
    private void toast(String title, String message, String style) {
        MotionToast.Companion.createToast(getActivity(), title, message, style, Gravity.BOTTOM, 5000L,
                ResourcesCompat.getFont(getContext(), R.font.helvetica_regular));
    }
}
