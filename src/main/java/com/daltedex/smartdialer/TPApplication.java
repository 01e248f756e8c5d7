package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.feature.MatrixModuleEntry;
import com.daltedex.smartdialer.inappmessage.PresentationClient;

/**
 * The application: hands its context to BaseUtil and the cat play module, and sets up the in-app
 * message client.
 */
public class TPApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        BaseUtil.setAppContext(sContext);
        MatrixModuleEntry.init(new MatrixModuleEntry.IAdapter() {
            @Override
            public Context getAppContext() {
                return sContext;
            }
        });
        PresentationClient.initialize(sContext);
    }

    public static Context getAppContext() {
        return sContext;
    }
}
