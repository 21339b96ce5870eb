/*
 * Keeps one list of ads, deduplicated by package name, and serves every requestAds call from it
 * until it is empty. A cache hit copies the list under the lock and posts the copy. A miss fetches
 * from the ad SDK on a new thread, filters through SdkUtil, merges the result into the cache and
 * posts a copy. Listeners therefore never hold the live list.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelmelix.module.ad.AdConfig;
import com.pelmelix.module.ad.StyleAdEntity;
import com.tencent.tmsecure.ad.ui.TxUiManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app-trial ads last fetched. requestAds answers from here, or fetches the download-app ads
 * from the SDK when nothing is kept. Answers come on the main thread, each in a new list.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public final ArrayList<StyleAdEntity> ads = new ArrayList<StyleAdEntity>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onAdsLoaded(ArrayList<StyleAdEntity> list);
    }

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the ads; an ad for a package already kept replaces the old one. */
    public synchronized void cacheAds(ArrayList<StyleAdEntity> list) {
        for (StyleAdEntity ad : list) {
            if (ad == null) {
                continue;
            }
            boolean replaced = false;
            for (int i = 0; i < ads.size(); i++) {
                // A kept entry with a null package name never matches, so an ad without a package
                // is always appended; e.g. caching [a, b] and then [b'] for b's package leaves [a,
                // b'].
                if (ads.get(i).mPkgName != null && ads.get(i).mPkgName.equals(ad.mPkgName)) {
                    ads.set(i, ad);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                ads.add(ad);
            }
        }
    }

    public void requestAds(final Listener listener) {
        final ArrayList<StyleAdEntity> kept;
        synchronized (this) {
            // Copies under the lock so a fetch thread running cacheAds cannot change the list
            // while it is read.
            kept = new ArrayList<StyleAdEntity>(ads);
        }
        // An empty cache, including one left empty after a fetch that returned nothing, sends
        // every call to the SDK again.
        if (!kept.isEmpty()) {
            deliver(listener, kept);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Asks for 10 ads of the download-app business on the configured channel.
                bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
                bundle.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(), TxUiManage.channel);
                List<AdConfig> configs = new ArrayList<AdConfig>();
                configs.add(new AdConfig(AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD, bundle));
                HashMap<AdConfig, List<StyleAdEntity>> answer =
                        TmsSdkService.getInstance().getAdManager().getMultPositionAdByList(configs, 5000L);
                ArrayList<StyleAdEntity> fetched = new ArrayList<StyleAdEntity>();
                // Flattens the per-config answer lists into one list before filtering.
                for (List<StyleAdEntity> list : answer.values()) {
                    fetched.addAll(list);
                }
                fetched = SdkUtil.filterAds(fetched);
                cacheAds(fetched);
                // Delivers a fresh copy, so the listener's list stays independent of the cache
                // that cacheAds just changed.
                deliver(listener, new ArrayList<StyleAdEntity>(fetched));
            }
        }).start();
    }

    /**
     * Always posts to the main looper, even from the main thread, so the listener runs after the
     * current call has returned.
     */
    private void deliver(final Listener listener, final ArrayList<StyleAdEntity> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoaded(list);
            }
        });
    }
}
