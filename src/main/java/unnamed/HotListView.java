/*
 * Callbacks a hot-list presenter drives on its page: showing or clearing rows, switching
 * load-more, and the error, no-network, load-more-error and no-more-data states.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HotListBean;

import java.util.List;

/**
 * What a hot-list page offers its presenter.
 */
public interface HotListView extends BaseFragmentView {

    void showNoMoreData();

    void showErrorView();

    void clearData();

    void hideAbnormalViews();

    void showLoadMoreError();

    void showNoNetwork();

    void setLoadMoreEnabled(boolean enabled);

    void showData(List<HotListBean.ListBean.DataBean> data, boolean newData);
}
