/*
 * "Me" tab page that shows the user's avatar and either the nickname or a login prompt, and links
 * to the backyard and settings screens. initView wires the click handlers and, when the user is
 * already logged in, fills in the nickname for the stored account user id. It then registers an
 * account listener that refreshes the UI on login and logout. onDestroyView unregisters that
 * listener, so there is one registration per created view. Tapping the avatar or the name opens
 * login or the user's profile, depending on the current login state. On resume and on becoming
 * visible, the avatar is reset to the default drawable while logged out.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.tools.uitools.ProfilePhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.feature.backyard.BackyardActivity;
import com.daltedex.feature.backyard.BackyardUtil;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.profile.util.ProfileUtil;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.daltedex.smartdialer.v6.signInPackage.util.JumpCenterUtil;
import com.funny.catplay.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的Fragment
 */
public class MeFragment extends BaseFragment {
    private static final String TAG = "MeFragment";
    /**
     * Set in initView and never cleared, so the null checks below only matter before the first
     * view has been created.
     */
    private TextView mLoginTextView;
    private ProfilePhotoView mSelfAvatarPhotoView;
    /**
     * Kept so that the same instance registered in initAccountListener can be unregistered in
     * onDestroyView.
     */
    private IAccountListener mAccountListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(final View view) {
        mSelfAvatarPhotoView = (ProfilePhotoView) view.findViewById(R.id.self_profile_civ);
        mSelfAvatarPhotoView.setBadgeEnable(false);
        mSelfAvatarPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfileOrLogin();
            }
        });
        // Every path in the class sets this same default drawable on the avatar, whether or not
        // the user is logged in.
        mSelfAvatarPhotoView.setImage(getResources().getDrawable(R.drawable.profit_icon));
        mLoginTextView = (TextView) view.findViewById(R.id.self_profile_login);
        mLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfileOrLogin();
            }
        });

        //后院入口
        view.findViewById(R.id.ll_me_backyard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record("path_matrix_catplay", "key_click_me_backyard_btn", 1);
                // A true result is treated as having no connection and ends the tap without
                // opening the backyard.
                boolean noConnection = BackyardUtil.showNetworkToast(getActivity());
                if (noConnection) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), BackyardActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //设置
        view.findViewById(R.id.ll_me_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the app-wide context returned by ModelManager, not
                // from the fragment's activity. Starting from a non-activity context is why
                // FLAG_ACTIVITY_NEW_TASK is added.
                final Intent i = new Intent(ModelManager.getContext(), SettingsCommonActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ModelManager.getContext().startActivity(i);
            }
        });
        // Only the logged-in case writes the nickname here; when logged out, the text view keeps
        // the text from its layout.
        if (LoginUtil.isLogged()) {
            // The key falls back to an empty id when none is stored. The lookup result is
            // dereferenced directly, so it must return a record for whatever id is passed.
            String hostUserId = PrefEssentialUtil.getKeyString("account_user_id", "");
            String nickName = UserMetaInfoManager.getInst().getUserMetaInfoByUserId(hostUserId).userNickname;
            updateUserInfoUI(nickName);
        }
        initAccountListener();

    }

    /**
     * Records the wallet stat first, then branches on AccountUtil.isLogged. The login call passes
     * this class's simple name as the source tag, and that tag comes back as loginFrom in the
     * account listener.
     */
    private void gotoProfileOrLogin() {
        Map<String, Object> values = new HashMap<>();
        values.put("key_wallet_event", "head_pic_onclick");
        StatRecorder.record("path_wallet", values);

        if (!AccountUtil.isLogged()) {
            AccountUtil.login(getActivity(), this.getClass().getSimpleName());
        } else {
            ProfileUtil.startPersonProfile(ContactManager.getInst().getHostUserId());
        }
    }

    /**
     * The null checks let the account listener call this before the views exist. Each call also
     * resets the avatar to the default drawable.
     */
    private void updateUserInfoUI(String nickName) {
        if (mLoginTextView != null) {
            mLoginTextView.setText(nickName);
        }

        if (mSelfAvatarPhotoView != null) {
            mSelfAvatarPhotoView.setImage(getResources().getDrawable(R.drawable.profit_icon));
        }
    }

    /**
     * On login success, a login that started from JumpCenterUtil first resumes the navigation held
     * in its static sType and sPath, and then the nickname is refreshed. On logout, the auto sign
     * date preference is deleted and the login prompt is shown again.
     */
    private void initAccountListener() {
        mAccountListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String loginFrom) {
                //登录成功后
                TLog.i(TAG, "loginFrom: %s", loginFrom);
                if (TextUtils.equals(loginFrom, "JumpCenterUtil")) {
                    TLog.i("JumpCenterUtil", "Home fragment goToPage , type %s, path %s", JumpCenterUtil.sType, JumpCenterUtil.sPath);
                    JumpCenterUtil.goToPage(getActivity(), true, JumpCenterUtil.sType, JumpCenterUtil.sPath);
                }

                String hostUserId = PrefEssentialUtil.getKeyString("account_user_id", "");
                String nickName = UserMetaInfoManager.getInst().getUserMetaInfoByUserId(hostUserId).userNickname;
                updateUserInfoUI(nickName);
            }

            @Override
            public void onLoginExitByUser(String loginFrom, int statusCode) {
                //用户退出登录
                TLog.i(TAG, "loginFrom: %s, resultCode: %s", loginFrom, statusCode);
            }

            @Override
            public void onLogoutSuccess(boolean isConfirmLogout) {
                super.onLogoutSuccess(isConfirmLogout);
                PrefUtil.deleteKey("show_auto_sign_date");
                // The literal text is the "tap to log in" prompt shown while logged out.
                updateUserInfoUI("点击登录");
            }
        };
        AccountUtil.registerListener(mAccountListener);
    }

    /**
     * 左右滑动Fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            StatRecorder.record("path_matrix_catplay", "key_me_home", 1);
            if (mSelfAvatarPhotoView != null) {
                // post runs the check later on the view's message queue. The login state is
                // therefore read when the runnable runs, not when it is posted.
                mSelfAvatarPhotoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!LoginUtil.isLogged()) {
                            mSelfAvatarPhotoView.setImage(getResources().getDrawable(R.drawable.profit_icon));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSelfAvatarPhotoView != null) {
            // Same deferred reset as on becoming visible, so a logout made elsewhere is reflected
            // when this screen resumes.
            mSelfAvatarPhotoView.post(new Runnable() {
                @Override
                public void run() {
                    if (!LoginUtil.isLogged()) {
                        mSelfAvatarPhotoView.setImage(getResources().getDrawable(R.drawable.profit_icon));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A listener left registered would reach this fragment after it is gone.
        AccountUtil.unregisterListener(mAccountListener);
        if (mSelfAvatarPhotoView != null) {
            // The avatar view is torn down together with the fragment's view.
            mSelfAvatarPhotoView.destroy();
        }
    }
}
