package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.NewL;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.permission.utils.ScreenSizeUtil;
import com.funny.catplay.R;

/**
 * Bottom tab bar button. The static factories inflate it, set its icon and add it to the parent.
 */
public class TPDTabButton extends RelativeLayout {

    public TextView redDot;
    ImageView mainImage;
    ImageView mainImageWhenHasPush;

    boolean hasPush;

    /**
     * One instance is shared by every button added through getParams.
     */
    private static ViewGroup.LayoutParams sLayoutParams;

    public static TPDTabButton catTabBtn(ViewGroup parent) {
        TPDTabButton tabButton = buttonStyleVerticalImageLabel(parent);
        tabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_cat));

        parent.addView(tabButton, getParams(3));

        return tabButton;
    }

    public static TPDTabButton callerShowTabBtn(ViewGroup parent) {
        TPDTabButton tabButton = buttonStyleVerticalImageLabel(parent);
        tabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_callershow));

        parent.addView(tabButton, getParams(3));

        return tabButton;
    }

    public static TPDTabButton meTabBtn(ViewGroup parent) {
        TPDTabButton tabButton = buttonStyleVerticalImageLabel(parent);
        tabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_me));

        parent.addView(tabButton, getParams(3));

        return tabButton;
    }

    /**
     * isMiddle picks 3 columns instead of 4, but only the count from the first getParams call
     * takes effect.
     */
    public static TPDTabButton dialTabBtn(ViewGroup parent, boolean isMiddle) {
        TPDTabButton tabButton = buttonStyleVerticalImageLabel(parent);
        tabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_dialer));
        parent.addView(tabButton, getParams(isMiddle ? 3 : 4));

        return tabButton;
    }

    public static TPDTabButton hometownTabBtn(ViewGroup parent, boolean isMiddle) {
        TPDTabButton tabButton = buttonStyleVerticalImageLabel(parent);
        tabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_hometown));
        // When isMiddle is true the button is created but not added, so the caller must place it.
        if (!isMiddle) {
            parent.addView(tabButton, getParams(4));
        }

        return tabButton;
    }

    public static TPDTabButton discoveryTabBtn(ViewGroup parent, boolean isMiddle) {
        TPDTabButton tabButton = buttonStyleVerticalImageLabel(parent);
        tabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_find));
        tabButton.mainImageWhenHasPush.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_find_has_push));
        parent.addView(tabButton, getParams(isMiddle ? 3 : 4));

        return tabButton;
    }

    public static TPDTabButton meTabBtn(ViewGroup parent, boolean isMiddle) {
        TPDTabButton tabButton = buttonStyleVerticalImageLabel(parent);
        tabButton.mainImage.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.v6_common_tabbar_wall));
        parent.addView(tabButton, getParams(isMiddle ? 3 : 4));

        return tabButton;
    }

    /**
     * The params are computed once per process and the same instance is returned to every caller.
     * The count passed on the first call fixes the width for all buttons. Example: on a 1080 px
     * screen with a first count of 3 and a gap of 0, each width is 360, even for later calls that
     * pass 4.
     */
    private static ViewGroup.LayoutParams getParams(int count) {
        if (sLayoutParams == null) {
            DisplayMetrics dm = ScreenSizeUtil.getScreenSize();
            int width = (dm.widthPixels - getMiddleGapWidth(TPApplication.getAppContext())) / count;
            sLayoutParams = new ViewGroup.LayoutParams(width, LayoutParams.MATCH_PARENT);
        }
        return sLayoutParams;
    }

    /**
     * Always 0, so the tabs share the whole screen width.
     */
    public static int getMiddleGapWidth(Context context) {
        return 0;
    }


    public void setHasPush(boolean hasPush) {
        this.hasPush = hasPush;
        update();
    }

    /**
     * This needs the views found in onFinishInflate, so only call it on inflated buttons.
     */
    private void update() {
        if (hasPush) {
            mainImage.setVisibility(GONE);
            mainImageWhenHasPush.setVisibility(VISIBLE);
        } else {
            mainImage.setVisibility(VISIBLE);
            mainImageWhenHasPush.setVisibility(GONE);
        }
    }

    public TPDTabButton(Context context) {
        super(context);
    }

    public TPDTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPDTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view returned by NewL.getBtnTabBar must be a TPDTabButton, or the cast throws.
     */
    private static TPDTabButton buttonStyleVerticalImageLabel(ViewGroup parent) {
        return (TPDTabButton) NewL.getBtnTabBar(parent.getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mainImage = (ImageView) findViewById(R.id.tpd_tab_btn_image);
        mainImageWhenHasPush = (ImageView) findViewById(R.id.tpd_tab_btn_image_when_has_push);
        redDot = (TextView) findViewById(R.id.tpd_tab_btn_red_dot);

        // Applies the default hasPush of false: the main image is visible and the push image is
        // gone.
        update();
    }
}
