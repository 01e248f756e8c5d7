// Stand-in for the in-app message service's dummy toast: a toast that is only reported as shown,
// clicked and closed, never displayed. The service is outside this app; its stand-in client reads
// the toast from a data file.
package com.daltedex.presentation.service.toast;

public class DummyToast {

    private String mId;

    public DummyToast(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
