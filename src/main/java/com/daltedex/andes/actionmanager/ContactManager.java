package com.daltedex.andes.actionmanager;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

/**
 * The signed-in (host) user.
 */
public class ContactManager {

    private static final ContactManager sInst = new ContactManager();

    public static ContactManager getInst() {
        return sInst;
    }

    /**
     * The user id stored at sign-in, empty while signed out.
     */
    public String getHostUserId() {
        return PrefEssentialUtil.getKeyString("account_user_id", "");
    }
}
