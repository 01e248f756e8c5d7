package com.daltedex.smartdialer;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the dialer shell's activities.
 */
public class TPBaseActivity extends FragmentActivity {
}
