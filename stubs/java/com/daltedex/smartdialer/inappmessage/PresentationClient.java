// Stand-in for the in-app message (presentation) service client: the service that delivers
// startup toasts and dummy toasts is outside this app and not reachable here, so no toast arrives
// and the client holds none.
package com.daltedex.smartdialer.inappmessage;

import com.daltedex.base.tplog.TLog;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StartupToast;

import java.util.ArrayList;
import java.util.List;

public class PresentationClient {

    private static final String TAG = "PresentationClient";

    private static PresentationClient sInstance;

    /** The toasts the service delivered: none arrive here. */
    private StartupToast mStartupToast;
    private final List<DummyToast> mDummyToasts = new ArrayList<>();

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static PresentationClient getInstance() {
        if (sInstance == null) {
            sInstance = new PresentationClient();
        }
        return sInstance;
    }

    public StartupToast getStartupToast() {
        return mStartupToast;
    }

    public DummyToast getDummyToast() {
        return mDummyToasts.isEmpty() ? null : mDummyToasts.get(0);
    }

    public void showToast(String id) {
        TLog.i(TAG, "show toast " + id);
    }

    public void clickToast(String id) {
        TLog.i(TAG, "click toast " + id);
    }

    /**
     * A closed toast is done with: it is no longer held.
     */
    public void closeToast(String id) {
        TLog.i(TAG, "close toast " + id);
        if (mStartupToast != null && mStartupToast.getId().equals(id)) {
            mStartupToast = null;
        }
        for (int i = mDummyToasts.size() - 1; i >= 0; i--) {
            if (mDummyToasts.get(i).getId().equals(id)) {
                mDummyToasts.remove(i);
            }
        }
    }

    public void saveData() {
        TLog.i(TAG, "save data");
    }
}
