package com.daltedex.feature.entrances;

import android.view.View;

import com.daltedex.feature.backyard.dialog.CloseIconDialog;
import com.daltedex.feature.backyard.dialog.OnDialogListener;
import com.daltedex.module_feature.R;

/**
 * Offers to unlock a sound category by watching a video. Both the action button and the close
 * icon dismiss the dialog before the listener runs.
 */
public class AudioAdDialog extends CloseIconDialog {

    private OnDialogListener onDialogListener;

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cp_dialog_audio_ad;
    }

    @Override
    protected void initView(View v) {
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
    protected void onCloseIconClick() {
        if (onDialogListener != null) {
            onDialogListener.onCloseIconClick();
        }
    }
}
