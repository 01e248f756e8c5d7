/*
 * Exercises the category detail screen: its first page with an inline ad row, a play that raises a
 * sound's count, pull-to-refresh, paging to the end, and what happens when a page load fails or is
 * still running. The list is read straight from the adapter's data and from bound view holders,
 * and ad events are checked through the log. Server behaviour is shaped with AppTestUtil's
 * failServerCalls and holdNextServerCall.
 */
package com.daltedex.feature.category;

import static com.daltedex.AppTestUtil.failServerCalls;
import static com.daltedex.AppTestUtil.fragment;
import static com.daltedex.AppTestUtil.holdNextServerCall;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.openTabScreen;
import static com.daltedex.AppTestUtil.opened;
import static com.daltedex.AppTestUtil.show;
import static com.daltedex.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.feature.CatTab;
import com.daltedex.feature.entrances.CatAudioFragment;
import com.daltedex.feature.entrances.CatCategoryDetailAdapter;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.funny.catplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {
    private CategoryDetailActivity detail;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Runs CatTab's preparation before each test, which the play-count check later reads
        // through CatTab.serverPlayCount.
        CatTab.setUp();
    }

    private List<HomeDataModel.HomeData.Data> items() {
        // The adapter's own list, read fresh on each call, so waits see rows as pages arrive.
        return ((CatCategoryDetailAdapter) list.getAdapter()).dataList;
    }

    /** The row of this position, scrolled into view. */
    private View item(int position) {
        // Rows are bound only while on screen, so an unbound row is scrolled to and awaited before
        // its view is read.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches the current list by title and fails with that title if it is absent.
     */
    private int position(String title) {
        for (int i = 0; i < items().size(); i++) {
            if (title.equals(items().get(i).title)) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    private static boolean logged(String message) {
        // Ad events are reported through the log under this tag; a match needs the exact message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("C__T")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private void pullDown() {
        View layout = detail.findViewById(R.id.cs_spl_show_list);
        // A 200-pixel drag from y 20 to 220 at x 100, one event every 20 ms sharing one down time,
        // enough for the layout to treat it as a pull to refresh.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {20, 120, 220, 220};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
    }

    private void scrollToEnd() {
        // Reaching the last row is what asks for the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void moreOpensTheCategoryInPagesWithItsAd() {
        TPDTabActivity tab = openTabScreen();
        View page = fragment(tab, CatAudioFragment.class).getView();
        waitFor("categories", () -> ((ViewGroup) page.findViewById(R.id.ll_cat_audio)).getChildCount() > 0);
        page.findViewById(R.id.check_more_tv).performClick();
        detail = show(CategoryDetailActivity.class, opened(CategoryDetailActivity.class));
        list = detail.findViewById(R.id.cs_spl_content_rv);
        assertEquals("热门逗猫", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // page 1 (9 sounds) and the picture ad at index 4
        waitFor("page 1 and the ad", () -> items().size() == 10 && list.findViewHolderForAdapterPosition(4) != null);
        assertTrue(items().get(4).isAD);
        assertEquals(View.VISIBLE, item(4).findViewById(R.id.tv_ad).getVisibility());
        assertEquals("广告：萌宠用品", ((TextView) item(4).findViewById(R.id.tv_item_name)).getText().toString());
        assertTrue(logged("CategoryAdBus_onNativeExposed"));
        item(4).findViewById(R.id.iv_item_bg).performClick();
        idle(0);
        assertTrue(logged("CategoryAdBus_onNativeClicked"));

        // a sound plays and is reported: pulling down loads page 1 again with its new count
        int sound = position("开罐头");
        assertEquals("9876", ((TextView) item(sound).findViewById(R.id.tv_item_play_count)).getText().toString());
        item(sound).findViewById(R.id.iv_item_bg).performClick();
        // Playing a sound sets the window's keep-screen-on flag.
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        waitFor("the report", () -> CatTab.serverPlayCount(0, "开罐头") == 9877);
        // The pull only refreshes from the top of the list.
        list.scrollToPosition(0);
        idle(10);
        pullDown();
        waitFor("page 1 again", () -> items().size() == 10 && items().get(position("开罐头")).playCount == 9877);
        assertEquals("9877", ((TextView) item(position("开罐头")).findViewById(R.id.tv_item_play_count)).getText().toString());

        // the end of the list loads page 2, which is the last
        scrollToEnd();
        // Page 2 adds 3 rows for 13; being the last page, a further scroll to the end only shows
        // the no-more toast and the count stays 13.
        waitFor("page 2", () -> items().size() == 13);
        scrollToEnd();
        waitFor("the end", () -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, items().size());
    }

    @Test
    public void aFailedOrLoadingNextPageKeepsTheListAndAsksForNoOther() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("START_TAG_CAT_NAME", "热门逗猫").putExtra("START_TAG_CAT_ID", 1);
        detail = show(CategoryDetailActivity.class, intent);
        list = detail.findViewById(R.id.cs_spl_content_rv);
        waitFor("page 1 and the ad", () -> items().size() == 10);

        // page 2 fails: a message, and page 1 stays shown
        failServerCalls(null);
        scrollToEnd();
        waitFor("the error", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed later page leaves the list shown and the empty view hidden, unlike a failed
        // first page.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cs_spl_show_list).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(10, items().size());

        // page 2 again; while it loads, reaching the end again asks for nothing more
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // The next server call is held until held opens; the counter returns how many calls were
        // made and done opens when the held call has completed.
        AtomicInteger calls = holdNextServerCall(held, done);
        // Scrolling back 50 pixels first lets the next scroll reach the end again.
        list.scrollBy(0, -50);
        scrollToEnd();
        idle(500);
        assertEquals(1, calls.get());
        list.scrollBy(0, -50);
        scrollToEnd();
        idle(500);
        // Still 1: a second arrival at the end while page 2 is loading asks for nothing.
        assertEquals(1, calls.get());
        held.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        waitFor("page 2", () -> items().size() == 13);
    }

    @Test
    public void failedFirstPageShowsTheEmptyView() {
        // a category the server does not know has no first page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("START_TAG_CAT_NAME", "没有的分类").putExtra("START_TAG_CAT_ID", 999);
        detail = show(CategoryDetailActivity.class, intent);
        // When the first page fails, the list is hidden and the empty view shown, with the same
        // error toast.
        waitFor("empty view", () -> detail.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.cs_spl_show_list).getVisibility());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
