package com.daltedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.daltedex.smartdialer.v6.LandingActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.stub.server.StubServer;
import com.funny.catplay.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

/**
 * Test support for the app as a user starts it: the stub server, the main looper, the pages opened
 * and the way from the launcher to the tab screen.
 */
public final class AppTestUtil {
    /** One frame: an idle this long lets a pending layout pass run, so it does not hold posts back. */
    public static final long FRAME_MS = 20;
    /** The startup toast's text in the message service's data (presentation/toasts.json). */
    public static final String WELCOME = "欢迎来玩，点一点声音逗逗你的猫狗吧";

    private AppTestUtil() {
    }

    /** Stub server up and reachable, with its data as at the start. */
    public static void startServer() {
        RxJavaHooks.reset();
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper, with time going on by step (0: only what is due now). */
    public static void idle(long stepMs) {
        if (stepMs == 0) {
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
    }

    /**
     * Waits for the condition: looks, and while it does not hold runs the main looper by step and
     * sleeps 10 ms for the other threads, at most tries times.
     */
    public static void waitFor(String what, long stepMs, int tries, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == tries) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(stepMs);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the condition with the looper run 10 ms at a time, the first time before it looks. */
    public static void waitFor(String what, BooleanSupplier condition) {
        idle(10);
        waitFor(what, 10, 299, condition);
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

    /** The page set up and shown, and what it posted run. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(0);
        return controller;
    }

    public static <T extends Activity> T show(Class<T> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    /** A new user starts the launcher and taps through the landing page: the tab screen's intent. */
    public static Intent passLanding() {
        Robolectric.buildActivity(TPDStartupActivity.class).setup();
        Activity landing = show(LandingActivity.class, opened(LandingActivity.class));
        landing.findViewById(R.id.ll_landing).performClick();
        return opened(TPDTabActivity.class);
    }

    /** From the launcher through the landing page to the tab screen, past its startup toast. */
    public static TPDTabActivity openTabScreen() {
        TPDTabActivity tab = show(TPDTabActivity.class, passLanding());
        passWelcome();
        return tab;
    }

    /** Waits for the startup toast that a first start shows on the cat page, then forgets the toasts shown. */
    public static void passWelcome() {
        waitFor("the startup toast", () -> ShadowToast.showedToast(WELCOME));
        ShadowToast.reset();
    }

    /** Taps tab i in the tab screen's bar. */
    public static void tapTab(TPDTabActivity tab, int i) {
        ((ViewGroup) tab.findViewById(R.id.tpd_tab_bar)).getChildAt(i).performClick();
    }

    /** The first fragment of this class in the page, child fragments included. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        T fragment = fragment(activity.getSupportFragmentManager(), cls);
        if (fragment == null) {
            throw new AssertionError("no " + cls.getSimpleName());
        }
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment fragment : manager.getFragments()) {
            T found = cls.isInstance(fragment) ? (T) fragment : fragment(fragment.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment's view made anew, as when it is detached and attached again. */
    public static void remakeView(Fragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        idle(0);
    }

    /**
     * The next Retrofit call waits for held before it goes to the server, and counts done down once
     * its answer is on the way; the others go on (until RxJavaHooks.reset()). Counts the calls made.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static AtomicInteger holdNextServerCall(final CountDownLatch held, final CountDownLatch done) {
        final AtomicInteger calls = new AtomicInteger();
        RxJavaHooks.setOnObservableCreate(new Func1<Observable.OnSubscribe, Observable.OnSubscribe>() {
            @Override
            public Observable.OnSubscribe call(final Observable.OnSubscribe onSubscribe) {
                if (!onSubscribe.getClass().getName().startsWith("retrofit2.") || calls.getAndIncrement() > 0) {
                    return onSubscribe;
                }
                return new Observable.OnSubscribe() {
                    @Override
                    public void call(Object subscriber) {
                        try {
                            held.await();
                        } catch (InterruptedException ignored) {
                        }
                        onSubscribe.call(subscriber);
                        done.countDown();
                    }
                };
            }
        });
        return calls;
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
}
