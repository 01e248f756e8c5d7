/*
 * Builds a dialog that cannot be cancelled. Its permission list travels in the fragment arguments
 * set by getInstance. The close view reports false. The action view hands the list to
 * PermissionUtil.requestPermission and, once the request completes, reports true only when no
 * permission was denied. finish dismisses first and then calls the listener, if one was set.
 * onResume centres the window and sizes it to the screen width minus 60 dp on each side.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.util.List;

/**
 * Explains why the listed runtime permissions are needed and asks the system for them. The
 * listener hears once, when the dialog closes, whether all of them were granted.
 */
public class PermissionGuideDialog extends DialogFragment {

    private static final String KEY_PERMISSIONS = "permissions";

    /**
     * May be null; finish then only dismisses.
     */
    private PermissionGuideListener mPermissionGuideListener;

    /**
     * The list goes into the arguments because the framework rebuilds a fragment from its
     * arguments when recreating it.
     */
    public static PermissionGuideDialog getInstance(String[] permissions) {
        PermissionGuideDialog dialog = new PermissionGuideDialog();
        Bundle args = new Bundle();
        args.putStringArray(KEY_PERMISSIONS, permissions);
        dialog.setArguments(args);
        return dialog;
    }

    public void setPermissionGuideListener(PermissionGuideListener listener) {
        mPermissionGuideListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestFeature must come before the dialog's content is set, and DialogFragment sets
            // that content only after onCreateView returns.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Back presses and outside taps do nothing, so the dialog closes only through finish, from
        // the close view or from a completed request.
        setCancelable(false);

        View rootView = inflater.inflate(R.layout.cs_dialog_permission_guide, container, false);
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        rootView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The per-permission callbacks stay empty; only the summary from onRequestComplete
                // decides the result.
                PermissionUtil.requestPermission(getArguments().getStringArray(KEY_PERMISSIONS), new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                    }

                    @Override
                    public void onRequestComplete(List<String> granted, List<String> denied) {
                        // denied is null when nothing was denied, so null and empty both mean all
                        // granted; e.g. granted [CAMERA] with denied null reports true.
                        finish(denied == null || denied.isEmpty());
                    }
                });
            }
        });
        return rootView;
    }

    private void finish(boolean granted) {
        // The request result can arrive after the host has saved its state, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
        if (null != mPermissionGuideListener) {
            mPermissionGuideListener.onGuideDialogDismiss(granted);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the width is measured again each time, e.g. after a
        // rotation.
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // E.g. a 1080 px wide screen at density 3: dp2px(60) is 180, so the width is 1080 - 2
            // * 180 = 720 px.
            layoutParams.width = DimentionUtil.getScreenWidth(CallerEntry.getAppContext()) - 2 * DimentionUtil.dp2px(60);
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
        }
    }
}
