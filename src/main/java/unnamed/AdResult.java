/*
 * Plain holder pairing an ad with the coin task it earns; the fields are public and the accessors
 * add no checks, so either one may be null.
 */
package unnamed;

import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinTask;

/**
 * An ad together with the coin task it earns.
 */
public class AdResult {
    public StyleAdEntity ad;
    public CoinTask task;

    public StyleAdEntity getAd() {
        return ad;
    }

    public void setAd(StyleAdEntity ad) {
        this.ad = ad;
    }

    public CoinTask getTask() {
        return task;
    }

    public void setTask(CoinTask task) {
        this.task = task;
    }
}
