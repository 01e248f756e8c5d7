/*
 * Robolectric tests of the cat audio page inside the tab screen. open() must run first: it stores
 * the tab activity and the CatAudioFragment view in fields that rows, hintShows and playing read.
 * Each test waits for the category list to reach four rows or for the error page. The tests then
 * cover a free sound that plays and is counted, a locked category that opens after a video ad, the
 * error page with no network and its retry, and the error page for an empty server answer.
 */
package com.daltedex.feature.entrances;

import static com.daltedex.AppTestUtil.fragment;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.openTabScreen;
import static com.daltedex.AppTestUtil.opened;
import static com.daltedex.AppTestUtil.show;
import static com.daltedex.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.feature.CatTab;
import com.daltedex.feature.ad.FullScreenActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.funny.catplay.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CatAudioFragmentTest {
    /**
     * Both fields are null until open() runs, so every helper below must be called after it.
     */
    private TPDTabActivity tab;
    private View page;

    @Before
    public void setUp() {
        CatTab.setUp();
    }

    private void open() {
        tab = openTabScreen();
        // The fragment's root view, searched by every helper and assertion below.
        page = fragment(tab, CatAudioFragment.class).getView();
    }

    /**
     * Counts the child views of the category container: 4 once the categories have loaded, 0 when
     * the page fell back to the error page.
     */
    private int rows() {
        return ((ViewGroup) page.findViewById(R.id.ll_cat_audio)).getChildCount();
    }

    /**
     * Both checks are needed: the container must be visible, and the fragment the manager holds in
     * it must be of the given type.
     */
    private boolean hintShows(Class<?> cls) {
        return page.findViewById(R.id.hint_fragment_layout).getVisibility() == View.VISIBLE
                && cls.isInstance(tab.getSupportFragmentManager().findFragmentById(R.id.hint_fragment_layout));
    }

    /**
     * Playback is judged by the window's keep-screen-on flag; a nonzero masked value means the
     * flag is set.
     */
    private boolean playing() {
        return (tab.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void freeSoundHighlightsPlaysAndIsReported() {
        open();
        waitFor("categories", () -> rows() == 4);
        // CatTab.sound picks a sound view by category and position; category 0, position 5 is the
        // free sound the checks below expect.
        View sound = CatTab.sound(page, 0, 5);
        assertEquals("开罐头", ((TextView) sound.findViewById(R.id.tv_item_name)).getText().toString());
        // The shown count 9876 is the server's count before the click, and the report below raises
        // it by one to 9877.
        assertEquals("9876", ((TextView) sound.findViewById(R.id.tv_item_play_count)).getText().toString());

        sound.findViewById(R.id.iv_item_bg).performClick();
        assertTrue(playing());
        // The view is looked up again on each poll instead of reusing sound, so a row view rebuilt
        // after the click is still checked.
        waitFor("highlight", () -> CatTab.sound(page, 0, 5).findViewById(R.id.rl_item_shape).getBackground() != null);
        waitFor("play reported", () -> CatTab.serverPlayCount(0, "开罐头") == 9877);

        // the sound ends: the animation stops, the highlight stays
        idle(CatTab.SOUND_MS + 100);
        assertEquals(View.GONE, CatTab.sound(page, 0, 5).findViewById(R.id.lav_play).getVisibility());
        assertFalse(playing());
    }

    @Test
    public void lockedCategoryOpensAfterTheVideoAd() {
        open();
        waitFor("categories", () -> rows() == 4);
        // A sound in locked category 1 does not play; it shows the ad dialog instead.
        CatTab.sound(page, 1, 0).findViewById(R.id.iv_item_bg).performClick();
        assertFalse(playing());
        // idle(0) lets the dialog's fragment transaction run so the tag lookup finds it.
        idle(0);
        AudioAdDialog dialog = (AudioAdDialog) tab.getSupportFragmentManager().findFragmentByTag("AudioAdDialog");

        dialog.getView().findViewById(R.id.tv_action).performClick();
        // The video screen is built from the intent the dialog started, and the test waits for it
        // to finish by itself.
        Activity video = show(FullScreenActivity.class, opened(FullScreenActivity.class));
        waitFor("video done", video::isFinishing);
        // The unlock is kept in a preference keyed by the category's name, which reads false when
        // unset.
        assertTrue(PrefUtil.getKeyBoolean("猫咪撒娇", false));

        CatTab.sound(page, 1, 0).findViewById(R.id.iv_item_bg).performClick();
        assertTrue(playing());
        idle(0);
        assertNull(tab.getSupportFragmentManager().findFragmentByTag("AudioAdDialog"));
    }

    @Test
    public void noNetworkShowsTheErrorPageAndRetryLoads() {
        // The live network is saved first so the retry step can restore it.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network set before open(), the first load fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        // idle(200) gives the failed load time to swap in the error page.
        idle(200);
        assertTrue(hintShows(ErrorPageFragment.class));
        assertEquals(0, rows());

        // The network is restored before the retry, otherwise the retry would fail again.
        shadowOf(cm).setActiveNetworkInfo(network);
        tab.findViewById(R.id.base_error_retry).performClick();
        waitFor("categories", () -> rows() == 4);
        assertEquals(View.GONE, page.findViewById(R.id.hint_fragment_layout).getVisibility());
    }

    @Test
    public void emptyAnswerShowsTheErrorPage() throws Exception {
        // the stub server always has categories, so a server of this test answers with none
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Result code 2000 with an empty homepage_data list: a well-formed answer that holds no
        // categories.
        byte[] answer = "{\"result_code\":2000,\"result\":{\"homepage_data\":[]}}".getBytes(StandardCharsets.UTF_8);
        // The handler on "/" serves every path: status 200 with the exact body length, then the
        // body, then close.
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        // Port 0 above lets the system pick a free port, read back through getAddress().getPort().
        empty.start();
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites the server_base_url meta-data in the package info Robolectric keeps, so the
        // page's requests reach this server; it must happen before open().
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("server_base_url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
        try {
            open();
            waitFor("error page", () -> hintShows(ErrorPageFragment.class));
            assertEquals(0, rows());
        } finally {
            // stop(0) runs in finally so the server stops at once even when an assertion fails.
            empty.stop(0);
        }
    }
}
