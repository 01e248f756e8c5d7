/*
 * Shows a fixed, centred permission prompt whose action button opens the accessibility permission
 * screen and whose close icon only dismisses it. The transparent window and no-title feature are
 * set in onCreateView, and the width is set later in onResume. After either button dismisses the
 * dialog, the optional listener hears which button was used.
 */
package com.daltedex.feature.entrances;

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
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_feature.R;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;

public class AudioTranslatePermissionDialog extends DialogFragment {
    /**
     * Optional; each button checks it for null, so the dialog works without a listener.
     */
    private OnPermissionDialogListener mOnPermissionDialogListener;

    public void setOnPermissionDialogListener(OnPermissionDialogListener onPermissionDialogListener) {
        mOnPermissionDialogListener = onPermissionDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window features must be requested before the dialog's content view is attached,
            // which is why this happens here, before the layout is returned.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Back presses and outside touches no longer dismiss the dialog, so the two buttons are
        // the only way out.
        setCancelable(false);

        View rootView = inflater.inflate(R.layout.cp_dialog_audio_translater_permission, container, false);
        rootView.findViewById(com.daltedex.module_callershow.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (null != mOnPermissionDialogListener) {
                    mOnPermissionDialogListener.onCloseIconClick();
                }
            }
        });
        rootView.findViewById(com.daltedex.module_callershow.R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission screen is launched before dismissing, while getActivity() is
                // still attached, and the listener is told last.
                AccessibilityPermissionProcessHaiLaiDianActivity.start(getActivity());
                dismissAllowingStateLoss();
                if (null != mOnPermissionDialogListener) {
                    mOnPermissionDialogListener.onActionButtonClick();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Leaves a 60 dp margin on each side: if dp2px(60) gives 180 px on a 1080 px wide
            // screen, the width is 1080 - 360 = 720 px.
            layoutParams.width = DimentionUtil.getScreenWidth(CallerEntry.getAppContext()) - 2 * DimentionUtil.dp2px(60);
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    public interface OnPermissionDialogListener {
        void onCloseIconClick();

        void onActionButtonClick();
    }
}
