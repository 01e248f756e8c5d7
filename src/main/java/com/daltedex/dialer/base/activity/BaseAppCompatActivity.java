package com.daltedex.dialer.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities; TAG is the subclass's simple name, for its logs.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
}
