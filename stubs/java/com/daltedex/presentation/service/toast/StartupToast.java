// Stand-in for the in-app message service's startup toast: a message shown once when the app
// starts. The service is outside this app; its stand-in client reads the toast from a data file.
package com.daltedex.presentation.service.toast;

public class StartupToast {

    private String mId;
    private String mText;

    public StartupToast(String id, String text) {
        mId = id;
        mText = text;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }
}
