/*
 * Settings page with a back view that closes it, and a log-out view shown only while AccountUtil
 * reports a signed-in user; tapping that view logs out through AccountUtil and closes the page.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daltedex.dialer.base.account.AccountUtil;
import com.funny.catplay.R;

/**
 * Settings: a log-out entry while signed in.
 */
public class SettingsCommonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_common);
        findViewById(R.id.settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View logout = findViewById(R.id.settings_logout);
        // Visibility is decided once in onCreate, so a sign-in or sign-out made while the page is
        // open does not change it.
        logout.setVisibility(AccountUtil.isLogged() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.logout();
                finish();
            }
        });
    }
}
