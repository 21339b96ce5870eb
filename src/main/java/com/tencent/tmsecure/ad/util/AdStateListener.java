/*
 * Callbacks for one ad's life: load failure, display, click, close, download start and finish,
 * install, app activation, and an event carrying no ad.
 */
package com.tencent.tmsecure.ad.util;

import com.pelmelix.module.ad.StyleAdEntity;

import unnamed.AdState;

public interface AdStateListener {
    void onLoadFail(String message);

    void onAdDisplay(StyleAdEntity ad);

    void onAdClick(StyleAdEntity ad);

    void onClosed(AdState closeInfo);

    void onDownloadStart(StyleAdEntity ad);

    void onDownloadFinished(StyleAdEntity ad, String path);

    void onInstalled(StyleAdEntity ad, String path);

    void onAppActive(StyleAdEntity ad);

    void onAwakened();
}
