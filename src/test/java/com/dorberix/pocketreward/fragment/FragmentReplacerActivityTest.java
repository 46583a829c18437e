/*
 * Robolectric tests that open FragmentReplacerActivity at each position and check the shown
 * fragment, its title and its database effects. start() resets Users/demoUser/coins to 10, builds
 * the activity with the position extra and idles the main looper; stored() reads a path back
 * through a listener; request() fills the redeem form and clicks. Positions 1 to 13 map to TITLES
 * and SCREENS at index position-1, and positions 7 to 13 are the games whose coin labels are
 * COIN_VIEWS. All tests share the demoUser node, so every check depends on start() having reset
 * the balance first.
 */
package com.dorberix.pocketreward.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorberix.pocketreward.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FragmentReplacerActivityTest {

    /**
     * Position 1 is "Paypal Pay" with PaypalFragment, position 13 is "Dino Run" with
     * Game7Fragment.
     */
    private static final String[] TITLES = {"Paypal Pay", "Lucky Spin", "About", "bKash Pay", "Rocket Pay",
            "Flexi Load", "2048", "Neon Bricks", "Gravity", "Clumsy Bird", "HexTris", "Build Tower", "Dino Run"};
    private static final Class<?>[] SCREENS = {PaypalFragment.class, LuckySpin.class, About.class,
            MobFragment.class, RocketFragment.class, LoadFragment.class, Game1kFragment.class, Game2Fragment.class,
            Game3Fragment.class, Game4Fragment.class, Game5Fragment.class, Game6Fragment.class, Game7Fragment.class};
    /**
     * Coin labels of the seven games, indexed by position minus 7.
     */
    private static final int[] COIN_VIEWS = {R.id.coinsGm1, R.id.coinsGm2, R.id.coinsGm3, R.id.coinsGm4,
            R.id.coinsGm5, R.id.coinsGm6, R.id.coinsGm7};

    /**
     * demoUser is the uid the screens write under, as the uid=demoUser in the asserted redeem
     * record shows.
     */
    private final DatabaseReference user = FirebaseDatabase.getInstance().getReference().child("Users/demoUser");

    private ActivityController<FragmentReplacerActivity> start(int position) {
        // Resets only coins, before every launch, so each screen starts from a balance of 10 while
        // other nodes such as Redeem keep what earlier passes wrote.
        user.updateChildren(Collections.<String, Object>singletonMap("coins", 10));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentReplacerActivity.class)
                .putExtra("position", position);
        ActivityController<FragmentReplacerActivity> controller =
                Robolectric.buildActivity(FragmentReplacerActivity.class, intent).setup();
        // Lets the screen's first balance callback fill its label before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private FragmentReplacerActivity open(int position) {
        return start(position).get();
    }

    /**
     * The one-element array lets the anonymous listener hand the value back; idling delivers the
     * current snapshot before it is read, so null means nothing is stored at the path.
     */
    private static Object stored(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    private static String text(FragmentReplacerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPositionShowsItsTitleAndScreen() {
        for (int position = 1; position <= 13; position++) {
            FragmentReplacerActivity activity = open(position);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            assertEquals(TITLES[position - 1], activity.getSupportActionBar().getTitle());
            assertEquals(SCREENS[position - 1], shown.getClass());
        }
    }

    @Test
    public void eachGamePaysTwoCoinsEveryTenMinutesThroughEitherAdNetwork() {
        try {
            // AdMob's ad first; with none from AdMob, the Audience Network's
            for (String adMobUnfilled : new String[]{"false", "true"}) {
                // Cleared in the finally below, so other tests never inherit a no-fill setting.
                System.setProperty("admob.nofill", adMobUnfilled);
                for (int screen = 0; screen < 7; screen++) {
                    ActivityController<FragmentReplacerActivity> game = start(7 + screen);
                    FragmentReplacerActivity activity = game.get();
                    assertEquals("10", text(activity, COIN_VIEWS[screen]));
                    // Nine minutes in, nothing is paid; the tenth minute pays 2, taking 10 to 12,
                    // and ten more minutes reach 14, so the payment repeats at each ten-minute
                    // mark.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
                    // Numbers come back from the database as Long, hence 10L rather than 10.
                    assertEquals(10L, stored("Users/demoUser/coins"));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
                    assertEquals(12L, stored("Users/demoUser/coins"));
                    assertEquals("12", text(activity, COIN_VIEWS[screen]));
                    assertEquals("Congratulation\nYou got 2 Coins Successfully", ShadowToast.getTextOfLatestToast());
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
                    assertEquals(14L, stored("Users/demoUser/coins"));
                    // The activity is torn down before the next pass opens another game.
                    game.pause().stop().destroy();
                }
            }
        } finally {
            System.clearProperty("admob.nofill");
        }
    }

    @Test
    public void aGameLeftBeforeTenMinutesPaysNothingAndNoLongerHearsTheBalance() {
        for (int position = 7; position <= 13; position++) {
            ActivityController<FragmentReplacerActivity> game = start(position);
            TextView coins = game.get().findViewById(COIN_VIEWS[position - 7]);
            // Destroyed well before ten minutes: no payment may follow, and the later write of 11
            // must not reach the old label, which has to keep "10".
            game.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            assertEquals(10L, stored("Users/demoUser/coins"));
            user.updateChildren(Collections.<String, Object>singletonMap("coins", 11));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("10", coins.getText().toString());
        }
    }

    private static void request(FragmentReplacerActivity activity, String account, String coins) {
        ((TextView) activity.findViewById(R.id.accountEdit)).setText(account);
        ((TextView) activity.findViewById(R.id.amountEdit)).setText(coins);
        activity.findViewById(R.id.redeemButton).performClick();
        // Idling runs the database writes and their completion callbacks before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRedeemRequestLowersTheBalanceAndIsRecordedWithItsMethod() {
        // Positions of the four payout screens, paired by index with the method name each must
        // record.
        int[] positions = {1, 4, 5, 6};
        String[] methods = {"PayPal", "bKash", "Rocket", "Flexi Load"};
        for (int i = 0; i < positions.length; i++) {
            FragmentReplacerActivity activity = open(positions[i]);
            assertEquals("10", text(activity, R.id.coinsRedeem));
            request(activity, "account" + i, "4");

            // 6 = 10 - 4, shown through the balance listener once the deduction lands.
            assertEquals("6", text(activity, R.id.coinsRedeem));
            assertEquals(6L, stored("Users/demoUser/coins"));
            Map<?, ?> requests = (Map<?, ?>) stored("Redeem");
            // Redeem keeps the records of earlier passes, so after pass i it holds i+1 of them.
            assertEquals(i + 1, requests.size());
            // Takes the i-th value as the newest, which relies on the map returning records in
            // push order.
            Map<?, ?> last = (Map<?, ?>) requests.values().toArray()[i];
            assertEquals("{account=account" + i + ", coins=4, method=" + methods[i] + ", uid=demoUser}",
                    last.toString());
            assertEquals("Request Sent\n4 coins will be paid by " + methods[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aWrongRedeemRequestChangesNothingAndSaysWhy() {
        FragmentReplacerActivity activity = open(4);
        // One case per guard of redeem(), in its check order: an empty account, zero coins, and 11
        // coins against a balance of 10.
        String[][] cases = {{"", "4", "Empty Field\nEnter your bKash account and the coins to redeem"},
                {"01700000000", "0", "Wrong Coins\nEnter a number of coins above 0"},
                {"01700000000", "11", "Not Enough Coins\nYou have only 10 coins"}};
        for (String[] wrong : cases) {
            request(activity, wrong[0], wrong[1]);
            assertEquals(wrong[2], ShadowToast.getTextOfLatestToast());
            assertEquals(10L, stored("Users/demoUser/coins"));
            // Neither the balance nor Redeem changes in any case, so each guard stops before both
            // writes.
            assertNull(stored("Redeem"));
        }
    }

    @Test
    public void aSpinAddsThePrizeItShows() {
        FragmentReplacerActivity activity = open(2);
        assertEquals("10", text(activity, R.id.coinsSpin));
        activity.findViewById(R.id.spinButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The prize is random, so it is read from the label and the expected balance derived from
        // it, e.g. a shown 5 requires 15.
        int prize = Integer.parseInt(text(activity, R.id.prizeText));
        assertEquals(10L + prize, stored("Users/demoUser/coins"));
        assertEquals(String.valueOf(10 + prize), text(activity, R.id.coinsSpin));
        assertEquals("Congratulation\nYou got " + prize + " Coins Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppName() {
        // The first child of frameLayout is the About fragment's root; its first child holds the
        // app name.
        ViewGroup about = (ViewGroup) ((ViewGroup) open(3).findViewById(R.id.frameLayout)).getChildAt(0);
        assertEquals("Pocket Reward", ((TextView) about.getChildAt(0)).getText().toString());
    }
}
