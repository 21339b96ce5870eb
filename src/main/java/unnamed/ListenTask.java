/*
 * Holds the state of one watched ad download: the ad, its coin task, the download id, the target
 * file name and the time the holder was made. It has no behaviour of its own; the fields are
 * public and also reachable through getters and setters.
 */
package unnamed;

import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinTask;

/**
 * An ad whose download and install are being watched, with its coin task and download.
 */
public class ListenTask {
    public StyleAdEntity adEntity;
    public CoinTask coinTask;
    /**
     * Wall-clock milliseconds at construction; there is no setter, so it changes only if the
     * public field is written.
     */
    public long createTime = System.currentTimeMillis();
    /**
     * Stays -1 until setDownloadId stores an id.
     */
    public long downloadId = -1;
    /** File name of the apk in the public Download folder. */
    public String downloadTarget;

    public StyleAdEntity getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(StyleAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public CoinTask getCoinTask() {
        return coinTask;
    }

    public void setCoinTask(CoinTask coinTask) {
        this.coinTask = coinTask;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadTarget() {
        return downloadTarget;
    }

    public void setDownloadTarget(String downloadTarget) {
        this.downloadTarget = downloadTarget;
    }
}
