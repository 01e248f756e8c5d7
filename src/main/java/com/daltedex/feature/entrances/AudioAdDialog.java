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

import com.daltedex.feature.backyard.dialog.OnDialogListener;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_feature.R;

/**
 * Offers to unlock a sound category by watching a video. Both the action button and the close
 * icon dismiss the dialog before the listener runs.
 */
public class AudioAdDialog extends DialogFragment {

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
        View v = inflater.inflate(R.layout.cp_dialog_audio_ad, container, false);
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
        v.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onActionButtonClick();
                }
            }
        });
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
}
