/*
 * Sends every event through one thread-safe subject, and each subscriber filters it by class. A
 * sticky post also stores the event under its exact class, so later sticky subscribers receive it
 * first.
 */
package com.daltedex.feature.usage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus of the cat play module. A sticky event is kept per class and replayed to later
 * subscribers of toObservableSticky.
 */
public class CatPlayRxBus {

    private static final CatPlayRxBus sIns = new CatPlayRxBus();

    /**
     * The serialized wrapper lets post be called from several threads at once.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    private final Map<Class<?>, Object> mStickyEvents = new ConcurrentHashMap<>();

    public static CatPlayRxBus getIns() {
        return sIns;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public void postStickyEvent(Object event) {
        // A later sticky event of the same class replaces the earlier one. A subclass instance is
        // stored under its own class, so a sticky subscriber asking for the superclass won't get
        // it replayed.
        mStickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    public <T> Observable<T> toObservableSticky(Class<T> eventType) {
        // The stored event is read here, when the Observable is built, not when it is subscribed.
        Object event = mStickyEvents.get(eventType);
        if (event == null) {
            return toObservable(eventType);
        }
        return toObservable(eventType).startWith(eventType.cast(event));
    }
}
