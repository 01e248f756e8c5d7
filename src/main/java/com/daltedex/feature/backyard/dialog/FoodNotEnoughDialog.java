package com.daltedex.feature.backyard.dialog;

import android.view.View;
import android.widget.TextView;

import com.daltedex.module_feature.R;

/**
 * Too little food to feed: the left button plays a video for foodAmount quick food, the action
 * button sends the cat to work. Both dismiss before the listener runs. Not cancelable.
 */
public class FoodNotEnoughDialog extends CloseIconDialog {

    private TextView tvFoodAmount;
    private OnDialogListener onDialogListener;
    /**
     * Read in onResume, so setFoodAmount must be called before the dialog resumes.
     */
    private int foodAmount;

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cp_dialog_food_not_enough;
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
        v.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onLeftButtonClick();
                }
            }
        });
        tvFoodAmount = v.findViewById(R.id.tv_food_amount);
    }

    @Override
    protected void onCloseIconClick() {
        if (onDialogListener != null) {
            onDialogListener.onCloseIconClick();
        }
    }

    public void setFoodAmount(int amount) {
        this.foodAmount = amount;
    }

    @Override
    public void onResume() {
        super.onResume();
        tvFoodAmount.setText(foodAmount + "g");
    }

    public interface OnDialogListener {
        void onCloseIconClick();

        void onActionButtonClick();

        void onLeftButtonClick();
    }
}
