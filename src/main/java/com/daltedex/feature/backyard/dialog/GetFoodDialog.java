/*
 * A non-cancelable dialog shows a food amount with a "g" suffix and one action button that
 * dismisses it and calls the package-level OnDialogListener. Call setFoodAmount before the dialog
 * resumes. onResume writes the amount into tvFoodAmount and sizes the window to the screen width
 * less 50dp per side. If no amount is set, the field stays 0 and the dialog shows "0g".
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

public class GetFoodDialog extends DialogFragment {

    /**
     * Assigned in initView, so onResume relies on onCreateView having run first.
     */
    private TextView tvFoodAmount;
    private OnDialogListener onDialogListener;

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    private int foodAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setCancelable(false);
        View v = inflater.inflate(R.layout.cp_dialog_get_food, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only onActionButtonClick is ever called here; no close icon is wired, so
                // onCloseIconClick never fires from this dialog.
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onActionButtonClick();
                }
            }
        });
        tvFoodAmount = v.findViewById(R.id.tv_food_amount);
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
        // Refreshed on every resume, so an amount set after showing appears at the next resume.
        tvFoodAmount.setText(foodAmount + "g");
    }

    public void setFoodAmount(int amount) {
        this.foodAmount = amount;
    }
}
