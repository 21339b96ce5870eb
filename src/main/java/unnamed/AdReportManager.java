/*
 * Sends each ad event into a dated record and, through tell, to the one registered AdStateListener
 * on the main thread. Downloads are tracked in two steps: markDownloading notes the package, and
 * refreshAdState reports the start only once the Downloader is actually busy with the ad's URL.
 * Claimed ads wait in a queue until flush, which logs and clears the records and submits each
 * claimed ad's coin task unless reportSubmitted has already noted its package.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinTask;
import com.tencent.tmsecure.ad.ui.TxUiManage;
import com.tencent.tmsecure.ad.util.AdStateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad events of the module. The screen in front registers its listener (a new one replaces the
 * old, so each event is told once) and hears the events on the main thread. Every report is also
 * kept as a record until flush(), which writes them to the log and submits the coin task of each
 * claimed ad.
 */
public class AdReportManager {
    private static final AdReportManager INSTANCE = new AdReportManager();

    /**
     * Read under the lock in tell; while it is null, events are only recorded.
     */
    public AdStateListener listener;
    public final List<String> records = new ArrayList<String>();
    /**
     * Package names waiting for their download start; a name is removed once refreshAdState
     * reports that start.
     */
    public final Set<String> downloadMarked = new HashSet<String>();
    public final List<StyleAdEntity> claimed = new ArrayList<StyleAdEntity>();
    /**
     * Package names whose coin task was submitted; the set is never cleared here, so a package in
     * it is skipped by every later flush.
     */
    public final Set<String> submitted = new HashSet<String>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    private interface Event {
        void tell(AdStateListener l);
    }

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(AdStateListener listener) {
        this.listener = listener;
    }

    private void record(String event, StyleAdEntity ad) {
        synchronized (this) {
            // Records without an ad end with a blank package; e.g. reportLoadFail("timeout")
            // records the date followed by "load_fail timeout ".
            records.add(DateUtil.today() + " " + event + " " + (ad != null ? ad.mPkgName : ""));
        }
    }

    private void tell(final Event event) {
        final AdStateListener l;
        synchronized (this) {
            // Copies the listener under the lock and calls it outside the lock, so callbacks run
            // without this manager's lock and a posted event keeps the listener that was current
            // when it was reported.
            l = listener;
        }
        if (l == null) {
            return;
        }
        // On the main thread the event is told at once; from any other thread it is posted, so
        // listeners only ever run on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.tell(l);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    event.tell(l);
                }
            });
        }
    }

    public void reportShow(final StyleAdEntity ad) {
        record("show", ad);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onAdDisplay(ad);
            }
        });
    }

    public void reportClick(final StyleAdEntity ad) {
        record("click", ad);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onAdClick(ad);
            }
        });
    }

    /** The ad's video was watched to its end: it counts as shown. */
    public void reportComplete(final StyleAdEntity ad) {
        record("complete", ad);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onAdDisplay(ad);
            }
        });
    }

    public void reportDownloadStart(final StyleAdEntity ad) {
        record("download_start", ad);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onDownloadStart(ad);
            }
        });
    }

    public void reportDownloadFinish(final StyleAdEntity ad, final String path) {
        record("download_finish", ad);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onDownloadFinished(ad, path);
            }
        });
    }

    public void reportInstalled(final StyleAdEntity ad, final String path) {
        // A null ad is neither recorded nor told here, while the other reports pass a null ad
        // through to the listener.
        if (ad == null) {
            return;
        }
        record("install", ad);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onInstalled(ad, path);
            }
        });
    }

    /** The screen closes with its last state. */
    public void reportState(final AdState state) {
        // The state becomes part of the record text, e.g. "close CLICK".
        record("close " + state, null);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onClosed(state);
            }
        });
    }

    public void reportLoadFail(final String message) {
        record("load_fail " + message, null);
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onLoadFail(message);
            }
        });
    }

    /** The ad's trial was played through and its reward claimed: the app is active. */
    public void markClaimed(final StyleAdEntity ad) {
        record("claimed", ad);
        synchronized (this) {
            // Queued under the lock for flush, which submits this ad's coin task.
            claimed.add(ad);
        }
        tell(new Event() {
            public void tell(AdStateListener l) {
                l.onAppActive(ad);
            }
        });
    }

    /** The ad's coin task was submitted; flush won't submit it again. */
    public synchronized void reportSubmitted(StyleAdEntity ad) {
        record("submitted", ad);
        // Only the package name is stored, so flush skips every ad that shares this package; ad
        // must not be null, since its package name is read.
        submitted.add(ad.mPkgName);
    }

    /** The ad was received into a list. */
    public void cacheAd(StyleAdEntity ad) {
        record("receive", ad);
    }

    /** The user asked to download the ad; refreshAdState reports the start once it runs. */
    public synchronized void markDownloading(StyleAdEntity ad) {
        record("download_request", ad);
        // ad must not be null; the mark is keyed by package name, so a second request for the same
        // package only re-marks it.
        downloadMarked.add(ad.mPkgName);
    }

    public void refreshAdState(StyleAdEntity ad) {
        boolean marked;
        synchronized (this) {
            // The start is reported only when the mark exists and the Downloader is busy with the
            // ad's URL. Otherwise the mark stays for a later refresh; e.g. an ad that is marked
            // but not yet downloading tells nothing, and the next call checks again.
            marked = downloadMarked.contains(ad.mPkgName) && Downloader.getInstance().isDownloading(ad.mDownloadUrl);
            if (marked) {
                downloadMarked.remove(ad.mPkgName);
            }
        }
        if (marked) {
            // Reported outside the lock; reportDownloadStart records the event and tells the
            // listener by itself.
            reportDownloadStart(ad);
        }
    }

    /** Writes the pending records to the log and submits the coin tasks of the claimed ads. */
    public void flush() {
        List<String> lines;
        List<StyleAdEntity> toSubmit = new ArrayList<StyleAdEntity>();
        synchronized (this) {
            // Snapshots and clears both queues in one locked step, so events that arrive during
            // the slower logging and submitting wait for the next flush.
            lines = new ArrayList<String>(records);
            records.clear();
            for (StyleAdEntity ad : claimed) {
                if (!submitted.contains(ad.mPkgName)) {
                    toSubmit.add(ad);
                }
            }
            // Claimed ads whose coin task is missing are dropped here as well and are not retried
            // by a later flush.
            claimed.clear();
        }
        for (String line : lines) {
            SdkUtil.log("report " + line);
        }
        for (StyleAdEntity ad : toSubmit) {
            // The task is looked up by the ad object itself in TxUiManage.mAdKeyTaskValue; if no
            // task is found, nothing is submitted.
            CoinTask task = TxUiManage.mAdKeyTaskValue.get(ad);
            if (task != null) {
                // Marks the package before submitting, so later flushes skip it.
                reportSubmitted(ad);
                TxUiManage.sumbitTask(task, ad.mPkgName);
            }
        }
    }
}
