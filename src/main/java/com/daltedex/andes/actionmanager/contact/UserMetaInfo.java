package com.daltedex.andes.actionmanager.contact;

/**
 * Meta info of one user.
 */
public class UserMetaInfo {

    public String userNickname;
}
