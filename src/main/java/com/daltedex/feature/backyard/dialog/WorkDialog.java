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

import com.daltedex.feature.usage.TimeUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_feature.R;

/**
 * Offers to send the cat to work for workFoodAmount food. The left button plays the speed-up
 * video and keeps the dialog open; the action button starts the work. Not cancelable.
 */
public class WorkDialog extends DialogFragment {

    private TextView tvWorkTime;
    private TextView tvFoodAmount;
    private TextView tvLeft;
    private OnDialogListener onDialogListener;
    /**
     * Read in onResume, so setValue must be called before the dialog resumes.
     */
    private int workTime;
    private int workFoodAmount;
    /**
     * True once the speed-up video was watched.
     */
    private boolean speedUp;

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
        View v = inflater.inflate(R.layout.cp_dialog_work, container, false);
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
        tvLeft = v.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogListener != null) {
                    onDialogListener.onLeftButtonClick();
                }
            }
        });
        tvWorkTime = v.findViewById(R.id.tv_work_time);
        tvFoodAmount = v.findViewById(R.id.tv_food_amount);
    }

    public void setValue(int workTime, int workFoodAmount) {
        this.workTime = workTime;
        this.workFoodAmount = workFoodAmount;
    }

    public boolean getSpeedUp() {
        return speedUp;
    }

    /**
     * Marks the speed-up video as watched; the left button then shows it and takes no more taps.
     */
    public void setSpeedUp() {
        speedUp = true;
        tvLeft.setText(R.string.cp_work_speed_up_done);
        tvLeft.setEnabled(false);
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
        tvWorkTime.setText(TimeUtil.formatTimeS(workTime));
        tvFoodAmount.setText(workFoodAmount + "g");
    }

    public interface OnDialogListener {
        void onCloseIconClick();

        void onActionButtonClick();

        void onLeftButtonClick();
    }
}
