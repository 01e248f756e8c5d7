/*
 * A non-cancelable dialog announces a new level. In onResume it sets the title from level and, for
 * levels within LEVEL_UP_TEXT, shows an unlock line and a level picture. setLevel must be called
 * before the dialog resumes. The action button dismisses the dialog and calls the package-level
 * OnDialogListener.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_feature.R;

public class LevelUpDialog extends DialogFragment {

    private TextView tvTitle;
    private TextView tvDesc;
    private ImageView ivPic;
    private OnDialogListener onDialogListener;
    private int level;
    /**
     * Indexed directly by level, so the 8 entries cover levels 0 through 7.
     */
    private static final String[] LEVEL_UP_TEXT = new String[] {
            "睡觉",
            "摇尾巴",
            "走来走去",
            "磨爪子",
            "甩尾巴",
            "挠耳朵",
            "喵喵叫",
            "行走"
    };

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
        View v = inflater.inflate(R.layout.cp_dialog_level_up, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onActionButtonClick();
                }
            }
        });
        tvTitle = v.findViewById(R.id.tv_title);
        tvDesc = v.findViewById(R.id.tv_desc);
        ivPic = v.findViewById(R.id.iv_pic);
    }

    public void setLevel(int level) {
        this.level = level;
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

        // For example, level 3 gives the title "恭喜升级Lv.3", the text entry at index 3 "磨爪子", and
        // the drawable lv_3.
        tvTitle.setText("恭喜升级Lv." + level);
        // Levels 8 and above hide the description and the picture and show only the title.
        if (level < LEVEL_UP_TEXT.length) {
            tvDesc.setText("成功解锁猫咪「" + LEVEL_UP_TEXT[level] + "」动画");
            tvDesc.setVisibility(View.VISIBLE);
            // Level 0 passes the length check but has no case of its own, so it gets the lv_1
            // picture.
            ivPic.setImageResource(getLevelImageResource(level));
            ivPic.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setVisibility(View.GONE);
            ivPic.setVisibility(View.GONE);
        }
    }

    /**
     * Maps levels 1 to 7 to their drawables; any other value falls back to lv_1.
     */
    private int getLevelImageResource(int level) {
        switch (level) {
            case 1:
                return R.drawable.lv_1;
            case 2:
                return R.drawable.lv_2;
            case 3:
                return R.drawable.lv_3;
            case 4:
                return R.drawable.lv_4;
            case 5:
                return R.drawable.lv_5;
            case 6:
                return R.drawable.lv_6;
            case 7:
                return R.drawable.lv_7;
        }
        return R.drawable.lv_1;
    }
}
