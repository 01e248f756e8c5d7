/*
 * Title-less screen with two actions. The close control just finishes the activity. The settings
 * button opens the system app-details page for this app and then finishes.
 */
package com.daltedex.feature.entrances;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseActivity;
import com.daltedex.module_feature.R;

public class RecordPermissionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cp_activity_record_permission);
        ImageView ivClose = findViewById(R.id.tv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvGoSetting = findViewById(R.id.tv_go_setting);
        tvGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToAppSettingInfoActivity( RecordPermissionActivity.this);
                // Finishing right after starting settings means the user does not land back on
                // this screen when returning.
                finish();
            }
        });
    }

    private static void jumpToAppSettingInfoActivity(Context context) {
        // A "package:" URI with this app's package name picks this app's page in the system
        // application details settings.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        context.startActivity(intent);
    }
}
