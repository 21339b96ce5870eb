/*
 * Abstract base for an ad's lifecycle state: remaining display and click counts, an expiry time in
 * epoch seconds, a weight for ordering, and a state code. isAvailable combines the counts with the
 * expiry check. expire forces that check to fail. Subclasses supply the event callbacks.
 */
package com.pelmelix.module.ad.impl.discovery.internal;

abstract public class AAdLifeCycle implements Comparable<AAdLifeCycle> {
	public boolean bAdjustWeight;
    public int state;
    public final int defaultId;
    /**
     * Epoch seconds. Until it is set it stays 0, which isExpired already treats as past.
     */
    public int expiredTime;
    public String originTag;
    /**
     * Starts at -1. Only exactly 0 blocks availability, so -1 never does.
     */
    public int mRemainDisplayCount;
    public int mRemainClickCount;
    public int mWeight;
    public long mPreDisplaytime;

	public AAdLifeCycle() {
		defaultId = -1;
		mRemainDisplayCount = -1;
		mRemainClickCount = -1;

		mWeight = 0;
		mPreDisplaytime = 0;
		bAdjustWeight = true;
		state = 2;
	}

	private boolean isExpired() {
		int curTime = (int) (System.currentTimeMillis() / 1000);
		return expiredTime < curTime;
	}

	@Override
	public int compareTo(AAdLifeCycle another) {
		if (this.mWeight < another.mWeight) {
			return -1;
		} else if (this.mWeight > another.mWeight) {
			return 1;
		} else {
			return 0;
		}
	}

	public boolean isAvailable() {
		if (0 == mRemainClickCount) {
			return false;
		}
		if (0 == mRemainDisplayCount) {
			return false;
		}
		if (isExpired()) {
			return false;
		}
		return true;
	}

	abstract public void onAppOpen();

	abstract public void onReceive();

	abstract public void onDisplay(int curTime);

	abstract public void onClick();

	abstract public void onNagetiveFeedback();

	abstract public void onTrans();

	abstract public void onDownloadCompleted();

	public void expire() {
		// Setting the expiry 5 seconds back makes the strict check fail at once; for example, now
		// 1000 gives 995.
		int curTime = (int) (System.currentTimeMillis() / 1000);
		expiredTime = curTime - 5;
	}

    public int getState() {
        return state;
    }
}
