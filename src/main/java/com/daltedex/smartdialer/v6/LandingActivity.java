/*
 * Entry screen, drawn edge to edge, that requests a fixed set of runtime permissions as soon as it
 * is created and then moves on to TPDTabActivity. The move happens when the permission request
 * reports completion, whatever was granted or denied, or earlier if the user taps the landing
 * layout. startTPDTabActivity finishes this activity, so the landing screen does not stay behind
 * the tab screen.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.funny.catplay.R;

import java.util.List;

public class LandingActivity extends TPBaseActivity {

    private static final String TAG = "LandingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags are already in place when the layout is
        // attached.
        fullScreen();
        setContentView(R.layout.activity_landing);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_landing);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap leaves right away, without waiting for the permission request to complete.
                startTPDTabActivity();
            }
        });

        getPermission();
    }

    /**
     * 权限请求，请求结束后跳转TPDTabActivity
     */
    private void getPermission() {
        // The strings are the literal manifest permission names. The per-permission callbacks only
        // log. The completion callback ignores both lists and always moves on, so a denied
        // permission never blocks entry.
        PermissionUtil.requestPermission(new String[]{
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG",
                "android.permission.WRITE_CALL_LOG", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS"},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        TLog.i(TAG, permission + " : granted.");
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        TLog.i(TAG, permission + " : denied.");
                    }

                    @Override
                    public void onRequestComplete(List<String> grantedList, List<String> deniedList) {
                        startTPDTabActivity();
                    }
                });
    }

    /**
     * 跳转TPDTabActivity
     */
    private void startTPDTabActivity() {
        Intent intent = new Intent(this, TPDTabActivity.class);
        // The target is named by class, so the added category does not change which activity
        // starts; it is simply carried in the intent.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        // Removing the landing screen means Back from the tab screen does not return here.
        finish();
    }

    /**
     * 全面屏适配
     */
    private void fullScreen() {
        // On API 21 and up, the layout flags let content draw under the status bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect. On
        // API 19 and 20 there is no status bar color call, so the translucent status flag is used
        // instead. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // OR-ing keeps the window's existing flags. The attributes only take effect once
                // they are passed back through setAttributes.
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }
}
