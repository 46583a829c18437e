/*
 * Robolectric tests for RedeemActivity: each payout card must start FragmentReplacerActivity with
 * its position extra, and back must finish the activity only after queued main-looper work runs.
 */
package com.dorberix.pocketreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorberix.pocketreward.fragment.FragmentReplacerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {

    @Test
    public void eachCardOpensItsPosition() {
        RedeemActivity activity = Robolectric.setupActivity(RedeemActivity.class);
        // Pairs of card id and expected position; 1, 4, 5 and 6 are where
        // FragmentReplacerActivityTest finds the PayPal, bKash, Rocket and Flexi Load forms.
        int[][] cards = {{R.id.paypalCard, 1}, {R.id.phoneCard, 4}, {R.id.rocketCard, 5}, {R.id.loadCard, 6}};
        for (int[] card : cards) {
            activity.findViewById(card[0]).performClick();
            // Reading the next started activity takes it off the record, so each pass sees the
            // intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(FragmentReplacerActivity.class.getName(), started.getComponent().getClassName());
            // The default 0 matches no card, so a missing extra fails this check.
            assertEquals(card[1], started.getIntExtra("position", 0));
        }
    }

    @Test
    public void backClosesThroughTheInterstitial() {
        RedeemActivity activity = Robolectric.setupActivity(RedeemActivity.class);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
