/*
 * A non-cancelable reward dialog whose action button acts on its current label. With the "观看广告领取"
 * label it calls onWatchAdClick and stays open. With the "领取" label it dismisses and calls
 * onGetSurpriseClick. setActionText switches the label to "领取", so calling it after the ad
 * callback turns the next tap into a claim. The close icon dismisses and calls onCloseIconClick.
 */
package com.daltedex.feature.backyard.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_feature.R;

public class SurpriseDialog extends DialogFragment {

    private TextView tvAction;
    private OnDialogListener onDialogListener;

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setCancelable(false);
        View v = inflater.inflate(R.layout.cp_dialog_surprise, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onCloseIconClick();
                }
            }
        });
        tvAction = v.findViewById(R.id.tv_action);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other label, including an empty one, makes the tap do nothing.
                String action = tvAction.getText().toString();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // The dialog stays open here, so the listener can later call setActionText on the
                // same instance.
                if ("观看广告领取".equals(action)) {
                    if (onDialogListener != null) {
                        onDialogListener.onWatchAdClick();
                    }
                } else if ("领取".equals(action)) {
                    dismissAllowingStateLoss();
                    if (onDialogListener != null) {
                        onDialogListener.onGetSurpriseClick();
                    }
                }
            }
        });
    }

    /**
     * tvAction is assigned in initView, so this works only after the view has been created.
     */
    public void setActionText() {
        tvAction.setText("领取");
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = DimentionUtil.getScreenWidth(CallerEntry.getAppContext()) - DimentionUtil.dp2px(50) * 2;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Nested listener, separate from the package-level one, with an extra callback for the ad
     * path.
     */
    public interface OnDialogListener {
        void onCloseIconClick();

        void onGetSurpriseClick();

        void onWatchAdClick();
    }
}
