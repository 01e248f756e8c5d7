/*
 * A non-cancelable dialog shows a growth value and one action button that dismisses it and calls
 * the package-level OnDialogListener. Call setGrow before the dialog resumes. onResume both sizes
 * the window to the screen width less 50dp per side and writes the value into tvGrow. If no value
 * is set, the field stays 0 and the dialog shows "0".
 */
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
import android.widget.TextView;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_feature.R;

public class GetGrowDialog extends DialogFragment {

    private TextView tvGrow;
    private OnDialogListener onDialogListener;
    /**
     * Stays 0 unless setGrow is called before onResume.
     */
    private int exp;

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
        // No close icon is wired, so the action button is the only way out.
        setCancelable(false);
        View v = inflater.inflate(R.layout.cp_dialog_get_grow, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        tvGrow = v.findViewById(R.id.tv_grow);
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

    public void setGrow(int exp) {
        this.exp = exp;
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
        // The "" + exp concatenation turns the int into text; passing the int straight to setText
        // would treat it as a string resource id.
        tvGrow.setText("" + exp);
    }

}
