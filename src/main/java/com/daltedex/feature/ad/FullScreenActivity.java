package com.daltedex.feature.ad;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.advertisement.AdPresenter;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.commercial.CommercialUtil;
import com.daltedex.module_feature.R;

import java.util.List;

/**
 * Plays one full-screen video ad and then finishes. A completed or closed video stores catName as
 * a true preference flag.
 */
public class FullScreenActivity extends BaseAppCompatActivity implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, AdPresenter.IView {
    private static final String TAG = "C__T";

    public static final String TT_TAG_TU = "TT_TAG_TU";
    private static final int DEFAULT_TU = 301826;

    //看完视频后，把对应的标志位存入SP
    public static final String KEY_CAT_NAME = "key_cat_name";
    private String catName;

    private AdPresenter adPresenter;
    private AD fullScreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_full_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        // DEFAULT_TU is used when the intent carries no TT_TAG_TU extra.
        int tu = getIntent().getIntExtra(TT_TAG_TU, DEFAULT_TU);
        catName = getIntent().getStringExtra(KEY_CAT_NAME);

        //展示全屏视频广告
        TLog.i(TAG, "TU=" + tu);
        adPresenter = new AdPresenter(this, this, tu, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TLog.i(TAG, "onResume-fetchIfNeeded");
        // Ads are requested on resume rather than in onCreate. They arrive through render.
        adPresenter.fetchIfNeeded();
    }

    @Override
    public void render(List<AD> ads) {
        boolean playAd = false;
        if (!CommercialUtil.isEmpty(ads)) {
            TLog.i(TAG, "renderAd Ad ads size: " + ads.size());
            // Only the first TTFullScreenVideoAd is shown and the rest are ignored. It is kept for
            // exposure and click reporting.
            for (AD ad : ads) {
                if (ad.getRaw() instanceof TTFullScreenVideoAd) {
                    TTFullScreenVideoAd openAd = (TTFullScreenVideoAd) ad.getRaw();
                    fullScreenAd = ad;
                    playAd = true;
                    openAd.setFullScreenVideoAdInteractionListener(this);
                    openAd.showFullScreenVideoAd(this);
                    break;
                }
            }
        }

        // A null or empty list, or one with no full-screen video ad, finishes at once without
        // storing the flag.
        if (!playAd) {
            TLog.i(TAG, "playAd = " + playAd);
            finish();
        }
    }

    @Override
    public void onAdShow() {
        TLog.e(TAG, "onAdShow");
        //广告曝光
        adPresenter.onNativeExposed(null, fullScreenAd);
    }

    @Override
    public void onAdVideoBarClick() {
        TLog.e(TAG, "onAdVideoBarClick");
        adPresenter.onNativeClicked(null, fullScreenAd);
    }

    @Override
    public void onAdClose() {
        TLog.e(TAG, "onAdClose");
        // Closing also stores the flag, so the flag is set even if onVideoComplete never fired.
        // Writing true twice is harmless.
        fullScreenAd = null;
        setSP();
        finish();
    }

    @Override
    public void onVideoComplete() {
        TLog.e(TAG, "onVideoComplete");
        setSP();
    }

    @Override
    public void onSkippedVideo() {
        TLog.e(TAG, "onSkippedVideo");
        // A skipped video finishes without calling setSP, so no flag is stored.
        finish();
        fullScreenAd = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.i(TAG, "FullScreen onDestroy");
    }

    private void setSP() {
        // The cat name itself is the preference key. Without a name, nothing is stored.
        if(!TextUtils.isEmpty(catName))
            PrefUtil.setKey(catName, true);
    }
}
