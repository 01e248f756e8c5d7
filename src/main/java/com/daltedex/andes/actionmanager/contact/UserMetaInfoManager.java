package com.daltedex.andes.actionmanager.contact;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

/**
 * Users' meta info (the nickname) as stored at sign-in.
 */
public class UserMetaInfoManager {

    /**
     * Followed by the user id: the key the sign-in stores that user's nickname under.
     */
    public static final String KEY_NICKNAME_PREFIX = "user_nickname_";

    private static final UserMetaInfoManager sInst = new UserMetaInfoManager();

    public static UserMetaInfoManager getInst() {
        return sInst;
    }

    public UserMetaInfo getUserMetaInfoByUserId(String userId) {
        UserMetaInfo info = new UserMetaInfo();
        info.userNickname = PrefEssentialUtil.getKeyString(KEY_NICKNAME_PREFIX + userId, "");
        return info;
    }
}
