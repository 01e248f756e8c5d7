/*
 * Shows the landing layout, then after LOGO_TIME_MS opens TPDTabActivity and finishes itself. The
 * delayed step is posted through a handler built on the main thread with the activity, and it is
 * removed in onDestroy.
 */
package com.daltedex.smartdialer.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.funny.catplay.R;

/**
 * The channel logo page: shows the logo for a moment, then the tab screen.
 */
public class LandingPageActivity extends TPBaseActivity {

    private static final long LOGO_TIME_MS = 1500;

    private final Handler mHandler = new Handler();

    private final Runnable mShowTabScreen = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(LandingPageActivity.this, TPDTabActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        mHandler.postDelayed(mShowTabScreen, LOGO_TIME_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending step stops a page left within 1.5 s from still opening the tab
        // screen afterwards.
        mHandler.removeCallbacks(mShowTabScreen);
    }
}
