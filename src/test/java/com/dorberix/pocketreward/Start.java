/*
 * A single Robolectric run driven by system properties that renders one screen: it resolves the
 * activity class from a name, builds it with an intent, advances the main looper, lays the window
 * out at 720 by 1280 and draws it into a bitmap. printTexts then walks the visible view tree depth
 * first and prints each text view's text, or its hint when the text is empty. The NATIVE graphics
 * mode lets the draw produce real pixels.
 */
package com.dorberix.pocketreward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part, not a test: starts the screen that the setting "screen" names (with "position" for
 * FragmentReplacerActivity) under Robolectric, lets "minutes" of app time pass, prints what it shows
 * and saves it as target/screen.png. The data comes from "firebase.database", else the sample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Set only when absent, so a path given on the command line wins over the sample.
        if (System.getProperty("firebase.database") == null) {
            System.setProperty("firebase.database", "stubs/sample-database.json");
        }
        String screen = System.getProperty("screen", "RedeemActivity");
        // Only FragmentReplacerActivity is looked up in the fragment subpackage; any other name,
        // e.g. "RedeemActivity", is taken directly under com.dorberix.pocketreward, and an unknown
        // name throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.dorberix.pocketreward."
                + (screen.equals("FragmentReplacerActivity") ? "fragment." : "") + screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The extra is added only when "position" is set, so other screens get an intent without
        // it.
        if (System.getProperty("position") != null) intent.putExtra("position", Integer.getInteger("position"));

        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type, intent).setup().get();
        // Runs tasks falling due within the given minutes of simulated time, e.g. minutes=10 lets
        // a ten-minute timer fire; the following idle then runs work those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Long.getLong("minutes", 0L)));
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // Measure and layout must come before draw, or the views have no size and nothing is
        // painted.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        printTexts(decor);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("screen saved: target/screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so an empty input still prints what it asks
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
