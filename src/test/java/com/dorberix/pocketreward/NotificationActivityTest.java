/*
 * Robolectric tests for NotificationActivity, fed by writing entries under Notification before the
 * activity starts. The first checks that three entries show as rows of title, text and time,
 * ordered by title from Z to A; the second that an entry without a time is still counted; the
 * third that back finishes the activity only after queued main-looper work has run.
 */
package com.dorberix.pocketreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Builds one entry whose text is "About " plus the title and whose time is always "10:00".
     */
    private static Map<String, Object> notification(String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("text", "About " + title);
        map.put("time", "10:00");
        return map;
    }

    @Test
    public void listsNotificationsByTitleShownReversed() {
        Map<String, Object> notifications = new HashMap<>();
        notifications.put("a", notification("Bravo"));
        notifications.put("b", notification("Charlie"));
        notifications.put("c", notification("Alpha"));
        // Keys a, b, c hold Bravo, Charlie, Alpha, so neither key order nor its reverse yields the
        // expected Charlie, Bravo, Alpha; only sorting by title descending does.
        FirebaseDatabase.getInstance().getReference().child("Notification").updateChildren(notifications);

        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        // Runs what is queued on the main looper, including database callbacks, before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewNE);
        // A RecyclerView creates its rows only after measure and layout, so the list is given an
        // exact 720 by 1280 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        // Probes x=10 from y=0 downwards: a miss moves one pixel, a hit jumps to that row's
        // bottom, so rows are collected in screen order, not adapter order.
        for (int top = 0; shown.size() < 3; top++) {
            View row = list.findChildViewUnder(10, top);
            if (row == null) continue;
            shown.add(((TextView) row.findViewById(R.id.NotifyTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.NotifyText)).getText() + " "
                    + ((TextView) row.findViewById(R.id.NotifyTime)).getText());
            top = row.getBottom();
        }
        assertEquals("[Charlie About Charlie 10:00, Bravo About Bravo 10:00, Alpha About Alpha 10:00]",
                shown.toString());
    }

    @Test
    public void anEntryLackingAFieldIsListedWithoutIt() {
        Map<String, Object> notification = notification("Alpha");
        // The entry keeps only title and text.
        notification.remove("time");
        FirebaseDatabase.getInstance().getReference().child("Notification/a").updateChildren(notification);

        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewNE)).getAdapter().getItemCount());
    }

    @Test
    public void backClosesThroughTheInterstitial() {
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        activity.onBackPressed();
        // Back must not close the screen at once; it closes only after the looper runs the work
        // that back queued.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
