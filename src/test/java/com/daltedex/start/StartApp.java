/*
 * Runs the app's start as a user would see it, by following each started activity from the
 * launcher until the tab screen is reached. It then lets the main looper run for a while and
 * prints the latest toast and every visible text. Finally it draws the screen to a PNG file.
 */
package com.daltedex.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this machine (README): the stub server up, TPDStartupActivity launched
 * under Robolectric and followed, as a user who allows the permissions, to the tab screen; the
 * toast it shows and what that screen shows are printed, and the screen is drawn to target/start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Eleven permissions are granted before launch, standing for a user who allows every one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG",
                "android.permission.WRITE_CALL_LOG", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS");
        Activity activity = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        // The loop follows at most ten hops and stops as soon as the current activity is the tab
        // screen. A start chain that loops therefore ends after ten builds instead of running
        // forever.
        for (int step = 0; step < 10 && !(activity instanceof TPDTabActivity); step++) {
            // Looks at the application's record first and then the current activity's, since a
            // screen may start the next one through either.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                // No queued intent while short of the tab screen means the chain stopped; the
                // message names the screen it stopped on.
                throw new IllegalStateException("stopped at " + activity.getClass().getSimpleName());
            }
            System.out.println("start: " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // asSubclass throws ClassCastException if the named class is not an Activity, so a
            // wrong target fails here and not in buildActivity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        // 300 rounds of idling with a 10 ms sleep give background work at least about three
        // seconds to post results to the main thread before the screen is read.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(root);
        // Under the w360dp-h640dp-xxhdpi qualifier (3 px per dp) the laid-out decor view is about
        // 1080 by 1920 pixels; NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn to " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Views that are INVISIBLE or GONE are skipped along with their whole subtree, so the
        // output lists only what can be seen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
