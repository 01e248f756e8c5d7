package com.daltedex.feature.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.advertisement.AdPresenter;
import com.daltedex.module_callershow.commercial.CommercialUtil;
import com.daltedex.module_feature.R;

import java.util.List;

/**
 * Plays a reward video ad. A completed or closed video returns RESULT_OK with the extra "result"
 * set to 1.
 */
public class RewardActivity extends BaseAppCompatActivity implements TTRewardVideoAd.RewardAdInteractionListener, AdPresenter.IView {

    public static final String TT_TAG_TU = "TT_TAG_TU";
    /**
     * Used when the intent carries no TT_TAG_TU extra.
     */
    private static final int DEFAULT_TU = 301823;

    private AdPresenter adPresenter;
    private AD mTTRewardVideoAd;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_reward);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        //展示激励视频广告
        int tu = getIntent().getIntExtra(TT_TAG_TU, DEFAULT_TU);
        adPresenter = new AdPresenter(this, this, tu, 1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        adPresenter.fetchIfNeeded();
    }

    @Override
    public void render(List<AD> ads) {
        boolean playAd = false;
        if (!CommercialUtil.isEmpty(ads)) {
            TLog.i(TAG, "renderAd Ad ads size: " + ads.size());
            for (AD ad : ads) {
                // Only the first TTRewardVideoAd is played. It is kept for exposure and click
                // reporting.
                if (ad.getRaw() instanceof  TTRewardVideoAd) {
                    TTRewardVideoAd openAd = (TTRewardVideoAd) ad.getRaw();
                    mTTRewardVideoAd = ad;
                    playAd = true;
                    openAd.setRewardAdInteractionListener(this);
                    openAd.showRewardVideoAd(this);
                    break;
                }
            }
        }

        // No playable ad finishes without setResult, so the caller gets RESULT_CANCELED.
        if (!playAd) {
            finish();
        }
    }

    @Override
    public void onAdShow() {
        TLog.e(TAG, "onAdShow");
        adPresenter.onNativeExposed(null, mTTRewardVideoAd);
    }

    @Override
    public void onAdVideoBarClick() {
        TLog.e(TAG, "onAdVideoBarClick");
        adPresenter.onNativeClicked(null, mTTRewardVideoAd);
    }

    @Override
    public void onAdClose() {
        TLog.e(TAG, "onAdClose");
        mTTRewardVideoAd = null;
        // The result is set on close even when the video did not complete.
        rewardResult();
        finish();
    }

    @Override
    public void onVideoComplete() {
        TLog.e(TAG, "onVideoComplete");
        rewardResult();
    }

    @Override
    public void onVideoError() {
        TLog.e(TAG, "onVideoError");
        // An error finishes without setting a result, unless onVideoComplete already set one.
        finish();
        mTTRewardVideoAd = null;
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        TLog.e(TAG, "onRewardVerify:" + rewardVerify + "|||" + rewardAmount + "|||" + rewardName);
    }

    /**
     * Must run before finish for the caller to receive the result. onAdClose keeps that order.
     */
    private void rewardResult() {
        Intent data = new Intent();
        data.putExtra("result", 1);
        setResult(Activity.RESULT_OK, data);
    }
}
