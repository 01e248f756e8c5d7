/*
 * Static helpers for the backyard screen: they add feature dialogs to a FragmentActivity, pick
 * which of two Lottie views plays a cat animation, and show centered custom toasts. Each dialog
 * helper builds a fresh dialog and adds it in its own fragment transaction, tagged with the
 * dialog's class name. Both showToast overloads write to the shared static sToast field.
 * showNetworkToast uses that toast path and returns whether it fired, so a caller can bail out
 * when the device is offline.
 */
package com.daltedex.feature.backyard;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.feature.backyard.dialog.ComingDialog;
import com.daltedex.feature.backyard.dialog.FeedLimitDialog;
import com.daltedex.feature.backyard.dialog.RewardLimitDialog;
import com.daltedex.feature.backyard.dialog.RuleDialog;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_feature.R;

public class BackyardUtil {

    /**
     * Holds the most recently built toast; each showToast call replaces it, and nothing in this
     * class reads it back.
     */
    private static Toast sToast;

    public static void showRuleDialog(FragmentActivity activity) {
        RuleDialog dialog = new RuleDialog();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the dialog being dropped on restore; a call while one is already
        // showing adds a second instance under the same tag.
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "RuleDialog")
                .commitAllowingStateLoss();
    }

    /**
     * Same add-and-commit pattern as showRuleDialog, tagged "ComingDialog".
     */
    public static void showComingDialog(FragmentActivity activity) {
        ComingDialog dialog = new ComingDialog();
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "ComingDialog")
                .commitAllowingStateLoss();
    }

    /**
     * Same add-and-commit pattern as showRuleDialog, tagged "FeedLimitDialog".
     */
    public static void showFeedLimitDialog(FragmentActivity activity) {
        FeedLimitDialog dialog = new FeedLimitDialog();
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "FeedLimitDialog")
                .commitAllowingStateLoss();
    }

    /**
     * Same add-and-commit pattern as showRuleDialog, tagged "RewardLimitDialog".
     */
    public static void showRewardLimitDialog(FragmentActivity activity) {
        RewardLimitDialog dialog = new RewardLimitDialog();
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "RewardLimitDialog")
                .commitAllowingStateLoss();
    }

    /**
     * Level is capped at 7, with no lower bound. For example, level 9 and catType 2 load
     * "lottie_animations/lv7_2". Below level 6 the animation plays on lavCat05 with ivBall shown;
     * levels 6 and 7 play on lavCat67 alone.
     */
    public static void showCatAnim(LottieAnimationView lavCat05, LottieAnimationView lavCat67, ImageView ivBall, int level, int catType) {
        level = level > 7 ? 7 : level;
        String animName = "lottie_animations/lv" + level + "_" + catType;
        if (level < 6) {
            LottieAnimUtils.startLottieAnim(lavCat05, animName, true);
            lavCat05.setVisibility(View.VISIBLE);
            lavCat67.setVisibility(View.GONE);
            ivBall.setVisibility(View.VISIBLE);
        } else {
            LottieAnimUtils.startLottieAnim(lavCat67, animName, true);
            lavCat67.setVisibility(View.VISIBLE);
            lavCat05.setVisibility(View.GONE);
            ivBall.setVisibility(View.GONE);
        }
    }

    /**
     * A null msg returns without showing anything, but an empty string still shows an empty toast.
     */
    public static void showToast(Context context, String msg) {
        if (msg == null) {
            return;
        }
        // A new Toast is built on every call instead of reusing sToast, so a toast already on
        // screen is not cancelled.
        sToast = new Toast(context);
        // The null root inflates the layout without parent layout params; the Toast supplies its
        // own window.
        View view = LayoutInflater.from(context).inflate(R.layout.cp_bg_toast, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
        sToast.setView(view);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * Same as the String overload, but the text comes from a string resource id, so there is no
     * null check.
     */
    public static void showToast(Context context, int resId) {
        sToast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cp_bg_toast, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(resId);
        sToast.setView(view);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * Connectivity is checked through the application context, not the passed one; returns true
     * after toasting when offline, so callers can write if (showNetworkToast(ctx)) return.
     */
    public static boolean showNetworkToast(Context context) {
        if (NetworkUtil.getNetworkType(BaseUtil.getAppContext()) == NetworkUtil.NetworkType.TYPE_NO_CONNECTION) {
            showToast(context, R.string.cp_network_no_connect);
            return true;
        }
        return false;
    }

}
