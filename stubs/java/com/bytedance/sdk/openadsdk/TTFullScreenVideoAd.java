// Stand-in for the ByteDance ad SDK (an outside ad service): a full-screen video ad that plays a
// stand-in video: shown, completed, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTFullScreenVideoAd {
    private static final String TAG = "TTFullScreenVideoAd";
    private FullScreenVideoAdInteractionListener mListener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Shows nothing and ignores the activity: one posted task fires show, complete, close; the SDK
     * plays the video page.
     */
    public void showFullScreenVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "stand-in full-screen video: shown, completed, closed");
                if (mListener != null) {
                    mListener.onAdShow();
                    mListener.onVideoComplete();
                    mListener.onAdClose();
                }
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
