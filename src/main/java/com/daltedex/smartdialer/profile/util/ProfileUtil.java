package com.daltedex.smartdialer.profile.util;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.profile.PersonProfileActivity;

/**
 * Opens profile pages.
 */
public class ProfileUtil {

    /**
     * Opens the profile page of the given user. NEW_TASK since the app context starts it.
     */
    public static void startPersonProfile(String userId) {
        Context context = ModelManager.getContext();
        Intent intent = new Intent(context, PersonProfileActivity.class);
        intent.putExtra(PersonProfileActivity.EXTRA_USER_ID, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
