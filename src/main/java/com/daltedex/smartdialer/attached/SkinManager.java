/*
 * Hands out layouts and drawables through one lazily built instance. Layouts are inflated from the
 * caller's context with no parent, and drawables are loaded from the context that TPApplication
 * stores.
 */
package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.smartdialer.TPApplication;

/**
 * Gives the app's layouts and drawables. The app has one skin, its own resources.
 */
public class SkinManager {

    private static SkinManager sInst;

    public static SkinManager getInst() {
        if (sInst == null) {
            sInst = new SkinManager();
        }
        return sInst;
    }

    /**
     * With a null root, the layout root's own layout parameters are dropped, so the caller sets
     * them when it adds the view.
     */
    public View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(TPApplication.getAppContext(), id);
    }
}
