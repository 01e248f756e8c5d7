package com.daltedex.feature.backyard.dialog;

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

/**
 * A dialog with a close icon; not cancelable, centred, the screen's width less 50 dp a side.
 * Subclasses give the layout, which holds the close icon iv_close, and set up their own views in
 * initView. The close icon dismisses the dialog, then calls onCloseIconClick.
 */
public abstract class CloseIconDialog extends DialogFragment {

    protected abstract int getLayoutId();

    protected void initView(View v) {
    }

    protected void onCloseIconClick() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setCancelable(false);
        View v = inflater.inflate(getLayoutId(), container, false);
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                onCloseIconClick();
            }
        });
        initView(v);
        return v;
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
