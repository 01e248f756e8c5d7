/*
 * Shows one user's nickname: the user id comes from the launching intent's extra,
 * UserMetaInfoManager looks up that user's info, and the back view closes the page.
 */
package com.daltedex.smartdialer.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.funny.catplay.R;

/**
 * A user's profile page: that user's nickname.
 */
public class PersonProfileActivity extends Activity {

    public static final String EXTRA_USER_ID = "extra_user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_profile);
        // getStringExtra gives null when the extra is absent, and that null is passed to the
        // lookup as is.
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        ((TextView) findViewById(R.id.profile_nickname)).setText(
                UserMetaInfoManager.getInst().getUserMetaInfoByUserId(userId).userNickname);
        findViewById(R.id.profile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
