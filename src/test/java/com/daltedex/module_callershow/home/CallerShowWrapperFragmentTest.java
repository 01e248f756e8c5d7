/*
 * Tests CallerShowWrapperFragment when it sits in a plain FragmentActivity. embed() builds the
 * host with Robolectric and adds the wrapper to the content view synchronously. It stores the
 * controller, host and wrapper in fields that the helpers read. page() returns the child fragment
 * in the wrapper's container, so the tests follow the loading, error and home states by that
 * fragment's type. The tests cover category tabs that reload one list, the upload button, a tap on
 * an empty list, a failed load with retry, and an error event on CsBus. tearDown resets RxJava
 * hooks and destroys the host.
 */
package com.daltedex.module_callershow.home;

import static com.daltedex.AppTestUtil.failServerCalls;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.AppTestUtil;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.daltedex.module_callershow.widget.dropdowntab.TabAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class CallerShowWrapperFragmentTest {

    private ActivityController<FragmentActivity> mController;
    private FragmentActivity mHost;
    private CallerShowWrapperFragment mWrapper;

    @Before
    public void setUp() {
        // The test server is started before each test so the home page can load its categories and
        // shows.
        AppTestUtil.startServer();
    }

    @After
    public void tearDown() {
        // Clears any global RxJava hooks so none outlive the test; the failing tests also reset
        // them before retrying.
        RxJavaHooks.reset();
        if (mController != null) {
            // mController stays null if embed() never ran; otherwise the host goes through pause,
            // stop and destroy in lifecycle order.
            mController.pause().stop().destroy();
        }
    }

    /** A host embeds the caller show home in its content view. */
    private void embed() {
        // setup() drives the plain host activity to the resumed state.
        mController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mHost = mController.get();
        mWrapper = new CallerShowWrapperFragment();
        // commitNow runs the transaction at once, so the wrapper's view exists when embed()
        // returns.
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mWrapper).commitNow();
    }

    private Fragment page() {
        // The wrapper swaps pages in its own child fragment manager, not the host's.
        return mWrapper.getChildFragmentManager().findFragmentById(R.id.cs_fl_caller_show_wrapper_container);
    }

    private void waitForPage(final Class<?> type) {
        // Polls until the wrapper shows a page of the given type, labelled by its simple class
        // name.
        waitFor(type.getSimpleName(), 0, 500, () -> type.isInstance(page()));
    }

    private RecyclerView waitForList(final int count) {
        // The list may not exist yet while another page is shown, hence the null check; the item
        // count must match exactly.
        waitFor(count + " shows", 0, 500, () -> {
            RecyclerView list = (RecyclerView) mHost.findViewById(R.id.cs_rv_show_list);
            return list != null && list.getAdapter().getItemCount() == count;
        });
        // idle(0) lets the list lay out and bind its rows, and the list is looked up again
        // afterwards, so firstTitle finds a holder at position 0.
        idle(0);
        return (RecyclerView) mHost.findViewById(R.id.cs_rv_show_list);
    }

    private static String firstTitle(RecyclerView list) {
        // Position 0 must already be bound, otherwise the holder is null.
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) item.findViewById(R.id.cs_tv_show_title)).getText().toString();
    }

    @Test
    public void homeShowsCategoryTabsAndReloadsTheListOnSelection() throws Exception {
        embed();
        waitForPage(HomeFragment.class);
        // the second category (热门, 8 shows) is selected at first
        RecyclerView list = waitForList(6);
        assertEquals("超萌猫咪来电", firstTitle(list));
        RecyclerView tabs = (RecyclerView) mHost.findViewById(R.id.tab_view);
        TabAdapter tabAdapter = (TabAdapter) tabs.getAdapter();
        assertEquals(6, tabAdapter.getItemCount());
        // Six tabs, with the tab at position 1 selected.
        assertEquals(1, tabAdapter.getSelectPosition());

        // the upload button hides while the list scrolls and comes back when it stops
        View upload = mHost.findViewById(R.id.iv_upload);
        // The button turns GONE as soon as the scroll starts; idle(2000) lets the scroll end so
        // the button shows again.
        list.smoothScrollBy(0, 50);
        assertEquals(View.GONE, upload.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        // The start is read from the host's shadow as the next started intent, since Robolectric
        // does not launch it.
        assertEquals(MyCallerShowActivity.class.getName(),
                shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());

        // the more button expands the strip to a grid; the mask shrinks it again
        mHost.findViewById(R.id.more_btn).performClick();
        assertTrue(tabs.getLayoutManager() instanceof GridLayoutManager);
        mHost.findViewById(R.id.mask_view).performClick();
        assertFalse(tabs.getLayoutManager() instanceof GridLayoutManager);

        // 萌宠 reloads the one list with its 3 shows
        idle(0);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, tabAdapter.getSelectPosition());
        assertEquals("猫咪洗脸", firstTitle(waitForList(3)));
    }

    @Test
    public void tapOnAnEmptyListJumpsToHot() throws Exception {
        embed();
        waitForPage(HomeFragment.class);
        waitForList(6);
        RecyclerView tabs = (RecyclerView) mHost.findViewById(R.id.tab_view);
        // 收藏 has no shows
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        final View noData = mHost.findViewById(R.id.cs_tv_show_list_no_data);
        waitFor("no data", 0, 500, () -> noData.getVisibility() == View.VISIBLE);
        noData.performClick();
        // The tap selects position 1 again and reloads its 6 shows.
        assertEquals(1, ((TabAdapter) tabs.getAdapter()).getSelectPosition());
        assertEquals("超萌猫咪来电", firstTitle(waitForList(6)));
    }

    @Test
    public void failedLoadShowsErrorPageWhoseRetryLoadsAgain() throws Exception {
        // failServerCalls is given a latch with a count of 1; until the countdown the page stays
        // on LoadingFragment, as asserted.
        CountDownLatch held = new CountDownLatch(1);
        failServerCalls(held);
        embed();
        idle(0);
        assertTrue(page() instanceof LoadingFragment);
        held.countDown();
        waitForPage(ErrorPageFragment.class);

        // Hooks are reset before the retry so its request is not made to fail.
        RxJavaHooks.reset();
        page().getView().findViewById(R.id.base_error_retry).performClick();
        waitForPage(HomeFragment.class);
        waitForList(6);
    }

    @Test
    public void errorEventOnCsBusShowsErrorPage() throws Exception {
        embed();
        waitForPage(HomeFragment.class);
        // Posting EventChangeToErrorPage on the bus switches the wrapper to the error page even
        // after home has loaded.
        CsBus.getIns().post(new EventChangeToErrorPage());
        waitForPage(ErrorPageFragment.class);
    }
}
