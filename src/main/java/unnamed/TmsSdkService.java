/*
 * Lazily creates one shared holder whose coin and ad managers are built together with it, so every
 * caller of getInstance reaches the same two manager objects.
 */
package unnamed;

import com.pelmelix.module.ad.AdManager;
import com.pelmelix.module.coin.CoinManager;

/**
 * The ad module's hold on the TMS SDK's managers: the coin tasks and the ads (which also take the
 * ad event reports).
 */
public class TmsSdkService {
    /**
     * Set on the first getInstance call and never cleared afterwards.
     */
    private static TmsSdkService instance;

    public final CoinManager coinManager = new CoinManager();
    public final AdManager adManager = new AdManager();

    /**
     * Synchronized so that two threads calling it first at the same time cannot build two holders
     * with separate managers.
     */
    public static synchronized TmsSdkService getInstance() {
        if (instance == null) {
            instance = new TmsSdkService();
        }
        return instance;
    }

    public CoinManager getCoinService() {
        return coinManager;
    }

    public AdManager getAdManager() {
        return adManager;
    }
}
