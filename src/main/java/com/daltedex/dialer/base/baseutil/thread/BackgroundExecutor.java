/*
 * Hands out RxJava's shared I/O scheduler for background work.
 */
package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class BackgroundExecutor {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
