/*
 * Starts the app under Robolectric with a stub server and follows the screens a first and a later
 * start open. Each step takes the intent the previous screen queued, builds that activity from it
 * and checks it, so the order of launches matters. The first test answers the permission request
 * by hand and switches tabs. It also checks the toasts reported and shown, then restarts the
 * application to see closed toasts stay away. The second test shows that a start after the first,
 * while signed out, goes through sign-in and that signing in leads to the tab screen.
 */
package com.daltedex.smartdialer.v6;

import static com.daltedex.AppTestUtil.fragment;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daltedex.AppTestUtil;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.permission.checker.PermissionRequestActivity;
import com.funny.catplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        AppTestUtil.startServer();
    }

    /** Starts the launcher and returns the page it opened; the launcher itself closes. */
    private static Intent launch() {
        // setup() runs create, start and resume, so a launcher that forwards at once has already
        // queued its next intent and called finish by the time get() returns.
        Activity startup = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        assertTrue(startup.isFinishing());
        // Reading the intent takes it off the application's queue, so each launch() call sees only
        // the intent of its own start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> activity, Intent intent) {
        // Only the class name is compared, so an intent without a component fails here with a
        // NullPointerException rather than an assertion.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstStartAsksPermissionsThenShowsTheTabScreen() {
        Intent landingIntent = launch();
        assertOpens(LandingActivity.class, landingIntent);
        Activity landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup().get();

        // the landing page asks the system through the permission window; the user allows one
        Intent requestIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(PermissionRequestActivity.class, requestIntent);
        Activity request = Robolectric.buildActivity(PermissionRequestActivity.class, requestIntent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // Robolectric does not answer a permission request by itself; the test reads what was
        // asked and replies below.
        assertEquals(11, asked.requestedPermissions.length);
        int[] results = new int[asked.requestedPermissions.length];
        // Grants RECORD_AUDIO alone: of the eleven names, the one equal to RECORD_AUDIO gets
        // GRANTED and the other ten get DENIED, so the app must go on with most permissions
        // refused.
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.RECORD_AUDIO.equals(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertTrue(request.isFinishing());

        // The tab intent is read from the landing page's shadow, because the landing page, not the
        // application, started it after the request page closed.
        Intent tabIntent = shadowOf(landing).getNextStartedActivity();
        assertOpens(TPDTabActivity.class, tabIntent);
        assertTrue(landing.isFinishing());

        ActivityController<TPDTabActivity> controller = AppTestUtil.controller(TPDTabActivity.class, tabIntent);
        TPDTabActivity tab = controller.get();
        // the message service's startup toast shows, after its pending dummy toast was reported
        waitFor("the startup toast", () -> ShadowToast.showedToast(AppTestUtil.WELCOME));
        final List<Object> pushed = new ArrayList<>();
        // The subscriber records every page pushed on the signal, including any value replayed to
        // a late subscriber, which the size check below relies on.
        tab.mSignalCenter.tabSwitchSignal.subscribe(new Action1<Object>() {
            @Override
            public void call(Object page) {
                pushed.add(page);
            }
        });
        ViewGroup bar = (ViewGroup) tab.findViewById(R.id.tpd_tab_bar);
        ViewPager pager = (ViewPager) tab.findViewById(R.id.tpd_tab_pager);
        assertEquals(3, bar.getChildCount());
        assertEquals(0, tab.mSignalCenter.getCurrentTab());
        assertTrue(bar.getChildAt(0).isSelected());

        // Tapping the third child of the bar must move the pager and the selection together; the
        // tab bar starts with child 0 selected.
        bar.getChildAt(2).performClick();
        idle(0);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(bar.getChildAt(2).isSelected());
        assertTrue(!bar.getChildAt(0).isSelected());
        TPDTabFragment me = fragment(tab, TPDMeFragment.class);
        assertTrue(me.isCurrentPage());
        // the page filled itself when first shown
        assertTrue(me.mRootView.getChildCount() > 0);

        bar.getChildAt(1).performClick();
        idle(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tab.mSignalCenter.getCurrentTab());
        // the replayed first page, then each tap's page
        assertEquals(3, pushed.size());
        assertEquals(2, pushed.get(1));
        assertEquals(1, pushed.get(2));

        // Destroying the tab screen must complete the tab signal, so later subscribers are not
        // left waiting.
        controller.pause().stop().destroy();
        assertTrue(tab.mSignalCenter.tabSwitchSignal.hasCompleted());

        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PresentationClient")) {
            reported.add(item.msg);
        }
        // indexOf gives -1 for a message never logged, so each missing step fails the check. For
        // example, positions 3, 4, 5, 7 pass, while -1 in any slot or 5, 4 out of order fails.
        int[] order = {reported.indexOf("show toast dummy_daily"), reported.indexOf("click toast dummy_daily"),
                reported.indexOf("close toast dummy_daily"), reported.indexOf("show toast startup_welcome")};
        for (int i = 0; i < order.length - 1; i++) {
            // The failure message lists every logged line, so a wrong order can be read off
            // directly.
            assertTrue(reported.toString(), 0 <= order[i] && order[i] < order[i + 1]);
        }
        // Exactly one toast is displayed: the welcome one, since the dummy toast is only reported,
        // never shown.
        assertEquals(1, ShadowToast.shownToastCount());

        // a later start of the same install shows none: the closed toasts don't come back
        RuntimeEnvironment.getApplication().onCreate();
        // Clearing the toast record makes the count at the end cover only this later start.
        ShadowToast.reset();
        final TPDTabActivity later = AppTestUtil.show(TPDTabActivity.class, null);
        // Waits for the cat sound list to fill, so the screen has finished loading before toasts
        // are counted.
        waitFor("the cat sounds", () -> ((ViewGroup) later.findViewById(R.id.ll_cat_audio)).getChildCount() > 0);
        idle(AppTestUtil.FRAME_MS);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void laterStartWhileSignedOutForcesSignIn() {
        // The first start goes to the landing page; this test never completes it.
        assertOpens(LandingActivity.class, launch());

        // The same install started again, still signed out, is sent to sign-in and tagged as
        // coming from the start guide.
        Intent loginIntent = launch();
        assertOpens(LoginActivity.class, loginIntent);
        assertEquals("start_guide", loginIntent.getStringExtra("login_from"));

        // signing in there goes on to the app, and later starts open the tab screen
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        Activity login = controller.get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800001234");
        login.findViewById(R.id.login_button).performClick();
        assertOpens(TPDTabActivity.class, shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        controller.pause().stop().destroy();

        // Once signed in, the launcher goes straight to the tab screen.
        assertOpens(TPDTabActivity.class, launch());
    }
}
