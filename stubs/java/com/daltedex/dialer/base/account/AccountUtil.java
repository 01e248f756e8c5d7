// Stand-in for the account service (the sign-in server and its login SDK), which cannot be had here.
// A sign-in is made locally by LoginActivity; the state is kept in PrefEssentialUtil.
package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in state, the token the server calls carry and the account listeners.
 */
public class AccountUtil {

    static final String KEY_USER_ID = "account_user_id";

    static final String KEY_AUTH_TOKEN = "account_auth_token";

    private static final String KEY_ANONYMOUS_TOKEN = "account_anonymous_token";

    private static final List<IAccountListener> sListeners = new CopyOnWriteArrayList<>();

    public static boolean isLogged() {
        return !TextUtils.isEmpty(PrefEssentialUtil.getKeyString(KEY_USER_ID, ""));
    }

    /**
     * The signed-in user's token, or before sign-in an anonymous token made once per install.
     */
    public static String getAuthToken() {
        if (isLogged()) {
            return PrefEssentialUtil.getKeyString(KEY_AUTH_TOKEN, "");
        }
        String token = PrefEssentialUtil.getKeyString(KEY_ANONYMOUS_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            token = "anonymous_" + UUID.randomUUID().toString();
            PrefEssentialUtil.setKey(KEY_ANONYMOUS_TOKEN, token);
        }
        return token;
    }

    public static void login(Activity activity, String loginFrom) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_LOGIN_FROM, loginFrom);
        activity.startActivity(intent);
    }

    public static void registerListener(IAccountListener listener) {
        sListeners.add(listener);
    }

    public static void unregisterListener(IAccountListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Signs out and tells the listeners.
     */
    public static void logout() {
        PrefEssentialUtil.setKey(KEY_USER_ID, "");
        PrefEssentialUtil.setKey(KEY_AUTH_TOKEN, "");
        for (IAccountListener listener : sListeners) {
            listener.onLogoutSuccess(true);
        }
    }

    static void notifyLoginSuccess(String loginFrom) {
        for (IAccountListener listener : sListeners) {
            listener.onLoginSuccess(loginFrom);
        }
    }

    static void notifyLoginExitByUser(String loginFrom, int statusCode) {
        for (IAccountListener listener : sListeners) {
            listener.onLoginExitByUser(loginFrom, statusCode);
        }
    }
}
