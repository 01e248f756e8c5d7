package com.daltedex.smartdialer.v6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.daltedex.stub.server.StubServer;
import com.funny.catplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class CuteCallerFragmentTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    private ActivityController<TPDTabActivity> mController;

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * The server is unreachable: every Retrofit call fails (once held is counted down, when given)
     * until RxJavaHooks.reset().
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void failServerCalls(final CountDownLatch held) {
        RxJavaHooks.setOnObservableCreate(new Func1<Observable.OnSubscribe, Observable.OnSubscribe>() {
            @Override
            public Observable.OnSubscribe call(Observable.OnSubscribe onSubscribe) {
                if (!onSubscribe.getClass().getName().startsWith("retrofit2.")) {
                    return onSubscribe;
                }
                return new Observable.OnSubscribe() {
                    @Override
                    public void call(Object subscriber) {
                        try {
                            if (held != null) {
                                held.await();
                            }
                        } catch (InterruptedException ignored) {
                        }
                        ((Subscriber) subscriber).onError(new IOException("server unreachable"));
                    }
                };
            }
        });
    }

    private TPDTabActivity openCuteCallerTab() {
        mController = Robolectric.buildActivity(TPDTabActivity.class).setup();
        TPDTabActivity tab = mController.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) tab.findViewById(R.id.tpd_tab_bar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void tabListsHotShowsPageByPageAndOpensMyCallerShow() throws Exception {
        final TPDTabActivity tab = openCuteCallerTab();
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.cs_rv_show_list);
        // category 5 (热门) has 8 shows, 6 to a page
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 6;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cs_tv_show_title);
        assertEquals("超萌猫咪来电", title.getText().toString());
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 8;
            }
        });

        tab.findViewById(R.id.tv_upload).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(MyCallerShowActivity.class.getName(), intent.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(MyCallerShowActivity.class, intent).setup().get();
        mine.findViewById(R.id.cs_tv_my_caller_show_back).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void failedListShowsRetryAndTellsTheHost() throws Exception {
        final List<Object> events = new ArrayList<>();
        CsBus.getIns().toObservable(EventChangeToErrorPage.class).subscribe(new Action1<EventChangeToErrorPage>() {
            @Override
            public void call(EventChangeToErrorPage event) {
                events.add(event);
            }
        });
        failServerCalls(null);
        TPDTabActivity tab = openCuteCallerTab();
        final View retry = tab.findViewById(R.id.cs_tv_show_list_error);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(1, events.size());

        RxJavaHooks.reset();
        retry.performClick();
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.cs_rv_show_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 6;
            }
        });
        assertEquals(View.GONE, retry.getVisibility());
    }
}
