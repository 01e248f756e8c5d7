/*
 * Shows the user's own caller show page. start opens it from any activity, onCreate inflates the
 * layout and makes the back view close the page, and one page-display stat is recorded per
 * creation.
 */
package com.daltedex.module_callershow.mycallershow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.StatConst;

/**
 * The "my caller show" page: a title bar with back, and the empty state (nothing uploaded yet).
 */
public class MyCallerShowActivity extends BaseAppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyCallerShowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_my_caller_show);
        findViewById(R.id.cs_tv_my_caller_show_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This runs on every onCreate, so a recreation of the activity also records a display,
        // each with a count of 1.
        StatRecorder.record(StatConst.PATH, StatConst.KEY_MY_CALLER_SHOW_PAGE_DISPLAY, 1);
    }
}
