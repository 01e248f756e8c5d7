// Stand-in for the ad platform SDK's presenter (an outside ad service): it renders stand-in ads
// for its tu: a reward video for 301820-301823, a full-screen video for 301826 and a picture ad
// with title and image for 301825; exposures and clicks are only logged.
package com.daltedex.dialer.base.advertisement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import java.util.ArrayList;
import java.util.List;

public class AdPresenter {
    private static final String TAG = "AdPresenter";
    /**
     * The picture ad's image: one of the placeholder images the stub server serves.
     */
    static final String PICTURE_AD_IMAGE_PATH = "stub/files/show.png";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IView mView;
    private final int mTu;
    private final int mCount;
    private boolean mPending;

    public AdPresenter(Context context, IView view, int tu, int count) {
        mView = view;
        mTu = tu;
        mCount = count;
    }

    /**
     * Fetches unless a fetch is under way; the ads are rendered on the main thread, as when an ad
     * request returns.
     */
    public void fetchIfNeeded() {
        if (mPending) {
            return;
        }
        mPending = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPending = false;
                List<AD> ads = new ArrayList<>();
                for (int i = 0; i < mCount; i++) {
                    if (mTu >= 301820 && mTu <= 301823) {
                        ads.add(new AD("激励视频", null, new TTRewardVideoAd()));
                    } else if (mTu == 301826) {
                        ads.add(new AD("全屏视频", null, new TTFullScreenVideoAd()));
                    } else if (mTu == 301825) {
                        ads.add(new AD("广告：萌宠用品", NetHandler.getBaseUrl() + PICTURE_AD_IMAGE_PATH, null));
                    }
                }
                Log.i(TAG, "tu " + mTu + ": " + ads.size() + " stand-in ad(s)");
                mView.render(ads);
            }
        });
    }

    public void onNativeExposed(View view, AD ad) {
        Log.i(TAG, "exposed tu " + mTu + ": " + (ad == null ? null : ad.getTitle()));
    }

    public void onNativeClicked(View view, AD ad) {
        Log.i(TAG, "clicked tu " + mTu + ": " + (ad == null ? null : ad.getTitle()));
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface IView {
        void render(List<AD> ads);
    }
}
