// Stand-in for the in-app message service's dummy toast: a toast that is only reported as shown,
// clicked and closed, never displayed. The service is outside this app; none arrives here.
package com.daltedex.presentation.service.toast;

public class DummyToast {

    private String mId;

    public String getId() {
        return mId;
    }
}
