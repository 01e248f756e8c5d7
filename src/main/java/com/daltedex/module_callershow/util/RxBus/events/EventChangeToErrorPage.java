package com.daltedex.module_callershow.util.RxBus.events;

/**
 * Switches the caller show home to its error page.
 */
public class EventChangeToErrorPage {
}
