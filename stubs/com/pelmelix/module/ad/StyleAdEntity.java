// Stand-in for the TMS/pelmelix SDK ad entity (com.pelmelix.module.ad.StyleAdEntity), which is not served.
package com.pelmelix.module.ad;

public class StyleAdEntity {
    public enum AD_TYPE {
        APP
    }

    public enum AD_STYLE {
        ICON,
        VIDEO
    }

    public String mPkgName;
    public String mDownloadUrl;
    public String mJumpUrl;
    public String mIconUrl;
    public String mMainTitle;
    public String mSubTitle;
    public String mBtnText;
    public String mVideoUrl;
    public String mBigPicUrl;
    public String mFullScreenPicUrl;
    public int mStyleId;
    public AD_TYPE mAdType;
    public AD_STYLE mAdStyle;

    @Override
    public String toString() {
        return "StyleAdEntity{" + mPkgName + ", " + mMainTitle + ", " + mAdType + "/" + mAdStyle + ", " + mDownloadUrl + "}";
    }
}
