/*
 * Callbacks the bill list presenter drives: rows to show or append, clearing, the load-more
 * switch, and the empty, network error, load-more error and no-more-data views.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.IncomAndExpenditureBean;

import java.util.List;

/**
 * A paged list as IncomAndExpenditurePresenter fills it.
 */
public interface IncomAndExpenditureView extends BaseFragmentView {

    void showItems(List<IncomAndExpenditureBean.DataBean> list, boolean isRefresh);

    void clearItems();

    void setLoadMoreEnabled(boolean enable);

    void showEmpty();

    void showNetworkError();

    void showLoadMoreError();

    void showNoMoreData();

    void hideAbnormal();
}
