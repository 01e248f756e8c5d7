/*
 * Holds BehaviorSubjects that screens use to announce tab, load, init and resume events; each
 * subject replays its latest value to new subscribers. The constructor seeds the init and resume
 * subjects with false, so their subscribers get a value at once. It also builds
 * initLeftDrawerSignal, which emits a single time when the first qualifying event arrives. Static
 * subjects are shared process-wide and are left open by onDestroy. Most instance subjects are
 * completed there, so an instance can't carry events after onDestroy. The constructor is
 * package-private, so instances are created only from within this package.
 */
package com.daltedex.smartdialer.v6;

import com.daltedex.base.tplog.TLog;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class SignalCenter {

    private static final String TAG = SignalCenter.class.getSimpleName();

    // tab
    public BehaviorSubject startingTabSignal = BehaviorSubject.create();

    // calllog
    public BehaviorSubject calllogFinishLoadSignal = BehaviorSubject.create();

    /**
     * getCurrentTab reads its latest value, and the drawer signal maps its items to booleans.
     */
    public BehaviorSubject tabSwitchSignal = BehaviorSubject.create();  // int
    public BehaviorSubject tabDoubleClickSignal = BehaviorSubject.create();

    public BehaviorSubject tabActivityInflateFinishSignal;

    /**
     * Static, so every instance and any other caller share these startup subjects.
     */
    public static BehaviorSubject sProcessStartupStartSignal = BehaviorSubject.create();
    public static BehaviorSubject sProcessStartupFirstViewShownSignal = BehaviorSubject.create();
    public static BehaviorSubject sProcessStartupFinishSignal = BehaviorSubject.create();

    public static  BehaviorSubject sFeedsShowFinishSignal = BehaviorSubject.create();

    public BehaviorSubject dialFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject phoneFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject discoverFragmentInitFinishedSignal = BehaviorSubject.create();

    public BehaviorSubject dialFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject phoneFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject discoverFragmentResumeSignal = BehaviorSubject.create();

    public static BehaviorSubject sDiscoveryStateChangeSignal = BehaviorSubject.create();

    // bibi
    public BehaviorSubject bibiFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject bibiFragmentResumeSignal = BehaviorSubject.create();

    //联系人
    public BehaviorSubject contactFragmentInitFinishSignal = BehaviorSubject.create();
    public BehaviorSubject contactFragmentResumeSignal = BehaviorSubject.create();

    // live
    public BehaviorSubject liveFragmentInitFinishSignal = BehaviorSubject.create();
    public BehaviorSubject liveFragmentResumeSignal = BehaviorSubject.create();

    //赚钱
    public BehaviorSubject profitFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject profitFragmentResumeSignal = BehaviorSubject.create();

    //dial page(拨号)
    public BehaviorSubject phonepadInitFinishSignal;
    // init left drawer
    public Observable initLeftDrawerSignal;

    /**
     * After onCompleted, a subject ignores further onNext calls, and subscribers receive the
     * completion. phonepadInitFinishSignal is created in the constructor, so it is non-null here.
     */
    public void onDestroy() {
        startingTabSignal.onCompleted();
        calllogFinishLoadSignal.onCompleted();
        tabSwitchSignal.onCompleted();
        tabDoubleClickSignal.onCompleted();

        bibiFragmentInitFinishedSignal.onCompleted();
        bibiFragmentResumeSignal.onCompleted();

        dialFragmentInitFinishedSignal.onCompleted();
        phoneFragmentInitFinishedSignal.onCompleted();

        dialFragmentResumeSignal.onCompleted();
        phoneFragmentResumeSignal.onCompleted();

        discoverFragmentInitFinishedSignal.onCompleted();
        discoverFragmentResumeSignal.onCompleted();

        contactFragmentInitFinishSignal.onCompleted();
        contactFragmentResumeSignal.onCompleted();

        liveFragmentInitFinishSignal.onCompleted();
        liveFragmentResumeSignal.onCompleted();

        profitFragmentInitFinishedSignal.onCompleted();
        profitFragmentResumeSignal.onCompleted();

        phonepadInitFinishSignal.onCompleted();
    }

    public int getCurrentTab() {
        // Latest tab value, or -1 if none has been emitted yet; for example, after onNext(3) this
        // returns 3.
        Object tab = tabSwitchSignal.getValue();
        if (tab == null) {
            return -1;
        }
        return (int) tab;
    }

    SignalCenter() {

        // Seeded with false so that any subscriber gets a "not yet" value immediately instead of
        // waiting for the first real event.
        dialFragmentInitFinishedSignal.onNext(false);
        phoneFragmentInitFinishedSignal.onNext(false);
        discoverFragmentInitFinishedSignal.onNext(false);

        dialFragmentResumeSignal.onNext(false);
        phoneFragmentResumeSignal.onNext(false);
        discoverFragmentResumeSignal.onNext(false);

        bibiFragmentInitFinishedSignal.onNext(false);
        bibiFragmentResumeSignal.onNext(false);

        contactFragmentInitFinishSignal.onNext(false);
        contactFragmentResumeSignal.onNext(false);

        liveFragmentInitFinishSignal.onNext(false);
        liveFragmentResumeSignal.onNext(false);

        profitFragmentInitFinishedSignal.onNext(false);
        profitFragmentResumeSignal.onNext(false);

        // Created in the constructor instead of at its declaration, and it must exist before it is
        // seeded with false.
        phonepadInitFinishSignal = BehaviorSubject.create();
        phonepadInitFinishSignal.onNext(false);

        // the drawer is initialised once, on the first signal that allows it
        initLeftDrawerSignal = Observable.merge(
                startingTabSignal.map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // The cast unboxes an Integer; a null item or an item of another type ends
                        // the merged stream with an error.
                        int page = (int) o;
                        boolean b = page != -1
                                && page != -1
                                && page != 2;
                        TLog.i(TAG, "initLeftDrawerSignal startingTabSignal : page=[%d], res=[%b]", page, b);
                        return page != -1
                                && page != -1
                                && page != 2;
                    }
                }),
                calllogFinishLoadSignal,
                sFeedsShowFinishSignal,
                sProcessStartupFinishSignal,
                tabSwitchSignal.map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        int page = (int) o;
                        boolean b = page != -1
                                && page != -1
                                && page != 2;
                        TLog.i(TAG, "initLeftDrawerSignal tabSwitchSignal : page=[%d], res=[%b]", page, b);
                        return page != -1
                                && page != -1
                                && page != 2;
                    }
                })
        ).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                TLog.i(TAG, "initLeftDrawerSignal : o=[%s]", o);
                // Cast to boolean, so the three pass-through sources must emit Booleans; a null or
                // non-Boolean item ends the stream with an error.
                return (boolean) o;
            }
        }).take(1);
    }
}
