// Stand-in for youth Banner 1.4 listener.OnBannerListener.
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * position is the index in the list given to setImages/update.
     */
    void OnBannerClick(int position);
}
