/*
 * State calls of the video tab. VideoRootPresenterImpl calls hideAbnormalViews before showing
 * tabs, the empty view or the network error, so only one of these states is visible at a time.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;

import java.util.List;

/**
 * What the video tab offers its presenter.
 */
public interface VideoRootView extends BaseFragmentView {

    void showNetworkError();

    void hideAbnormalViews();

    void showTags(List<TagBean.ListBean> listBeans, boolean isRefresh);

    void onPictureDeleted(PictureBean pictureBean, int currentNum);

    void showLoadMoreError();

    void clearData();

    void onCustomerServiceSwitch(int state);

    void showNoMoreData();

    void showEmpty();
}
