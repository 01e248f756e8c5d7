package com.daltedex.feature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.smartdialer.v6.LandingActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.stub.server.StubServer;
import com.funny.catplay.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support for the cat play tab: the app started as a user does, up to the tab screen, whose
 * first tab is the cat play tab.
 */
public class CatTab {
    public static final int SOUND_MS = 3000;

    /** Stub server up and fresh; its sound playable by the shadowed MediaPlayer. */
    public static void setUp() {
        StubServer.start();
        StubServer.reset();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetHandler.getBaseUrl() + "stub/files/meow.wav"), new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
    }

    /** Runs the main looper, with time going on by step (0: only what is due now). */
    public static void idle(long stepMs) {
        if (stepMs == 0) {
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle(10);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next page opened of this class; pages opened before it are skipped. */
    public static Intent opened(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not opened");
    }

    public static <T extends Activity> T show(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(0);
        return activity;
    }

    /** From the launcher through the landing page to the tab screen. */
    public static TPDTabActivity openTabScreen() {
        Robolectric.buildActivity(TPDStartupActivity.class).setup();
        Activity landing = show(LandingActivity.class, opened(LandingActivity.class));
        landing.findViewById(R.id.ll_landing).performClick();
        return show(TPDTabActivity.class, opened(TPDTabActivity.class));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The play count the server has now for a sound of the cat home category i. */
    public static int serverPlayCount(int i, String title) {
        for (HomeDataModel.HomeData.Data data : NetHandler.createService(CatService.class)
                .getHomeData(CallerEntry.getToken()).toBlocking().first().result.homeDataList.get(i).dataList) {
            if (title.equals(data.title)) {
                return data.playCount;
            }
        }
        throw new AssertionError(title);
    }

    /** The item view of sound j in category row i of the sound page. */
    public static View sound(View soundPage, int i, int j) {
        View row = ((ViewGroup) soundPage.findViewById(R.id.ll_cat_audio)).getChildAt(i);
        return ((ViewGroup) row.findViewById(R.id.grid_view)).getChildAt(j);
    }
}
