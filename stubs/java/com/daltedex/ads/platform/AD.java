// Stand-in for the ad platform SDK (an outside ad service): one ad as AdPresenter delivers it.
package com.daltedex.ads.platform;

public class AD {
    private final String mTitle;
    private final String mImageUrl;
    private final Object mRaw;

    public AD(String title, String imageUrl, Object raw) {
        mTitle = title;
        mImageUrl = imageUrl;
        mRaw = raw;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * The SDK object behind the ad: a TTRewardVideoAd or TTFullScreenVideoAd for video ads, null
     * for a picture ad.
     */
    public Object getRaw() {
        return mRaw;
    }
}
