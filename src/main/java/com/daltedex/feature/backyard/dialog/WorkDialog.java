package com.daltedex.feature.backyard.dialog;

import android.view.View;
import android.widget.TextView;

import com.daltedex.feature.usage.TimeUtil;
import com.daltedex.module_feature.R;

/**
 * Offers to send the cat to work for workFoodAmount food. The left button plays the speed-up
 * video and keeps the dialog open; the action button starts the work. Not cancelable.
 */
public class WorkDialog extends CloseIconDialog {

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
    protected int getLayoutId() {
        return R.layout.cp_dialog_work;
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

    @Override
    protected void onCloseIconClick() {
        if (onDialogListener != null) {
            onDialogListener.onCloseIconClick();
        }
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
        tvWorkTime.setText(TimeUtil.formatTimeS(workTime));
        tvFoodAmount.setText(workFoodAmount + "g");
    }

    public interface OnDialogListener {
        void onCloseIconClick();

        void onActionButtonClick();

        void onLeftButtonClick();
    }
}
