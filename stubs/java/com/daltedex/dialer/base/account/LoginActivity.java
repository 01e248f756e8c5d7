// Stand-in for the account service's sign-in page (the sign-in server and its SMS check cannot be
// had here): any non-empty phone number signs in locally as a user made from that number.
package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.feature.usage.CatPlayRxBus;
import com.daltedex.feature.usage.TokenRxBus;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.funny.catplay.R;

/**
 * The sign-in page. On success it stores the user id, nickname and token, tells the account
 * listeners, publishes the token and, for a sign-in forced at start, goes on to the app.
 */
public class LoginActivity extends Activity {

    public static final String EXTRA_LOGIN_FROM = "login_from";

    private static final String FROM_START_GUIDE = "start_guide";

    /**
     * True while no sign-in page is in front.
     */
    public static boolean sOnPause = true;

    private String mLoginFrom;

    private EditText mPhoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mLoginFrom = getIntent().getStringExtra(EXTRA_LOGIN_FROM);
        mPhoneEdit = (EditText) findViewById(R.id.login_phone);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, getString(R.string.login_phone_empty));
            return;
        }
        String userId = "user_" + phone;
        String nickname = getString(R.string.login_nickname_prefix)
                + phone.substring(Math.max(0, phone.length() - 4));
        PrefEssentialUtil.setKey(AccountUtil.KEY_USER_ID, userId);
        PrefEssentialUtil.setKey(UserMetaInfoManager.KEY_NICKNAME_PREFIX + userId, nickname);
        PrefEssentialUtil.setKey(AccountUtil.KEY_AUTH_TOKEN, "token_" + userId);
        AccountUtil.notifyLoginSuccess(mLoginFrom);
        CatPlayRxBus.getIns().postStickyEvent(new TokenRxBus());
        if (TextUtils.equals(mLoginFrom, FROM_START_GUIDE)) {
            startActivity(new Intent(this, TPDTabActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        AccountUtil.notifyLoginExitByUser(mLoginFrom, RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sOnPause = true;
    }
}
