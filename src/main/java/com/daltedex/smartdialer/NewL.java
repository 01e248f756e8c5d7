package com.daltedex.smartdialer;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.funny.catplay.R;

/**
 * Views built from layouts.
 */
public class NewL {

    /**
     * A bottom bar button: the TPDTabButton layout.
     */
    public static View getBtnTabBar(Context context) {
        return SkinManager.getInst().inflate(context, R.layout.tpd_tab_button);
    }
}
