/*
 * Uses onResume as a step machine. Each resume advances mStep before checking a permission, so
 * when the user comes back from a settings page the next step runs instead of the same one. The
 * overlay permission is checked first, then write settings. A step that is already granted is
 * passed at once, and after the last step the activity finishes.
 */
package com.daltedex.permission.accessibilitypermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

/**
 * Walks the user through the system page of each caller show permission still missing, one
 * after the other, each at most once, then closes.
 */
public class AccessibilityPermissionProcessHaiLaiDianActivity extends BaseActivity {

    private static final int STEP_OVERLAY = 0;
    private static final int STEP_WRITE_SETTINGS = 1;

    private int mStep = STEP_OVERLAY;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccessibilityPermissionProcessHaiLaiDianActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Uri packageUri = Uri.parse("package:" + getPackageName());
        if (mStep == STEP_OVERLAY) {
            // Advanced before the settings page opens, so coming back from it does not open it
            // again, even if the permission is still missing.
            mStep = STEP_WRITE_SETTINGS;
            if (!CallerShowUtils.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri));
                return;
            }
        }
        if (mStep == STEP_WRITE_SETTINGS) {
            // Past the last step, so the next resume finishes.
            mStep = STEP_WRITE_SETTINGS + 1;
            if (!CallerShowUtils.canWriteSettings(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri));
                return;
            }
        }
        finish();
    }
}
