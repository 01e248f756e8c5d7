package com.daltedex.module_callershow.util;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays an animation from assets: each name is a folder holding data.json.
 */
public class LottieAnimUtils {

    public static void startLottieAnim(LottieAnimationView view, String name, boolean loop) {
        view.setAnimation(name + "/data.json");
        view.loop(loop);
        view.playAnimation();
    }
}
