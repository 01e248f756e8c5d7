/*
 * Tests the cute caller tab, index 1, of TPDTabActivity. openCuteCallerTab builds the activity
 * with AppTestUtil.controller, keeps its controller for tearDown, taps tab 1 and idles. The first
 * test runs on a tall screen. It checks the hot list paging to 8 shows and the upload button
 * opening MyCallerShowActivity, whose back button finishes it. It then checks that a remade view
 * shows one list in a single-page pager. The second test checks that a failed load shows a retry,
 * posts one EventChangeToErrorPage on CsBus, and loads after the hooks are reset.
 */
package com.daltedex.smartdialer.v6;

import static com.daltedex.AppTestUtil.failServerCalls;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.tapTab;
import static com.daltedex.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.AppTestUtil;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.funny.catplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class CuteCallerFragmentTest {

    @Before
    public void setUp() {
        AppTestUtil.startServer();
    }

    /**
     * Null until openCuteCallerTab runs; tearDown destroys the activity only when it is set.
     */
    private ActivityController<TPDTabActivity> mController;

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    private TPDTabActivity openCuteCallerTab() {
        // A null intent starts the tab screen with no extras.
        mController = AppTestUtil.controller(TPDTabActivity.class, null);
        TPDTabActivity tab = mController.get();
        tapTab(tab, 1);
        idle(0);
        return tab;
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void tabListsHotShowsPageByPageAndOpensMyCallerShow() throws Exception {
        final TPDTabActivity tab = openCuteCallerTab();
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.cs_rv_show_list);
        // category 5 (热门) has 8 shows, 6 to a page; on this tall screen the first page does not
        // fill the list, so the next page loads with no scroll
        waitFor("8 shows", 0, 500, () -> list.getAdapter().getItemCount() == 8);
        idle(0);
        TextView title = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cs_tv_show_title);
        assertEquals("超萌猫咪来电", title.getText().toString());

        tab.findViewById(R.id.tv_upload).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(MyCallerShowActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the start but does not launch it, so the activity is built from the
        // captured intent.
        Activity mine = Robolectric.buildActivity(MyCallerShowActivity.class, intent).setup().get();
        mine.findViewById(R.id.cs_tv_my_caller_show_back).performClick();
        assertTrue(mine.isFinishing());

        // the page's view made anew shows its one list again
        final CuteCallerFragment cute = AppTestUtil.fragment(tab, CuteCallerFragment.class);
        // After remakeView the list is read from cute.getView() on each poll, so the check sees
        // the new view and not the old one.
        AppTestUtil.remakeView(cute);
        waitFor("8 shows in the new view", 0, 500, () -> {
            RecyclerView again = (RecyclerView) cute.getView().findViewById(R.id.cs_rv_show_list);
            return again != null && again.getAdapter().getItemCount() == 8;
        });
        // The pager holds a single page, so the remade view shows only one list.
        assertEquals(1, ((ViewPager) cute.getView().findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void failedListShowsRetryAndTellsTheHost() throws Exception {
        final List<Object> events = new ArrayList<>();
        // The subscription is made before the failing load so the error event is recorded.
        CsBus.getIns().toObservable(EventChangeToErrorPage.class).subscribe(new Action1<EventChangeToErrorPage>() {
            @Override
            public void call(EventChangeToErrorPage event) {
                events.add(event);
            }
        });
        // A null latch means the calls fail without being held.
        failServerCalls(null);
        TPDTabActivity tab = openCuteCallerTab();
        final View retry = tab.findViewById(R.id.cs_tv_show_list_error);
        waitFor("the retry", 0, 500, () -> retry.getVisibility() == View.VISIBLE);
        // Exactly one error event reaches the host for the failed load.
        assertEquals(1, events.size());

        RxJavaHooks.reset();
        retry.performClick();
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.cs_rv_show_list);
        // On the default screen only the first page of 6 is expected, unlike the tall screen of
        // the other test.
        waitFor("6 shows", 0, 500, () -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
