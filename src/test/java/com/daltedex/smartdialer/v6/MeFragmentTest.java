/*
 * Tests the Me tab, index 2, as it is reached from the launcher. show() wraps
 * AppTestUtil.controller and records each controller, and tearDown destroys them in the order they
 * were made. openMeTab passes the landing page. For a signed-in user it also starts
 * TPDStartupActivity and signs in on the login page that opens. It then shows the tab screen,
 * passes the welcome step, taps tab 2 and returns the MeFragment view. The tests cover the sign-in
 * label, the avatar opening the profile, logging out from settings, and the backyard needing the
 * network.
 */
package com.daltedex.smartdialer.v6;

import static com.daltedex.AppTestUtil.controller;
import static com.daltedex.AppTestUtil.fragment;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.opened;
import static com.daltedex.AppTestUtil.passLanding;
import static com.daltedex.AppTestUtil.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.AppTestUtil;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.feature.backyard.BackyardActivity;
import com.daltedex.smartdialer.profile.PersonProfileActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.funny.catplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Me tab as a user reaches it from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Controllers made through show(), in order; one test removes and destroys the last one early.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestUtil.startServer();
    }

    @After
    public void tearDown() {
        // the tab screen and its Me page go away, so their account listener does too
        for (ActivityController<?> controller : mControllers) {
            // Each recorded screen is paused, stopped and destroyed in creation order.
            controller.pause().stop().destroy();
        }
    }

    /** The page shown, closed at the end of the test. */
    private <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = controller(cls, intent);
        // Recorded before returning, so tearDown closes the screen even if the test fails later.
        mControllers.add(controller);
        return controller.get();
    }

    private LoginActivity signIn(Intent loginIntent) {
        // Types the test phone number and taps login; a finishing page means the sign-in was
        // accepted.
        LoginActivity login = show(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800001234");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(login.isFinishing());
        return login;
    }

    /**
     * Starts the launcher: a new user passes the landing page, a signed-in one signs in on the
     * page forced at the next start; then opens the Me tab and returns its view.
     */
    private View openMeTab(boolean signedIn) {
        // For a new user the tab screen's intent comes from passLanding; a signed-in user replaces
        // it below with the intent opened after login.
        Intent tabIntent = passLanding();
        if (signedIn) {
            Robolectric.buildActivity(TPDStartupActivity.class).setup();
            signIn(opened(LoginActivity.class));
            tabIntent = opened(TPDTabActivity.class);
        }
        TPDTabActivity tab = show(TPDTabActivity.class, tabIntent);
        AppTestUtil.passWelcome();
        tapTab(tab, 2);
        idle(0);
        // The view is taken after idle(0), so the Me page has been created once the tab was
        // tapped.
        return fragment(tab, MeFragment.class).getView();
    }

    private static String label(View me) {
        // The label reads 点击登录 when signed out and the nickname when signed in.
        return ((TextView) me.findViewById(R.id.self_profile_login)).getText().toString();
    }

    @Test
    public void signedOutLabelOpensSignInAndThenShowsTheNickname() {
        View me = openMeTab(false);
        assertEquals("点击登录", label(me));

        me.findViewById(R.id.self_profile_login).performClick();
        Intent loginIntent = opened(LoginActivity.class);
        // The login page is told it was opened from MeFragment through the login_from extra.
        assertEquals("MeFragment", loginIntent.getStringExtra("login_from"));

        // an empty phone number is refused and the page stays
        LoginActivity login = show(LoginActivity.class, loginIntent);
        // With the phone field left empty, the login page shows a toast and does not finish.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_phone)).setText("13800001234");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(login.isFinishing());
        // The same Me view updates without reopening; the nickname 用户1234 ends with the last four
        // digits of 13800001234.
        assertEquals("用户1234", label(me));
    }

    @Test
    public void signedInAvatarOpensTheProfile() {
        View me = openMeTab(true);
        assertEquals("用户1234", label(me));

        me.findViewById(R.id.self_profile_civ).performClick();
        Activity profile = show(PersonProfileActivity.class, opened(PersonProfileActivity.class));
        assertEquals("用户1234", ((TextView) profile.findViewById(R.id.profile_nickname)).getText().toString());
    }

    @Test
    public void settingsLogOutTurnsTheLabelBack() {
        openMeTab(true);
        // the tab screen closed and opened again: the closed one's Me page hears the log-out no more
        mControllers.remove(mControllers.size() - 1).pause().stop().destroy();
        // A null intent opens a fresh tab screen, and the welcome step is not passed again.
        TPDTabActivity tab = show(TPDTabActivity.class, null);
        tapTab(tab, 2);
        idle(0);
        View me = fragment(tab, MeFragment.class).getView();
        me.findViewById(R.id.ll_me_setting).performClick();
        Intent settingsIntent = opened(SettingsCommonActivity.class);
        Activity settings = show(SettingsCommonActivity.class, settingsIntent);
        View logout = settings.findViewById(R.id.settings_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // Logging out finishes settings, clears the account and turns the open Me page's label
        // back.
        assertTrue(settings.isFinishing());
        assertFalse(AccountUtil.isLogged());
        assertEquals("点击登录", label(me));

        // signed out, settings offer no log-out
        Activity again = show(SettingsCommonActivity.class, settingsIntent);
        assertEquals(View.GONE, again.findViewById(R.id.settings_logout).getVisibility());
    }

    @Test
    public void backyardNeedsTheNetwork() {
        View me = openMeTab(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network is saved so the second tap can restore it.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        me.findViewById(R.id.ll_me_backyard).performClick();
        // The toast uses a custom view, so its text is read from tv_msg and compared with the
        // no-connection string resource.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(me.getContext().getString(R.string.cp_network_no_connect),
                ((TextView) toast.findViewById(R.id.tv_msg)).getText().toString());
        Intent intent;
        // Drains every start recorded on the application and asserts none of them is
        // BackyardActivity.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(BackyardActivity.class.getName().equals(intent.getComponent().getClassName()));
        }

        // With the network restored, the same tap opens the backyard.
        shadowOf(cm).setActiveNetworkInfo(network);
        me.findViewById(R.id.ll_me_backyard).performClick();
        assertNotNull(show(BackyardActivity.class, opened(BackyardActivity.class)));
    }
}
