// Stand-in for the TMS/pelmelix SDK ad manager (com.pelmelix.module.ad.AdManager), which is not served.
// It hands out ads from a small in-code list whose urls point at the app's server (stubs/server): apps to
// download, a video and a landing page; it takes the app's ad reports: an app reported active is not
// offered again.
package com.pelmelix.module.ad;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import btmsdkobf.AdLog;
import unnamed.AppConfig;

public class AdManager {
    private static final String TAG = "AdManager";

    // pkg, title, subtitle, file name, kind (0 app, 1 video, 2 landing page)
    private static final String[][] ADS = {
            {"com.demo.adgame.match", "消消乐大作战", "轻松三消，闯关领金币", "match", "0"},
            {"com.demo.adgame.farm", "开心农场物语", "种菜养殖，收获满满", "farm", "0"},
            {"com.demo.adgame.tower", "塔防守卫战", "布阵守塔，步步为营", "tower", "0"},
            {"com.demo.adweb.news", "每日资讯", "看资讯，领金币", "news", "2"},
            {"com.demo.adgame.run", "极速跑酷", "看视频试玩，领取金币奖励", "run", "1"},
    };

    private final Set<String> activated = new HashSet<String>();

    /** Ads for each asked position: video ads for COIN_VIDEO_EXIT, app ads for COIN_DOWNLOAD_APP_AD. */
    public HashMap<AdConfig, List<StyleAdEntity>> getMultPositionAdByList(List<AdConfig> configs, long timeoutMs) {
        HashMap<AdConfig, List<StyleAdEntity>> result = new HashMap<AdConfig, List<StyleAdEntity>>();
        if (configs == null) {
            return result;
        }
        String base = AppConfig.getBaseUrl();
        for (AdConfig config : configs) {
            Bundle bundle = config.bundle;
            int num = bundle.getInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
            boolean video = config.business == AdConfig.BUSINESS.COIN_VIDEO_EXIT;
            List<StyleAdEntity> list = new ArrayList<StyleAdEntity>();
            synchronized (this) {
                for (String[] ad : ADS) {
                    if (list.size() >= num) {
                        break;
                    }
                    if (video != "1".equals(ad[4]) || activated.contains(ad[0])) {
                        continue;
                    }
                    list.add(makeEntity(base, ad));
                }
            }
            AdLog.log(TAG, "getMultPositionAdByList " + config.business + " channel="
                    + bundle.getString(AdConfig.AD_KEY.AD_CHANNEL_NO.name()) + " -> " + list.size());
            result.put(config, list);
        }
        return result;
    }

    private static StyleAdEntity makeEntity(String base, String[] ad) {
        StyleAdEntity entity = new StyleAdEntity();
        entity.mPkgName = ad[0];
        entity.mMainTitle = ad[1];
        entity.mSubTitle = ad[2];
        entity.mBtnText = "立即下载";
        entity.mIconUrl = base + "img/ad_" + ad[3] + ".png";
        boolean page = "2".equals(ad[4]);
        entity.mDownloadUrl = page ? null : base + "ad/" + ad[3] + ".apk";
        entity.mJumpUrl = page ? base + "ad/" + ad[3] + ".html" : null;
        entity.mAdType = StyleAdEntity.AD_TYPE.APP;
        if ("1".equals(ad[4])) {
            entity.mAdStyle = StyleAdEntity.AD_STYLE.VIDEO;
            entity.mStyleId = 2;
            entity.mVideoUrl = base + "ad/" + ad[3] + ".mp4";
            entity.mBigPicUrl = base + "img/ad_" + ad[3] + "_big.png";
            entity.mFullScreenPicUrl = entity.mBigPicUrl;
        } else {
            entity.mAdStyle = StyleAdEntity.AD_STYLE.ICON;
            entity.mStyleId = 1;
        }
        return entity;
    }

    public void onAdDisplay(StyleAdEntity ad) {
        AdLog.log(TAG, "display " + pkg(ad));
    }

    public void onAdClick(StyleAdEntity ad) {
        AdLog.log(TAG, "click " + pkg(ad));
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
        AdLog.log(TAG, "download start " + pkg(ad));
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String path) {
        AdLog.log(TAG, "download done " + pkg(ad) + " " + path);
    }

    public void onAdAppInstall(StyleAdEntity ad) {
        AdLog.log(TAG, "install " + pkg(ad));
    }

    /** The promoted app was used: it is not offered again. */
    public synchronized void onAdAppActive(StyleAdEntity ad) {
        if (ad != null && ad.mPkgName != null) {
            activated.add(ad.mPkgName);
        }
        AdLog.log(TAG, "active " + pkg(ad));
    }

    private static String pkg(StyleAdEntity ad) {
        return ad == null ? "null" : ad.mPkgName;
    }
}
